/*
 * Base activity for payment channels, giving subclasses three ways to end with a result for the
 * activity that started them.
 */
package com.baijiahulian.pay.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.BaseActivity;

public class ThirdPayActivity extends BaseActivity {
    private static final String TAG = ThirdPayActivity.class.getSimpleName();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_third_pay;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    protected void setSuccessResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void setCancelResult() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Returns RESULT_FIRST_USER with the error code and a message, using the SDK's generic failure
     * string when msg is null or empty. Like the other two helpers, it finishes the activity right
     * after setting the result.
     */
    protected void setErrorResult(int errCode, String msg) {
        Intent intent = new Intent();
        intent.putExtra(ThirdPay.RESULT_INT_CODE, errCode);
        intent.putExtra(ThirdPay.RESULT_STR_MSG, TextUtils.isEmpty(msg) ? getString(R.string.pay_sdk_pay_result_fail) : msg);
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }
}
