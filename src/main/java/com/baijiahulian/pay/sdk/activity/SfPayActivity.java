/*
 * Drives a payment screen for an order split into a down payment and an installment part,
 * following steps 1, 2 and 3 reported by the server. Order data comes either as a serialized model
 * in the launching Intent or from PayApi's detail request. Both paths feed setLayoutAlpha, which
 * enables the button for the current step, starts a countdown in step 2, and in step 3 returns
 * RESULT_OK and closes. The down payment button opens BJPay and the installment button opens
 * HuabaiPayActivity; after a success, onActivityResult reloads the order detail so the screen
 * moves on. A background thread lowers the shared hour, min and sec fields each second and posts
 * the text to timeHandler, which reloads the order when it reads 00:00.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CancelSfFenqiPurchase;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

import java.text.SimpleDateFormat;

/**
 * @brief 首付分期页面
 */
public class SfPayActivity extends BaseActivity {
    private final static String TAG = SfPayActivity.class.getSimpleName();
    /**
     * Shared loading dialog, shown before each detail reload and dismissed in both the success and
     * failure callbacks of the request.
     */
    final LoadingDialog dialog = LoadingDialog.getInstance();
    private static final int CODE_PAY = 1000;//首付的requestCode
    private static final int REQUEST_CODE_PAY = 1001;//花呗兼容的requestCode

    private int payTime;//支付剩余秒数
    private boolean isRunning = true;//倒计时标识
    /**
     * Written and read by the countdown thread and read by timeFormat; set from payTime in
     * setLayoutAlpha step 2.
     */
    private int hour, min, sec;//小时，分钟，秒
    private String purchaseId;//订单id
    /**
     * Changed only by the detail response; it picks the result code on back and whether the
     * title's cancel button is shown.
     */
    private int payStep = 1;//支付流程的状态码，1，2，3

    private TextView tvOrderId, tvCourseName, tvFenqiMoney, tvDownPayment, tvFenqiNeedMoney;
    private TextView btPaySfMoney, btPayFenqiMoney;//首付支付费用，分期支付费用
    private LinearLayout fenqiPayLayout, successPayLayout;//分期布局，成功布局
    /**
     * Current order data, set by initData or the detail response; both click listeners read it, so
     * it must be loaded before either button is used.
     */
    private DownpaymentFenqiModel.Data data;

    private TextView sfPayTime;//下单提醒

    private SimpleDateFormat format;
    private OrderInfoModel.OrderInfo mOrderInfo;
    private TextView cancelFenqi;//标题布局的取消分期按钮

