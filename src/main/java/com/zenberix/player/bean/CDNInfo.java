/*
 * One CDN source in a PlayItem's cdnList, with its addresses, frame size, byte size and duration.
 */
package com.zenberix.player.bean;

/**
 * CDN
 */
public class CDNInfo {
    public String cdn;
    public String url;
    public String definition;		//清晰度对应名称
    public int width;
    public int height;
    public long size;
    public long duration;
    public String enc_url;          //播放地址
    public int weight;              //对应的DNS配置序号

}
