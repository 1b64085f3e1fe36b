/*
 * Stand-in for ShareSDK's WechatHandlerActivity (a share service, not rebuilt): the screen that
 * WeChat opens with its requests. It reads the request with WeChat's own SDK, hands a "get" or
 * "show" message to the two callbacks, and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(null);
                } else if (req instanceof ShowMessageFromWX.Req) {
                    com.tencent.mm.opensdk.modelmsg.WXMediaMessage in = ((ShowMessageFromWX.Req) req).message;
                    WXMediaMessage msg = new WXMediaMessage();
                    if (in != null && in.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
                        WXAppExtendObject extend = new WXAppExtendObject();
                        extend.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) in.mediaObject).extInfo;
                        msg.mediaObject = extend;
                    }
                    onShowMessageFromWXReq(msg);
                }
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        });
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
