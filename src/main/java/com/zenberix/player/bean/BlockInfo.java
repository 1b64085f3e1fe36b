/*
 * Holds one block's long start offset and its int length.
 */
package com.zenberix.player.bean;

public class BlockInfo {
    public long start;
    public int len;

    public BlockInfo(long start, int len) {
        this.start = start;
        this.len = len;
    }
}
