/*
 * Lazily created Alipay channel that forwards each payment to AlipayActivity.launch.
 */
package com.baijiahulian.pay.sdk.third.alipay;

import android.app.Activity;

import com.baijiahulian.pay.sdk.third.IPay;

public class AliPay implements IPay {
    private static AliPay instance = null;

    private AliPay() {
    }

    /**
     * The activity argument is unused, and every later call returns the same instance.
     */
    public static IPay getInstance(Activity context) {
        if (instance == null) {
            instance = new AliPay();
        }
        return instance;
    }

    @Override
    public void doPay(Activity activity, long purchaseId, float price, int periods) {
        AlipayActivity.launch(activity, purchaseId, price, periods);
    }
}
