package com.zenberix.player.bean;

/**
 * 加密信息
 */
public class EncryptionInfo {
    /**
     * Offsets are ints, so only ranges under 2 GiB can be described.
     */
    public int eStart;		//加密起始位置
    public int eLen;		//加密长度

}
