/*
 * Stand-in for ShareSDK's WXMediaMessage (a share service, not rebuilt): a message that WeChat
 * hands to the app, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
