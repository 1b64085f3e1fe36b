/*
 * Turns a VIP purchase request carried in the launching intent into a server-side order, then
 * hands the order to the payment flow. createIntent packs the parameters as extras, and onCreate
 * reads them back, shows a loading dialog and calls PayApi.createVip. Either callback dismisses
 * the dialog and calls BJPay.gotoPay; on failure it passes -1 as the purchase id. The activity
 * reports layout resource 0 and passes whatever result the payment screen returns back to its own
 * caller before finishing.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CreateVipModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;

public class CreateVIPActivity extends BaseActivity {

    private static final String TAG = CreateVIPActivity.class.getSimpleName();

    private static final String INTENT_IN_LONG_ID = "user_id";
    private static final String INTENT_IN_STR_VIP_TYPE = "vip_type";
    private static final String INTENT_IN_INT_DAYS = "days";
    private static final String INTENT_IN_FLOAT_MONEY = "money";
    private static final String INTENT_IN_INT_ROLE = "user_role";
    private static final String INTENT_IN_STR_EXT = "ext";
    private static final String INTENT_IN_INT_CODE = "code";
    private static final String INTENT_IN_BOOL_SHOW_RESULT = "show_result";

    /**
     * Each argument is stored under its own extra key and read back in onCreate with the matching
     * type. resultCode is not used by this activity; it is handed unchanged to BJPay.gotoPay as
     * its code argument.
     */
    public static Intent createIntent(Activity activity, long userID, int userRole,
                                      String vipType, int days, float money,
                                      String ext, int resultCode, boolean showResult) {
        Intent intent = new Intent(activity, CreateVIPActivity.class);
        intent.putExtra(INTENT_IN_LONG_ID, userID);
        intent.putExtra(INTENT_IN_INT_ROLE, userRole);
        intent.putExtra(INTENT_IN_STR_VIP_TYPE, vipType);
        intent.putExtra(INTENT_IN_INT_DAYS, days);
        intent.putExtra(INTENT_IN_FLOAT_MONEY, money);
        intent.putExtra(INTENT_IN_STR_EXT, ext);
        intent.putExtra(INTENT_IN_INT_CODE, resultCode);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, showResult);
        return intent;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0 for numbers, null for strings and true for showResult. An
        // intent not built by createIntent therefore still reaches createVip, with zeroed values.
        long userID = getIntent().getLongExtra(INTENT_IN_LONG_ID, 0);
        int userRole = getIntent().getIntExtra(INTENT_IN_INT_ROLE, 0);
        String vipType = getIntent().getStringExtra(INTENT_IN_STR_VIP_TYPE);
        int days = getIntent().getIntExtra(INTENT_IN_INT_DAYS, 0);
        float money = getIntent().getFloatExtra(INTENT_IN_FLOAT_MONEY, 0);
        String ext = getIntent().getStringExtra(INTENT_IN_STR_EXT);
        final int code = getIntent().getIntExtra(INTENT_IN_INT_CODE, 0);

        final boolean showResult = getIntent().getBooleanExtra(INTENT_IN_BOOL_SHOW_RESULT, true);

        // The dialog is shown before the request starts, and both callbacks dismiss it before
        // leaving for payment.
        final LoadingDialog dialog = LoadingDialog.getInstance();
        dialog.show(getSupportFragmentManager(), TAG);

        PayApi.createVip(this, userID, userRole, vipType, days, money, ext, new AbsHttpResponse<CreateVipModel>() {
            @Override
            public void onSuccess(CreateVipModel model, int rid) {
                dialog.dismiss();
                // The server-assigned purchase_id drives payment, and showResult is forwarded only
                // on this success path.
                BJPay.gotoPay(CreateVIPActivity.this, model.data.purchase_id, code, showResult);
            }

            @Override
            public void onFailed(HttpResponseError error, int rid) {
                dialog.dismiss();
                // Payment is still launched when order creation fails, using -1 as the purchase id
                // and the overload without showResult. The caller therefore always gets its answer
                // through onActivityResult.
                BJPay.gotoPay(CreateVIPActivity.this, -1L, code);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are passed through whatever the request code was, and the
        // activity finishes. It never stays on the back stack once payment returns.
        setResult(resultCode, data);
        finish();
    }
}
