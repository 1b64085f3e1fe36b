/*
 * Receives WeChat's payment answer. onCreate builds the API with Constants.APP_ID and lets it
 * dispatch the launching Intent to onResp. onResp forwards errCode and errStr as the extras code
 * and msg of a local broadcast, then closes the screen.
 */
package com.baijiahulian.pay.sdk.third.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baijiahulian.pay.sdk.third.wx.Constants;
import com.baijiahulian.pay.sdk.third.wx.WxPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen (as the app's wxapi.WXPayEntryActivity) with the pay result; it hands the
 * result to WeixinPayActivity as the local broadcast WxPay.ACTION_WX_RESULT and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent when the running screen is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(WxPay.ACTION_WX_RESULT);
        // Receivers must read these exact keys. The broadcast reaches only receivers registered
        // with LocalBroadcastManager in this process.
        intent.putExtra("code", resp.errCode);
        intent.putExtra("msg", resp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
