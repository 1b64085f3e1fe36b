/*
 * Error code and message for a failed video-info request; the constructor overwrites both
 * defaults.
 */
package com.zenberix.downloader.download;

/**
 * Description: 视频网络请求失败回调
 */
public class VideoNetExceptionBean {
    public int code = -10001;
    public String msg = "";

    public VideoNetExceptionBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
