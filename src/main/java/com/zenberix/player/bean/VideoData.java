/*
 * A response envelope carrying code, msg and one VideoItem as data.
 */
package com.zenberix.player.bean;

public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
