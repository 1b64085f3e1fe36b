/*
 * Stand-in for UnionPay's payment screen com.unionpay.uppay.PayActivity (a billing service, not
 * rebuilt): it pays nothing, and closes at once with the result extra pay_result = "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
