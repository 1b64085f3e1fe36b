/*
 * Registers Constants.APP_ID with the WeChat SDK each time this receiver gets a broadcast, and
 * does nothing while that id is empty.
 */
package com.baijiahulian.pay.sdk.third.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信注册广播
 */
public class AppRegister extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(Constants.APP_ID))
            WXAPIFactory.createWXAPI(context, Constants.APP_ID).registerApp(Constants.APP_ID);
    }
}