    @Override
    protected int getLayoutResource() {
        return R.layout.acticity_sf_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData and the detail callback write into
        // the views it looks up.
        super.onCreate(savedInstanceState);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SfPayActivity.this.onBackClicked();
            }
        });
        setRightState(true);
        setTitle(R.string.pay_sdk_fenqi_sf_title);
        initView();
        initData();
    }

    @Override
    public String getTAG() {
        return null;
    }

    private void initView() {

        tvOrderId = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_order_id);
        tvCourseName = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_course_name);
        tvFenqiMoney = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_money);
        tvDownPayment = (TextView) findViewById(R.id.pay_sdk_sf_down_payment);
        tvFenqiNeedMoney = (TextView) findViewById(R.id.pay_sdk_fenqi_money);
        btPaySfMoney = (TextView) findViewById(R.id.pay_sdk_pay_sf_money_tv);
        btPayFenqiMoney = (TextView) findViewById(R.id.pay_sdk_pay_fenqi_money_tv);
        fenqiPayLayout = (LinearLayout) findViewById(R.id.pay_sdk_fenqi_pay_ll);
        successPayLayout = (LinearLayout) findViewById(R.id.pay_sdk_success_pay_ll);
        // Right-hand text of the title bar, used as the cancel installment button only while the
        // detail response reports step 2.
        cancelFenqi = (TextView) findViewById(R.id.layout_pay_sdk_title_tv_right);
        sfPayTime = (TextView) findViewById(R.id.pay_sdk_sf_pay_time);


        btPaySfMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the down payment id with Long.parseLong, so a non-numeric id throws
                // NumberFormatException; the result comes back to onActivityResult under CODE_PAY.
                BJPay.gotoPay(SfPayActivity.this, Long.parseLong(data.downpayment_purchase_detail.downpayment_purchase_id)
                        , CODE_PAY, false);
            }
        });

        btPayFenqiMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the installment id as a long, the installment amount parsed as a float
                // and the chosen periods; the result returns under REQUEST_CODE_PAY.
                HuabaiPayActivity.launch(
                        SfPayActivity.this,
                        Long.parseLong(data.fenqi_purchase_detail.fenqi_purchase_id),
                        Float.parseFloat(data.fenqi_purchase_detail.fenqi_money),
                        data.chosed_periods,
                        REQUEST_CODE_PAY
                );

            }
        });

    }


    private void initData() {
        // The launching Intent must carry extras, since getExtras is used without a null check.
        Bundle extras = getIntent().getExtras();
        DownpaymentFenqiModel downpaymentFenqiModel = (DownpaymentFenqiModel) extras.getSerializable("sfOrderInfo");
        purchaseId = extras.getString("purchase_id");

        //首付未完成时直接使用传入的数据，否则重新获取订单详情
        if (!extras.getBoolean("isPaySfOver")) {
            // On this path payStep keeps its initial value 1, because only the detail response
            // assigns it, and the cancel button is not set up.
            data = (DownpaymentFenqiModel.Data) downpaymentFenqiModel.getResult();
            setLayoutAlpha(data);
            tvOrderId.setText(data.base_purchase_id);
            tvCourseName.setText(data.title);
            tvFenqiMoney.setText(data.real_purchase_money);
            tvDownPayment.setText(data.downpayment_purchase_detail.downpayment);
            tvFenqiNeedMoney.setText(data.fenqi_purchase_detail.fenqi_money);
        } else {
            getDownpaymentFenqiPurchaseDetail();
        }
    }

    /**
     * @param downpaymentFenqiModel 首付数据
     */
    private void setLayoutAlpha(DownpaymentFenqiModel.Data downpaymentFenqiModel) {

        // First sets the installment area's alpha from the down payment status (0.4 when unpaid,
        // otherwise 0.0). The step branches below then override it: step 3 and step 2 raise it to
        // 1.0 and step 1 sets it to 0.4.
        if (downpaymentFenqiModel.downpayment_purchase_detail.pay_status == 0) {
            fenqiPayLayout.setAlpha(0.4F);
        } else {
            fenqiPayLayout.setAlpha(0.0F);
        }

        // Step 3 means both parts are done: it stops any countdown, greys out both buttons, then
        // hands RESULT_OK to the caller and closes.
        if (downpaymentFenqiModel.step == 3) {
            isRunning = false;
            btPayFenqiMoney.setEnabled(false);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(SfPayActivity.this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setBackground(ContextCompat.getDrawable(SfPayActivity.this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setEnabled(false);
            fenqiPayLayout.setAlpha(1.0F);
            successPayLayout.setAlpha(1.0F);
            btPaySfMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.grey_400));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.grey_400));
            setResult(RESULT_OK);
            finish();
        } else if (downpaymentFenqiModel.step == 1) {
            btPaySfMoney.setEnabled(true);
            btPayFenqiMoney.setEnabled(false);
            fenqiPayLayout.setAlpha(0.4F);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(SfPayActivity.this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.white));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.grey_400));

        } else if (downpaymentFenqiModel.step == 2) {
            // Step 2 swaps the buttons, so the down payment is locked and the installment is
            // payable.
            btPaySfMoney.setEnabled(false);
            btPayFenqiMoney.setEnabled(true);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(SfPayActivity.this, R.drawable.shape_pay_sdk_orange_corner_bg));
            btPaySfMoney.setBackground(ContextCompat.getDrawable(SfPayActivity.this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.grey_400));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(SfPayActivity.this, R.color.white));
            fenqiPayLayout.setAlpha(1.0F);

            // Step 2 starts a background countdown from the server's remaining seconds. For
            // example, 3725 seconds gives hour 1, min 2 and sec 5.
            this.payTime = downpaymentFenqiModel.fenqi_purchase_detail.deadline_time_remain;
            hour = payTime / 3600;
            min = payTime % 3600 / 60;
            sec = payTime % 60;

            // The countdown runs off the main thread and reaches the UI only through timeHandler
            // messages.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The loop ends when isRunning is cleared, which the handler and step 3 do, or
                    // when the text reads 00:00.
                    while (isRunning) {
                        // Borrows from the next larger unit when the current one is zero. For
                        // example, min 1 and sec 0 become min 0 and sec 59, and hour 1 with min 0
                        // and sec 0 becomes hour 0, min 59 and sec 59.
                        if (sec != 0) {
                            sec--;
                        } else if (min != 0) {
                            sec = 59;
                            min--;
                        } else if (hour != 0) {
                            min = 59;
                            sec = 59;
                            hour--;
                        }


                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The text is built after the one-second sleep, so each message shows the
                        // value after that second's decrement.
                        String s = timeFormat("", "", "");
                        Message msg = timeHandler.obtainMessage();
                        msg.obj = s;
                        timeHandler.sendMessage(msg);

                        if (s.equals("00:00")) {
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may update sfPayTime.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sfPayTime.setText("您需要在" + msg.obj.toString() + "内完成订单的全部操作,否则首付将为您自动退回");

            // When the time is up it stops the loop, shows the loading dialog and reloads the
            // order, so setLayoutAlpha can redraw the screen for whatever step the server now
            // reports.
            if (msg.obj.toString().equals("00:00")) {
                isRunning = false;
                dialog.show(getSupportFragmentManager(), TAG);
                getDownpaymentFenqiPurchaseDetail();
                ToastUtils.showMessage(SfPayActivity.this, "订单已经自动取消");
            }
        }
    };

    /**
     * Builds the text from the min and sec fields as two-digit "mm:ss", adding a leading zero to 0
     * to 9. For example, min 2 and sec 5 give "02:05", and min 12 and sec 40 give "12:40".
     */
    private String timeFormat(String hourText, String minText, String secText) {
        String secondB = "", minB = "", hourB = "";

        if (sec >= 0 && sec <= 9) {
            secondB = "0" + sec;
        } else {
            secondB = "" + sec;
        }

        if (min >= 0 && min <= 9) {
            minB = "0" + min;
        } else {
            minB = "" + this.min;
        }
        if (hour >= 0 && hour <= 9) {
            hourB = "0" + hour;
        } else {
            hourB = "" + this.hour;
        }

        return minB + ":" + secondB;
    }

    /**
     * Step 2 returns RESULT_CANCELED and step 1 returns result code 2; for any other payStep, such
     * as 3, nothing is set and the activity is not finished here.
     */
    private void onBackClicked() {

        if (payStep == 2) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (payStep == 1) {
            setResult(2);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_PAY answers the installment screen with RESULT_OK, RESULT_CANCELED or 1;
        // CODE_PAY answers BJPay with its own result codes.
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                if (requestCode == REQUEST_CODE_PAY) {

                    if (resultCode == RESULT_OK) {
                        ToastUtils.showMessage(SfPayActivity.this, "支付成功");
                        // The loading dialog is shown before the reload and dismissed by the
                        // request's callbacks. The one-second pause comes before the detail
                        // request is sent.
                        dialog.show(getSupportFragmentManager(), TAG);
                        SystemClock.sleep(1000);
                        getDownpaymentFenqiPurchaseDetail();
                    }
                    if (resultCode == RESULT_CANCELED) {
                        ToastUtils.showMessage(SfPayActivity.this, "支付取消");
                    }
                    if (resultCode == 1) {
                        ToastUtils.showMessage(SfPayActivity.this, "支付失败");
                    }
                }

                break;
            case CODE_PAY:
                // 1003023900 is handled as success, 1003023901 as cancel and -1003023900 as
                // failure; any other code falls through with no action.
                if (resultCode == 1003023900) {


                    dialog.show(getSupportFragmentManager(), TAG);
                    SystemClock.sleep(1000);  //线程睡眠 1秒
                    getDownpaymentFenqiPurchaseDetail();

                    ToastUtils.showMessage(SfPayActivity.this, "支付成功");
                    // If the success Intent carries BJPay.INTENT_OUT_INT_CODE, its value is shown
                    // in a second toast.
                    if (data != null) {
                        if (data.hasExtra(BJPay.INTENT_OUT_INT_CODE)) {
                            ToastUtils.showMessage(SfPayActivity.this,
                                    "支付完成，后续action code:" + data.getIntExtra(BJPay.INTENT_OUT_INT_CODE, 0));
                        }

                    }
                } else if (resultCode == 1003023901) {
                    ToastUtils.showMessage(SfPayActivity.this, "支付取消");
                    return;
                } else if (resultCode == -1003023900) {
                    ToastUtils.showMessage(SfPayActivity.this, "支付失败");
                }
                break;

        }


    }


    /**
     * Fetches the order detail by purchaseId, then refreshes the texts, payStep, the button states
     * and the title's cancel button from the response.
     */
    private void getDownpaymentFenqiPurchaseDetail() {


        PayApi.GetDownpaymentFenqiPurchaseDetail(SfPayActivity.this, purchaseId,

                new AbsHttpResponse<DownpaymentFenqiModel>() {
                    @Override
                    public void onSuccess(DownpaymentFenqiModel downpaymentFenqiModel, int code) {
                        // Dismisses the dialog first, because setLayoutAlpha below may finish the
                        // activity in step 3.
                        dialog.dismiss();
                        data = (DownpaymentFenqiModel.Data) new DownpaymentFenqiModel().getResult();
                        data = (DownpaymentFenqiModel.Data) downpaymentFenqiModel.getResult();
                        tvOrderId.setText(data.base_purchase_id);
                        tvCourseName.setText(data.title);
                        tvFenqiMoney.setText(data.real_purchase_money);
                        tvDownPayment.setText(data.downpayment_purchase_detail.downpayment);
                        tvFenqiNeedMoney.setText(data.fenqi_purchase_detail.fenqi_money);
                        // payStep must be set from the response before the branches below, which
                        // decide the cancel button from it.
                        payStep = data.step;
                        // In step 2 this starts a new countdown thread from the server's remaining
                        // seconds each time the detail is reloaded.
                        setLayoutAlpha(data);

                        if (payStep == 2) {
                            cancelFenqi.setVisibility(View.VISIBLE);
                            cancelFenqi.setText("取消分期");
                            // The listener is attached again on every step 2 reload, replacing the
                            // earlier one.
                            cancelFenqi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SfPayActivity.this);
                                    builder.setMessage("确定要取消分期吗？");

                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.isShowing();

                                            // Cancels using the base order id from the response,
                                            // not the purchaseId extra used for loading the
                                            // detail.
                                            PayApi.CancelDownpaymentFenqiPurchase(SfPayActivity.this, data.base_purchase_id,
                                                    new AbsHttpResponse<CancelSfFenqiPurchase>() {
                                                        @Override
                                                        public void onSuccess(CancelSfFenqiPurchase cancelSfFenqiPurchase, int code) {
                                                            CancelSfFenqiPurchase.Data result = (CancelSfFenqiPurchase.Data) cancelSfFenqiPurchase.getResult();

                                                            // The screen closes only when the server confirms
                                                            // the cancel; otherwise it stays open and only the
                                                            // dialog is dismissed.
                                                            if (result.cancel_status) {
                                                                ToastUtils.showMessage(SfPayActivity.this, "取消订单成功");
                                                                finish();
                                                            }

                                                            dialog.dismiss();

                                                        }

                                                        @Override
                                                        public void onFailed(HttpResponseError e, int code) {
                                                            ToastUtils.showMessage(SfPayActivity.this, e.getReason());
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }
                                    });

                                    // The negative button does nothing beyond closing the confirm
                                    // dialog.
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    builder.show();
                                }
                            });
                        } else if (payStep == 3) {
                            cancelFenqi.setVisibility(View.GONE);
                        } else {
                            cancelFenqi.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(HttpResponseError e, int code) {
                        ToastUtils.showMessage(SfPayActivity.this, e.getReason());
                        dialog.dismiss();
                    }
                });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackClicked before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) onBackClicked();
        return super.onKeyDown(keyCode, event);
    }
}
