/*
 * Runs a UnionPay payment. onCreate fetches a transaction number from the server with
 * PayApi.payForThird and opens UnionPay's payment screen with it. onActivityResult then maps the
 * returned pay_result text to a success, cancel or error result for the caller.
 */
package com.baijiahulian.pay.sdk.third.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.third.ThirdPayActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付
 */
public class UnionPayActivity extends ThirdPayActivity {
    private static final String TAG = UnionPayActivity.class.getSimpleName();
    private static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    private static final String INTENT_IN_FLOAT_PRICE = "price";

    /**
     * Only purchase id and price are stored as extras, and onCreate reads both back with 0 as the
     * default.
     */
    public static void launch(Activity activity, long purchaseId, float price, int requestCode) {
        Intent intent = new Intent(activity, UnionPayActivity.class);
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
        PayApi.payForThird(this, getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0),
                getIntent().getFloatExtra(INTENT_IN_FLOAT_PRICE, 0), "unionpay", null, -1,
                new AbsHttpResponse<ThirdPayModel>() {
                    @Override
                    public void onSuccess(ThirdPayModel model, int requestCode) {
                        // Without a transaction number the payment cannot start, so the activity
                        // ends with code 2003000001 and an empty message, which setErrorResult
                        // replaces with the generic failure text.
                        if (model.data.query_unionpays == null || TextUtils.isEmpty(model.data.query_unionpays.tn)) {
                            //错误
                            setErrorResult(2003000001, "");
                            return;
                        }
                        // Mode 01 is passed when the SDK environment is the test type and 00
                        // otherwise; for example, a production build passes 00.
                        String mode = Constants.ENVIRONMENT_TYPE == BJPay.EnvironmentType.TYPE_TEST ? "01" : "00";
                        UPPayAssistEx.startPayByJAR(UnionPayActivity.this, PayActivity.class, null, null, model.data.query_unionpays.tn, mode);
                    }

                    @Override
                    public void onFailed(HttpResponseError error, int requestCode) {
                        setErrorResult(error.getCode(), error.getReason());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            setErrorResult(-1, "failed");
        } else {
            String str = data.getExtras().getString("pay_result");
            // An empty pay_result ends with code 1003023008. The three known words are matched
            // ignoring case. Any other value sets no result, so the caller gets the activity's
            // default RESULT_CANCELED.
            if (TextUtils.isEmpty(str)) {
                setErrorResult(1003023008, "return null");
            } else if (str.equalsIgnoreCase("success")) {
                setSuccessResult();
            } else if (str.equalsIgnoreCase("fail")) {
                setErrorResult(-1, "");
            } else if (str.equalsIgnoreCase("cancel")) {
                setCancelResult();
            }
        }
        // Closes the activity on every path, including the unmatched-value one where no helper has
        // already called finish.
        finish();
    }
}
