/*
 * Runs one Alipay payment as its own screen. launch starts it for a result, and onCreate asks
 * PayApi.payForThird for the purchase's order string. A worker thread hands that string to
 * PayTask, PayResult parses the raw answer, and the parsed result is posted back to the main
 * thread. There onPayResult maps the status to the success, cancel or error result of
 * ThirdPayActivity.
 */
package com.baijiahulian.pay.sdk.third.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.third.ThirdPayActivity;

/**
 * 支付宝支付: pay/thirdPay "alipay" gives the order string, Alipay's PayTask pays it.
 */
public class AlipayActivity extends ThirdPayActivity {
    private static final String TAG = AlipayActivity.class.getSimpleName();
    private static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    private static final String INTENT_IN_FLOAT_PRICE = "price";

    /**
     * The purchase id and price travel as Intent extras under the keys read back in onCreate. The
     * caller gets the outcome in onActivityResult under requestCode.
     */
    public static void launch(Activity activity, long purchaseId, float price, int requestCode) {
        Intent intent = new Intent(activity, AlipayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_FLOAT_PRICE, price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0, so an Intent built without launch still sends purchase id 0
        // and price 0.
        PayApi.payForThird(this, getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0),
                getIntent().getFloatExtra(INTENT_IN_FLOAT_PRICE, 0), "alipay", null, -1,
                new AbsHttpResponse<ThirdPayModel>() {
                    @Override
                    public void onSuccess(final ThirdPayModel model, int requestCode) {
                        // No data or an empty order string gives the error result below with an
                        // empty reason, and PayTask is never started.
                        if (model.data == null || TextUtils.isEmpty(model.data.query)) {
                            setErrorResult(2003000001, "");
                            return;
                        }
                        // PayTask.pay blocks, so it runs on its own thread and the answer comes back to the main thread.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Blocks this worker thread until Alipay returns its raw answer
                                // string.
                                final PayResult payResult = new PayResult(new PayTask(AlipayActivity.this).pay(model.data.query, true));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPayResult(payResult);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onFailed(HttpResponseError error, int requestCode) {
                        // Server or network failures pass their own code and reason straight
                        // through.
                        setErrorResult(error.getCode(), error.getReason());
                    }
                });
    }

    /**
     * 9000 paid, 6001 cancelled by the user, anything else failed.
     */
    private void onPayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            setSuccessResult();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            setCancelResult();
        } else {
            // Any other status goes here with -1 and the memo as reason. An empty raw answer
            // leaves resultStatus null, and that also lands here.
            setErrorResult(-1, payResult.getMemo());
        }
    }
}
