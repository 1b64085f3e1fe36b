/*
 * A lazily created single IPay instance whose doPay opens WeixinPayActivity for a result. The
 * Activity passed to getInstance is not used.
 */
package com.baijiahulian.pay.sdk.third.wx;

import android.app.Activity;

import com.baijiahulian.pay.sdk.third.IPay;

public class WxPay implements IPay {
    /**
     * Local broadcast action on which WeixinPayActivity waits for the WeChat payment result.
     */
    public static final String ACTION_WX_RESULT = "com.baijiahulian.pay.wxpay";

    private static WxPay instance = null;

    private WxPay() {
    }

    /**
     * 获取WxPay的唯一实现
     *
     * @param activity
     * @return IPay
     */
    public static IPay getInstance(Activity activity) {
        if (instance == null) {
            instance = new WxPay();
        }
        return instance;
    }

    @Override
    public void doPay(Activity activity, long purchaseId, float price, int requestCode) {
        WeixinPayActivity.launch(activity, purchaseId, price, requestCode); //调用本模块提供的支付模块
    }

}
