/*
 * Stand-in for ShareSDK's WXAppExtendObject (a share service, not rebuilt): the media object of a
 * message that carries the app's own extra info.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
