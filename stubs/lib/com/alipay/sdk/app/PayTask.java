/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt): pay() pays nothing and answers
 * at once with Alipay's result string for a payment the user cancelled (resultStatus 6001), unless
 * a test's own call (answerNext) chose the next answer: 9000 paid, or another status (a failure).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** A test's own call: the next pay() answers this resultStatus, later ones cancelled again. */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        String memo = status.equals("6001") ? "用户中途取消" : status.equals("9000") ? "" : "订单支付失败";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
