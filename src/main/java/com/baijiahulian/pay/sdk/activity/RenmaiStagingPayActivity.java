/*
 * Shows an order's installment options and starts the installment application. initData loads the
 * order with step one, reads a coarse location into lat/lng and reads a device id from shared
 * preferences. The grid's onItemSelected callback updates the amounts and the chosen period.
 * Pressing pay reloads the order with step two and, if installments are still allowed, calls
 * renmaiCheckStage. It then opens FinanceIdentifyActivity for a result and maps that result onto
 * this screen's own result codes. One loading dialog spans each request chain, and the pay button
 * is disabled while order info is loading.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.FenqiGridAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiCheckStageModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;
import com.baijiahulian.pay.sdk.utils.PayGPSUtil;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

public class RenmaiStagingPayActivity extends BaseActivity implements IItemSelectedListener{
    private static final String TAG = StagingPayActivity.class.getSimpleName();
    /**
     * The caller passes the purchase id as a long under this key; if it is missing, 0 is used.
     */
    public static final String INTENT_IN_PURCHASE_ID = "intent_in_purchase_id_renmai";
    private static final int PAY_STEP_ONE = 1;
    private static final int PAY_STEP_TWO = 2;
    private static final int REQUEST_CODE_PAY = 1001;

    /**
     * One dialog instance is shown in getFenqiInfo. When pay proceeds, it is dismissed only at the
     * end of renmaiCheckStage, so it covers both requests.
     */
    private LoadingDialog dialog = LoadingDialog.getInstance();

    private long purchaseId;

    private TextView tvOrderId;
    private TextView tvCourseName;
    private TextView tvFenqiMoney;
    private TextView tvFenqiName;
    private TextView tvFenqiInfo;
    private GridView gvFenqiItem;
    private TextView tvCannotFenqiInfo;
    private Button btnPay;
    private TextView kindlyReminder;
    private FenqiGridAdapter adapter;

    /**
     * Set from can_use_fenqi on each order-info reply. It decides whether the pay button continues
     * the installment flow or leaves the screen.
     */
    private boolean canPayStaging;

    /**
     * Installment count sent to renmaiCheckStage. It starts as the server's chosen period from the
     * step-one reply and is replaced whenever the user picks a grid item.
     */
    private int period;
    private Location location;
    /**
     * Stays 0 when PayGPSUtil returns no location, so renmaiCheckStage then receives 0, 0.
     */
    private float lat = (float) 0.0;
    private float lng = (float) 0.0;
    private String macId;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_renmai_staging_pay;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenmaiStagingPayActivity.this.onBackClicked();
            }
        });
        setTitle(R.string.pay_sdk_finance_gsx_title);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvOrderId = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_order_id_renmai);
        tvCourseName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_course_name_renmai);
        tvFenqiMoney = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_money_renmai);
        tvFenqiName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_name_way_renmai);
        tvFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_fenqi_info_renmai);
        gvFenqiItem = (GridView) findViewById(R.id.pay_sdk_fenqi_gv_choose_renmai);
        tvCannotFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_cannot_pay_in_staging_renmai);
        kindlyReminder = (TextView) findViewById(R.id.pay_sdk_fenqi_kindly_reminder_tv);
        btnPay = (Button) findViewById(R.id.pay_sdk_fenqi_btn_pay_renmai);
    }

    private void initData() {
        purchaseId = getIntent().getLongExtra(INTENT_IN_PURCHASE_ID, 0);
        getFenqiInfo(PAY_STEP_ONE);

        location = PayGPSUtil.getCoarseLocation(this);
        if (location != null) {
            lat = (float) location.getLatitude();
            lng = (float) location.getLongitude();
        }
        SharedPreferences sp = getApplicationContext().getSharedPreferences("bj_pay_sdk_sp_const", Context.MODE_PRIVATE);
        // Falls back to an empty string when the preference was never written.
        macId = sp.getString("bj_pay_sdk_uuid", "");
    }

    private void initListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step two re-fetches the order before applying, so a change on the server to
                // can_use_fenqi is seen at the moment of payment. When installments are not
                // allowed, the button serves as a way out.
                if (canPayStaging) {
                    getFenqiInfo(PAY_STEP_TWO);
                } else {
                    RenmaiStagingPayActivity.this.onBackClicked();
                }
                // Logged on every tap, whether the tap proceeds to pay or leaves the screen.
                HubbleStatisticsSDK.onEvent(RenmaiStagingPayActivity.this, HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants.BJP_PAY_SDK_Event_RenMaiPay, null, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    private void onBackClicked() {
        // Same result code that onActivityResult sets when the identify screen is cancelled, so
        // callers see back and cancel alike.
        setResult(2003023901);
        finish();
    }

    private void getFenqiInfo(final int step) {
        // Disabled until either callback runs, so repeated taps cannot start overlapping requests.
        btnPay.setEnabled(false);
        dialog.show(getSupportFragmentManager(), TAG);
        PayApi.getFenqiOrderInfo(this, purchaseId, 2, new AbsHttpResponse<FqOrderInfoModel>() {
            @Override
            public void onSuccess(FqOrderInfoModel object, int statusCode) {
                btnPay.setEnabled(true);
                FqOrderInfoModel.Data data = (FqOrderInfoModel.Data) object.getResult();
                // Labels and the grid are built only on the first load. On step two, period keeps
                // the user's grid choice instead of being reset to the server default.
                if (step == PAY_STEP_ONE) {
                    period = object.data.chosed_fenqi_type.periods;
                    tvOrderId.setText(String.valueOf(data.purchase_id));
                    tvCourseName.setText(data.course_name);
                    tvFenqiMoney.setText("¥" + String.valueOf(data.chosed_fenqi_type.fenqi_total_money) + " (含手续费)");
                    tvFenqiInfo.setText("应还总额¥" + String.valueOf(data.chosed_fenqi_type.fenqi_need_all_money) +
                            "(含利息¥" + String.valueOf(data.chosed_fenqi_type.fenqi_need_all_rate_fee) + ")");
                }

                // The grid adapter receives the server-chosen periods, and this activity listens
                // for picks through onItemSelected.
                if (data.can_use_fenqi) {
                    canPayStaging = true;
                    if (step == PAY_STEP_ONE) {
                        tvFenqiName.setVisibility(View.VISIBLE);
                        tvFenqiInfo.setVisibility(View.VISIBLE);
                        gvFenqiItem.setVisibility(View.VISIBLE);
                        tvCannotFenqiInfo.setVisibility(View.GONE);
                        btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_pay));

                        adapter = new FenqiGridAdapter(RenmaiStagingPayActivity.this,
                                data.fenqi_detail, data.chosed_fenqi_type.periods);
                        adapter.setOnItemSelectedListener(RenmaiStagingPayActivity.this);
                        gvFenqiItem.setAdapter(adapter);
                    }
                    // On step two, the dialog stays open because goToFinanceAccordingStage
                    // dismisses it in its own callbacks. Every other path closes it here.
                    if (step == PAY_STEP_TWO) {
                        goToFinanceAccordingStage();
                    } else {
                        dialog.dismiss();
                    }
                }
                else {
                    // This branch also runs on step two. If the server now refuses installments,
                    // the screen switches to the message view and the button's next tap leaves.
                    canPayStaging = false;
                    tvFenqiName.setVisibility(View.GONE);
                    tvFenqiInfo.setVisibility(View.GONE);
                    gvFenqiItem.setVisibility(View.GONE);
                    tvCannotFenqiInfo.setVisibility(View.VISIBLE);
                    tvCannotFenqiInfo.setText(data.fenqi_message);
                    btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_other_way));
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailed(HttpResponseError err, int statusCode) {
                ToastUtils.showMessage(RenmaiStagingPayActivity.this, err.getReason());
                // Re-enabled so the user can retry after the error toast.
                btnPay.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    private void goToFinanceAccordingStage() {
        // Sends the purchase id as a string along with the current period, coordinates and device
        // id.
        PayApi.renmaiCheckStage(this, String.valueOf(purchaseId), period, lat, lng, macId, new AbsHttpResponse<RenmaiCheckStageModel>() {
            @Override
            public void onSuccess(RenmaiCheckStageModel object, int statusCode) {
                Intent intent = new Intent(RenmaiStagingPayActivity.this, FinanceIdentifyActivity.class);
                intent.putExtra("intent_in_finance_show_type", object.data.stage);
                intent.putExtra("purchase_id", purchaseId);
                intent.putExtra("periods", period);
                // Extra data depends on stage: 0 adds the amount, order detail and addition
                // amount; 1 adds platProtocol; 2 adds bankProtocol. Any other stage gets only the
                // three shared extras.
                if (object.data.stage == 0) {
                    intent.putExtra("applyMoney", object.data.money);
                    intent.putExtra("orderDetail", object.data.ext.orderDetail);
                    intent.putExtra("additionAmt", object.data.ext.additionAmt);
                }
                if (object.data.stage == 2) {
                    intent.putExtra("bankProtocol", object.data.ext.bankProtocol);
                }
                if (object.data.stage == 1) {
                    intent.putExtra("platProtocol", object.data.ext.platProtocol);
                }
                startActivityForResult(intent, REQUEST_CODE_PAY);
                dialog.dismiss();
            }

            @Override
            public void onFailed(HttpResponseError err, int statusCode) {
                ToastUtils.showMessage(RenmaiStagingPayActivity.this, err.getReason());
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the identify screen's outcome: RESULT_OK becomes 2003023900, RESULT_CANCELED
        // becomes 2003023901, and RESULT_FIRST_USER becomes -2003023900 with the returned data
        // forwarded. Any other code leaves this screen open.
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == RESULT_OK) {
                setResult(2003023900);
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                setResult(2003023901);
                finish();
            }
            if (resultCode == RESULT_FIRST_USER) {
                setResult(-2003023900, data);
                finish();
            }
        }
    }

    /**
     * Called by the grid adapter on a pick. The three amounts fill the same two labels that step
     * one filled, with fenqi_rate shown in the interest bracket.
     */
    @Override
    public void onItemSelected(float total_money, float need_all_money, float fenqi_rate, int period) {
        tvFenqiMoney.setText("¥" + String.valueOf(total_money) + " (含手续费)");
        tvFenqiInfo.setText("应还总额¥" + String.valueOf(need_all_money) +
                "(含利息¥" + String.valueOf(fenqi_rate) + ")");
        this.period = period;
    }
}
