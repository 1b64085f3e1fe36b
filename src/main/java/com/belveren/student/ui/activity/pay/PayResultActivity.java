/*
 * Shows the outcome of a payment, using the extras the screen is started with. On success it shows
 * the success panel and asks PayResultPresenter for the order's purchase details. When refresh
 * receives them, it shows the paid amount and keeps the links for the order and study-center
 * buttons. On failure it shows the order number with buttons to pay again or leave. One click
 * listener handles all four buttons, and the presenter is attached in initData and detached in
 * onDestroy.
 */
package com.belveren.student.ui.activity.pay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.PurchaseSuccessModel;
import com.belveren.student.util.PayUtil;

/**
 * 主要用于支付结果
 */
public class PayResultActivity extends BaseActivity implements PayResultContract.View {

    private static final String TAG = PayResultActivity.class.getSimpleName();
    /**
     * Set in initBundleExtra and read by initTitle and initData; it stays false when the extra is
     * missing, so a missing flag shows the failure screen.
     */
    private boolean isSuccess;
    /**
     * Order number from the number extra; used for the detail request, the failure text and the
     * retry.
     */
    private String orderNumber;
    /**
     * From the type extra, 0 when missing; it picks the study-center button text and is passed as
     * a string when paying again.
     */
    private int courseType;

    private PayResultContract.Presenter presenter;

    private LinearLayout successContainerLl;
    private LinearLayout failedContainerLl;
    //支付成功页面的元素
    private TextView priceTv;
    private TextView checkOrderTv;
    private TextView studyCenterTv;
    /**
     * Stays null until refresh receives it; while it is null, both success buttons just close the
     * screen.
     */
    private PurchaseSuccessModel purchaseSuccessModel;
    //支付失败页面的元素
    private TextView orderNumberTv;
    private TextView cancelTv;
    private TextView payAgainTv;

    private BaseClickListener baseClickListener = new BaseClickListener(PayResultActivity.this, false, new OnClickListener() {
        @Override
        public String onClick(View v) throws Exception {
            switch (v.getId()) {
                case R.id.student_activity_pay_result_tv_pay_success_header_order_btn://查看订单
                    // If the details have not arrived or never do, the button closes the screen
                    // instead of following the order link.
                    if (purchaseSuccessModel != null)
                        ActionUtil.sendToTarget(PayResultActivity.this, purchaseSuccessModel.orderDetailScheme);
                    else {
                        finish();
                    }
                    break;
                case R.id.student_activity_pay_result_tv_pay_success_header_study_center_btn://进入学习中心
                    // Same fallback as the order button, using the class detail link.
                    if (purchaseSuccessModel != null)
                        ActionUtil.sendToTarget(PayResultActivity.this, purchaseSuccessModel.classDetailScheme);
                    else {
                        finish();
                    }
                    break;
                case R.id.student_activity_pay_result_tv_pay_again://再次支付
                    // The retry pays the order as the order list does: its purchase id first.
                    PayUtil.toPay(PayResultActivity.this, orderNumber, String.valueOf(courseType), null);
                    break;
                case R.id.student_activity_pay_result_tv_pay_cancel://取消支付
                    finish();
                    break;
            }
            return null;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_pay_result;
    }

    @Override
    protected void initBundleExtra() {
        // Each field is overwritten only when its key exists, so absent keys keep the defaults
        // false, null and 0.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("is_success")) {
                isSuccess = getIntent().getBooleanExtra("is_success", false);
            }
            if (getIntent().getExtras().containsKey("number")) {
                orderNumber = getIntent().getExtras().getString("number");
            }
            if (getIntent().getExtras().containsKey("type")) {
                courseType = getIntent().getExtras().getInt("type");
            }
        }
        //同步支付结果 修改支付状态
        AppContext.getInstance().userSetting.setNeedUpdatePayStatus(true);
    }

    @Override
    protected void findViewById() {
        //支付成功的元素
        successContainerLl = (LinearLayout) findViewById(R.id.student_activity_pay_result_ll_pay_success_container);
        //支付失败的元素
        failedContainerLl = (LinearLayout) findViewById(R.id.student_activity_pay_result_ll_pay_failed_container);
        //支付成功页面的元素
        priceTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_pay_success_header_price);
        checkOrderTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_pay_success_header_order_btn);
        checkOrderTv.setOnClickListener(baseClickListener);
        studyCenterTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_pay_success_header_study_center_btn);
        studyCenterTv.setOnClickListener(baseClickListener);

        //支付失败页面的元素
        orderNumberTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_order_number);
        cancelTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_pay_cancel);
        cancelTv.setOnClickListener(baseClickListener);
        payAgainTv = (TextView) findViewById(R.id.student_activity_pay_result_tv_pay_again);
        payAgainTv.setOnClickListener(baseClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        if (isSuccess) {
            navBarLayout.setTitle(getString(R.string.pay_success));
        } else {
            navBarLayout.setTitle(getString(R.string.pay_failed));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is attached before requestData below, which needs the view for its
        // context.
        setPresenter(new PayResultPresenter());
        if (isSuccess) {
            successContainerLl.setVisibility(View.VISIBLE);
            failedContainerLl.setVisibility(View.GONE);
            // Type 17 gets the study-center label; any other value, including a missing type, gets
            // the course-center label.
            if (courseType == 17) {
                studyCenterTv.setText(getString(R.string.pay_success_go_study_center));
            } else {
                studyCenterTv.setText(getString(R.string.pay_success_go_course_center));
            }
            //请求数据
            showLoading();
            // The loading indicator is cleared by refresh or requestError, whichever the presenter
            // calls back on the main thread.
            presenter.requestData(orderNumber);
        } else {
            successContainerLl.setVisibility(View.GONE);
            failedContainerLl.setVisibility(View.VISIBLE);
            // The order_number string is used as a format pattern, and the order number fills its
            // placeholder.
            orderNumberTv.setText(String.format(getString(R.string.order_number), orderNumber));
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.removeView();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(PayResultContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.setView(this);
    }

    @Override
    public void refresh(PurchaseSuccessModel data) {
        // Stored even when null, so the success buttons fall back to finish if no model came back.
        purchaseSuccessModel = data;
        hideLoading();
        if (data != null) {
            //设置支付金额
            priceTv.setText(getPriceSpannable(String.valueOf(data.payPrice)));
            //设置学习中心按钮是否显示
            if (data.isQuestion == 1) {
                // An isQuestion value of 1 hides the study-center button; any other value shows
                // it.
                studyCenterTv.setVisibility(View.GONE);
            } else {
                studyCenterTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestError(String msg) {
        // The message is not shown; the success panel stays without a price, and the buttons fall
        // back to closing the screen.
        hideLoading();
    }

    /**
     * Builds the label, then the currency sign, then the amount, and colours only the part after
     * the label. Example: with a 5-character label, indexStart is 5 and the span covers index 5 to
     * the end, that is the currency sign and the amount returned by PayUtil.changeFen2Yuan.
     * SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start would take the colour, and
     * text appended at its end would not.
     */
    private Spannable getPriceSpannable(String price) {
        Resources res = getContext().getResources();
        String str = res.getString(R.string.pay_success_payments);
        int indexStart = str.length();
        str = str + res.getString(R.string.common_rmb) + PayUtil.changeFen2Yuan(price);
        Spannable sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(res.getColor(R.color.resource_library_FF6C00)), indexStart, sp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public Context getContext() {
        // The presenter uses this context for the detail request and for error-message lookup.
        return this;
    }
}
