/*
 * Sends a payment to the channel chosen by PayType: it picks the matching IPay singleton and calls
 * doPay with the purchase id, price and number of periods. RESULT_INT_CODE and RESULT_STR_MSG name
 * the extras that ThirdPayActivity puts in an error result.
 */
package com.baijiahulian.pay.sdk.third;

import android.app.Activity;

import com.baijiahulian.pay.sdk.third.alipay.AliPay;
import com.baijiahulian.pay.sdk.third.unionpay.UnionPay;
import com.baijiahulian.pay.sdk.third.wx.WxPay;

public class ThirdPay {
    private static final String TAG = ThirdPay.class.getSimpleName();

    public static final String RESULT_INT_CODE = "code";
    public static final String RESULT_STR_MSG = "msg";

    public static void pay(Activity activity, long purchaseId, float price, PayType type, int periods) {
        IPay pay = null;
        switch (type) {
            case PAY_WEIXIN:
                pay = WxPay.getInstance(activity);
                break;
            case PAY_ALIPAY:
                pay = AliPay.getInstance(activity);
                break;
            case PAY_UNION:
                pay = UnionPay.getInstance(activity);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Each listed enum value sets pay before this call, and the default branch throws before
        // reaching it.
        pay.doPay(activity, purchaseId, price, periods);
    }

    /**
     * 支付方式
     */
    public enum PayType {
        PAY_WEIXIN,
        PAY_ALIPAY,
        PAY_UNION;
    }
}
