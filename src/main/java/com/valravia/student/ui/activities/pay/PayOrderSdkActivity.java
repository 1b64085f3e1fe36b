/*
 * Hosts the payment SDK's flow and turns its result into app broadcasts and an activity result.
 * The start methods put the order id, course number, order type, optional user key and
 * course-detail schema into the intent. initData reads them, registers the user with BJPay, and
 * opens either the cashier desk or the pay screen under CODE_PAY. onActivityResult matches the
 * SDK's result codes. Each matched branch broadcasts order or course refreshes, or opens the
 * detail schema, then sets RESULT_OK and finishes.
 */
package com.valravia.student.ui.activities.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.ActivityJumper;

public class PayOrderSdkActivity extends BaseActivity {

    /**
     * Request code given to both BJPay entry points; onActivityResult ignores results carrying any
     * other request code.
     */
    public static final int CODE_PAY = 1000;
    private String order_id;
    private String course_number;
    private Long id;
    private AlertDialog dialog;
    /**
     * Stays 0 when no "order_type" extra is present; 15 and 17 pick the cashier desk, and only 15
     * reaches ActivityJumper.payResult.
     */
    private int orderType = 0;
    private String courseDetailSchema;
    private String userKey;

    /**
     * The course_number argument lands in the "id" extra, which initData parses as a long, and
     * "number" is left null.
     */
    public static void start(Context context, String course_number) {
        start(context, null, course_number, null);
    }

    public static void start(Context context, String id, String order_id) {
        start(context, id, order_id, null);
    }

    /**
     * Extras are crossed: the "id" extra gets order_id and "number" gets id. A non-empty orderType
     * must be numeric or parseInt throws; an empty one leaves the extra absent, so initData falls
     * back to 0.
     */
    public static void start(Context context, String id, String order_id, String orderType) {
        Intent intent = new Intent();
        intent.setClass(context, PayOrderSdkActivity.class);
        intent.putExtra("id", order_id);
        intent.putExtra("number", id);
        if (!TextUtils.isEmpty(orderType)) {
            intent.putExtra("order_type", Integer.parseInt(orderType));
        }
        context.startActivity(intent);
    }

    /**
     * userIdentity goes into "id", so it must parse as a long in initData; a non-empty appKey
     * selects the two-argument registerUserId, and type 15 selects the cashier desk.
     */
    public static void startGoodCourse(Context context, String appKey, String userIdentity, String number, String schema) {
        Intent intent = new Intent(context, PayOrderSdkActivity.class);
        intent.putExtra("id", userIdentity);
        intent.putExtra("number", number);
        intent.putExtra("order_type", 15);
        intent.putExtra("user_key", appKey);
        intent.putExtra("schema", schema);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        order_id = getIntent().getStringExtra("id");
        course_number = getIntent().getStringExtra("number");
        orderType = getIntent().getIntExtra("order_type", 0);
        courseDetailSchema = getIntent().getStringExtra("schema");
        userKey = getIntent().getStringExtra("user_key");
        // Defaults to 0 when the "id" extra is null or empty; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        id = 0l;
        if (!TextUtils.isEmpty(order_id)) {
            id = Long.parseLong(order_id);
        }
        // Registration runs before either SDK screen opens, using the user key when one was passed
        // and otherwise the account uid.
        if (TextUtils.isEmpty(userKey)) {
            BJPay.registerUserId(AppContext.getInstance().userAccount.uid, 2, ServiceApi.getInstance().getAuthToken());
        } else {
            BJPay.registerUserId(userKey, ServiceApi.getInstance().getAuthToken());
        }
        // The cashier desk takes the id as a string, e.g. 42 becomes "42"; every other type passes
        // the long to gotoPay.
        if ((orderType == 15 || orderType == 17)) {
            BJPay.gotoCashierDesk(this, String.valueOf(id), CODE_PAY);
        } else {
            BJPay.gotoPay(this, id, CODE_PAY, false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code outside the four branches leaves this activity open.
        if (requestCode == CODE_PAY) {
            if (resultCode == 1003023900) {
                ToastUtils.showLongToast(this, getResources().getString(R.string.pay_success));
                Bundle bundle = new Bundle();
                bundle.putString("number", course_number);
                // The success bundle carries only the number; the other order-list broadcasts also
                // include the id.
                IAppContext.getBroadcast().sendBroadcast("ACTION_ORDER_LIST", 1048580, bundle);
                IAppContext.getBroadcast().sendBroadcast("ACTION_MY_COURSE_REFRESH", 1048578);
                payResult(true);

            } else if (resultCode == 1003023901) {
                // This branch finishes directly, so ActivityJumper is not told about the result.
                Bundle bundle = new Bundle();
                bundle.putString("id", order_id);
                bundle.putString("number", course_number);
                IAppContext.getBroadcast().sendBroadcast("ACTION_ORDER_LIST", 1048581, bundle);
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == -1003023900) {
                // Re-registers with the account uid even if initData registered with a user key.
                BJPay.registerUserId(AppContext.getInstance().userAccount.uid, 2, ServiceApi.getInstance().getAuthToken());
                Bundle bundle = new Bundle();
                bundle.putString("id", order_id);
                bundle.putString("number", course_number);
                IAppContext.getBroadcast().sendBroadcast("ACTION_ORDER_LIST", 1048581, bundle);
                payResult(false);

            } else if (resultCode == -1003023902) {
                // open the course detail page, if one was passed in
                if (!TextUtils.isEmpty(courseDetailSchema)) {
                    ActionUtil.sendToTarget(this, courseDetailSchema);
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * RESULT_OK is set whether or not the payment succeeded; the success flag only reaches
     * ActivityJumper, and only for order type 15, while type 17 just finishes.
     */
    private void payResult(boolean payResult) {
        setResult(RESULT_OK);
        if (orderType == 15) {
            ActivityJumper.payResult(payResult, course_number, orderType);
        }
        finish();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
    }
}
