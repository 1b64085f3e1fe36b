/*
 * Runs a Huabei instalment payment. onCreate asks the server for an order through
 * PayApi.payThirdStaging and hands its query string to Alipay's PayTask on a worker thread. The
 * handler then turns Alipay's status into a success or error result on the main thread. The caller
 * starts it with launch and reads the outcome in onActivityResult.
 */
package com.baijiahulian.pay.sdk.third.huabaipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.third.ThirdPayActivity;
import com.baijiahulian.pay.sdk.third.alipay.PayResult;

/**
 * 花呗支付
 */
public class HuabaiPayActivity extends ThirdPayActivity {
    private static final String TAG = HuabaiPayActivity.class.getSimpleName();
    public static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    public static final String INTENT_IN_FLOAT_PRICE = "price";
    public static final String INTENT_IN_INT_PERIODS = "periods";

    /**
     * The three extras are read back in onCreate, where a missing periods value defaults to 1 and
     * a missing purchase id or price defaults to 0.
     */
    public static void launch(Activity activity, long purchaseId, float price, int periods, int requestCode) {
        Intent intent = new Intent(activity, HuabaiPayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_FLOAT_PRICE, price);
        intent.putExtra(INTENT_IN_INT_PERIODS, periods);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Tags the message that carries Alipay's raw result string, so handleMessage can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayApi.payThirdStaging(this, getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0),
                getIntent().getFloatExtra(INTENT_IN_FLOAT_PRICE, 0), getIntent().getIntExtra(INTENT_IN_INT_PERIODS, 1), "huabai", null, -1,
                new AbsHttpResponse<ThirdPayModel>() {
                    @Override
                    public void onSuccess(final ThirdPayModel model, int requestCode) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own
                        // thread rather than blocking the UI.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(HuabaiPayActivity.this);
                                String result = alipay.pay(model.data.query, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The raw result string is posted to mHandler, so the result is
                                // set and the activity finished from the main thread.
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailed(HttpResponseError error, int requestCode) {
                        // A failed server request ends the activity with the server's code and
                        // reason, and the Alipay step never starts.
                        setErrorResult(error.getCode(), error.getReason());
                    }
                });
    }

    /**
     * Created without a Looper, this handler binds to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    // Both 9000 and 8000 count as success here. Any other status ends with error
                    // code -1 and resultInfo as the message, or the generic failure text if
                    // resultInfo is empty.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        setSuccessResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        setSuccessResult();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        setErrorResult(-1, resultInfo);
                    }
                }
                break;
            }
        }
    };
}
