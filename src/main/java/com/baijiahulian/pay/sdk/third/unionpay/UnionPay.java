/*
 * UnionPay channel kept as a single lazily created instance, whose doPay starts UnionPayActivity.
 */
package com.baijiahulian.pay.sdk.third.unionpay;

import android.app.Activity;

import com.baijiahulian.pay.sdk.third.IPay;

/**
 * 即银联支付，
 */
public class UnionPay implements IPay {
    private static UnionPay instance = null;

    private UnionPay() {

    }

    /**
     * The activity argument is ignored, and later calls return the same instance.
     */
    public static IPay getInstance(Activity context) {
        if (instance == null) {
            instance = new UnionPay();
        }
        return instance;
    }

    @Override
    public void doPay(Activity activity, long purchaseId, float price, int periodNum) {
        UnionPayActivity.launch(activity, purchaseId, price, periodNum);
    }
}
