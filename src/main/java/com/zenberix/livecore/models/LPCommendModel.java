/*
 * Plain data holder for a courseware push message, with all fields public and no methods.
 */
package com.zenberix.livecore.models;

/**
 * 授课老师发送的课件推送消息
 */

public class LPCommendModel {

    public String iframeUrl;
    public String key;
    public String classId;
    public String publicParams;
    public String operation;
    public String data;

    /**
     * 该课件打开是否是在课程开始用于加载老师的课件
     */
    public boolean isCache;

}
