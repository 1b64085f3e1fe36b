/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt): pay() pays nothing and answers
 * at once with Alipay's result string for a payment the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
