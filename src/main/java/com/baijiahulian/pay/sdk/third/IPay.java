/*
 * Implementations start a channel's payment screen for one purchase and price, and answer under
 * requestCode.
 */
package com.baijiahulian.pay.sdk.third;

import android.app.Activity;

/**
 * One third-party channel: starts its pay screen for a result under requestCode.
 */
public interface IPay {
    void doPay(Activity activity, long purchaseId, float price, int requestCode);
}
