/*
 * Drives the app's two WeChat entry screens under Robolectric with intents built by WeChat's own
 * SDK, so each screen parses a real request or response bundle. The pay test checks that a PayResp
 * reaching WXPayEntryActivity is rebroadcast locally under WxPay.ACTION_WX_RESULT with its code
 * and message, and that the screen finishes. The message test checks that a ShowMessageFromWX
 * request shows its extInfo as a toast and then finishes the screen.
 */
package com.valravia.zhikaotong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baijiahulian.pay.sdk.third.wx.WxPay;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's callbacks into the app: the pay result, and a message shown from WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WXCallbacksTest {

    /** The intent WeChat sends to one of the app's wxapi screens, built by WeChat's SDK. */
    private static Intent fromWeChat(Class<? extends Activity> screen, String content, Bundle bundle) {
        // MMessageActV2.send starts an activity on the shadowed application, so the intent is
        // taken back from the shadow's queue of started activities.
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.content = content;
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        args.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        // If send returns false, no intent is queued and getNextStartedActivity below has nothing
        // to return.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
    }

    @Test
    public void thePayResultReachesThePaySdksBroadcast() {
        // A one-slot array lets the anonymous receiver hand the broadcast back to the test method;
        // it stays null if nothing arrives.
        final Intent[] result = new Intent[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter(WxPay.ACTION_WX_RESULT));
        PayResp resp = new PayResp();
        // User cancel is chosen so the asserted code differs from the default 0 that getIntExtra
        // returns when the extra is missing.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "用户取消";
        Bundle bundle = new Bundle();
        // toBundle writes the response under the SDK's own keys, which the screen reads back from
        // the intent.
        resp.toBundle(bundle);

        Activity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, "weixin://sendresp?appid=wx1", bundle)).setup().get();
        // Local broadcasts are handed over through the main looper, so it is idled before
        // result[0] is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result[0].getIntExtra("code", 0));
        assertEquals("用户取消", result[0].getStringExtra("msg"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMessageShownFromWeChatShowsItsExtraInfo() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "course=12";
        req.message = new WXMediaMessage(extend);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);

        Activity screen = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, "weixin://sendreq?appid=wx1", bundle)).setup().get();

        // The toast text must equal extInfo unchanged.
        assertEquals("course=12", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
