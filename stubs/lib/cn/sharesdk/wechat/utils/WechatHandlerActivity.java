/*
 * Stand-in for ShareSDK's WechatHandlerActivity (a share service, not rebuilt): the screen that
 * WeChat opens with its requests. WeChat is not installed here, so no request comes: the screen
 * closes at once and the two request callbacks are not called.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
