/*
 * Shows an order's installment options and starts one of two payment flows. initData reads the
 * purchase id and calls getFenqiInfo in step one, which fetches the options from PayApi and fills
 * the panel and period grid. The pay button calls it again in step two to launch HuabaiPayActivity
 * with the grid's current price and periods. With the down-payment switch on, confirming an amount
 * fetches a quote, and paying creates a down-payment purchase and opens SfPayActivity.
 * selectOrderPeriods, payOrderNumber and originalPurchaseMoney carry state between these requests,
 * and onActivityResult passes both child activities' outcomes back to the caller.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.FenqiGridAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Implements IItemSelectedListener so that both the step-one grid adapter and the down-payment
 * quote adapter report the user's choice to onItemSelected.
 */
public class StagingPayActivity extends BaseActivity implements IItemSelectedListener {

  /**
   * Extra key for the purchase id; initData reads it with a default of 0 when the extra is absent.
   */
  public static final String INTENT_IN_PURCHASE_ID = "intent_in_purchase_id";
  private static final String TAG = StagingPayActivity.class.getSimpleName();
  /**
   * Step values passed to getFenqiInfo: step one fills the screen and saves the order values, step
   * two launches HuabaiPayActivity with the grid's current choice.
   */
  private static final int PAY_STEP_ONE = 1;
  private static final int PAY_STEP_TWO = 2;
  /**
   * Request code for HuabaiPayActivity; onActivityResult forwards its RESULT_OK, RESULT_CANCELED
   * and RESULT_FIRST_USER outcomes to this activity's caller.
   */
  private static final int REQUEST_CODE_PAY = 1001;
  private static final int SF_FENQI_RESULT = 501; //首付分期页取消返回时的结果
  private static final int SF_FENQI_CODE = 1003;  //打开SfPayActivity的请求码

  private long mOrderId;
  private String mCourseName;
  private float mFenqiMoney;
  private long purchaseId;
  private FenqiGridAdapter adapter;
  /**
   * Set from can_use_fenqi on each successful fetch; it decides whether the pay button starts
   * installment payment or returns result code 999.
   */
  private boolean canPayStaging;
  private TextView tvOrderId;
  private TextView tvCourseName;
  private TextView tvFenqiMoney;
  private TextView tvFenqiName;
  private TextView tvFenqiInfo;
  private TextView tvCannotFenqiInfo;
  private GridView gvFenqiItem;
  private RelativeLayout rlFenqiInfo;
  private LinearLayout messageLayout;
  private Button btnPay;
  private LinearLayout llFenqiPanel;
  private ImageView changeFenqi;
  private LinearLayout sfFenqiLayout; //首付分期显示区域
  private LinearLayout sfChangePayType; //切换支付方式， 以及取消分期界面
  private RelativeLayout sfFenqiHelp; //取消首付分期以及查看帮助
  private EditText maximumAmount; //首付金额
  private TextView sfFenqiConfirm; //确定分期按钮
  private boolean sfIsCheck = false; //是否开启首付分期
  /**
   * True means the next tap on sfFenqiConfirm requests a quote; false means a quote is shown and
   * locked, so the next tap reopens editing. setSfConfirmState sets it to the opposite of its
   * argument.
   */
  private boolean sfIsConfirm = true; //点击 “确定/修改” 按钮
  private TextView sfMoney;  //首付
  private TextView sfFenqiMoney; //分期
  private TextView sfFenqiTotalMoney; //总金额
  private String purchaseMoney;  //分期总金额
  private String originalPurchaseMoney; //原始总金额
  private String payOrderNumber; //订单号
  /**
   * Written by the step-one fetch, by each quote and by onItemSelected; both down-payment requests
   * send it as a string.
   */
  private int selectOrderPeriods; //选择期数
  private View popView;
  private PopupWindow popupWindow;
  private SharedPreferences preferences;
  private SfFqOrderInfoModel.UnionDetailItem unionDetailItem; //用于支付的分期详情
  private SfFqOrderInfoModel.Data data;
  /**
   * One loading dialog shared by every request here; each callback dismisses it on both success
   * and failure.
   */
  final LoadingDialog dialog = LoadingDialog.getInstance();

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_staging_pay;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBack(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackClicked();
      }
    });
    setTitle(R.string.pay_sdk_fenqi_title);

    // Private preference file holding the isPopShow flag that showPopWindow checks.
    preferences = getSharedPreferences("isPopFirstShow", MODE_PRIVATE);

    initView();
    initData();
    initListener();
  }

  private void initView() {
    llFenqiPanel = (LinearLayout) findViewById(R.id.pay_sdk_ll_activity_staging_pay);
    changeFenqi = (ImageView) findViewById(R.id.pay_sdk_switch_to_change_fenqi);
    tvOrderId = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_order_id);
    tvCourseName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_course_name);
    tvFenqiMoney = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_money);
    tvFenqiName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_name_way);
    tvFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_fenqi_info);
    gvFenqiItem = (GridView) findViewById(R.id.pay_sdk_fenqi_gv_choose);
    sfFenqiLayout = (LinearLayout) findViewById(R.id.pay_sdk_sf_fenqi_ll);
    sfFenqiConfirm = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_btn_confirm);
    tvCannotFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_cannot_pay_in_staging);
    btnPay = (Button) findViewById(R.id.pay_sdk_fenqi_btn_pay);
    rlFenqiInfo = (RelativeLayout) findViewById(R.id.pay_sdk_fenqi_rl_can_info);
    messageLayout = (LinearLayout) findViewById(R.id.pay_sdk_sf_fenqi_message_ll);
    changeFenqi.setImageResource(R.drawable.ic_pay_check_button_close);
    sfChangePayType = (LinearLayout) findViewById(R.id.pay_sdk_change_paytype);
    sfFenqiHelp = (RelativeLayout) findViewById(R.id.pay_sdk_sf_fenqi_help);
    maximumAmount = (EditText) findViewById(R.id.pay_sdk_sf_fenqi_maximum_amount);
    sfFenqiTotalMoney = (TextView) findViewById(R.id.pay_sdk_sf_total_money);
    sfMoney = (TextView) findViewById(R.id.pay_sdk_sf_money);
    sfFenqiMoney = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_money);
    // The popup view is inflated once and reused; the window is full screen and not focusable, and
    // showPopWindow displays it.
    popView = getLayoutInflater().inflate(R.layout.sf_fenqi_pop_window,null);
    popupWindow = new PopupWindow(popView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
  }

  //第一次进入获得分期详情
  private void initData() {
    // 0 when the extra is missing; getFenqiInfo sends the id exactly as read.
    purchaseId = getIntent().getLongExtra(INTENT_IN_PURCHASE_ID, 0);
    dialog.isShowing();
    getFenqiInfo(PAY_STEP_ONE);
  }


  private void initListener() {
    btnPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The pay button checks the down-payment switch first, then whether the last fetch allowed
        // installments.
        if(!sfIsCheck) {
          if (canPayStaging) {
            //去分期支付
            getFenqiInfo(PAY_STEP_TWO);
          } else {
            //选择其他支付方式
            setResult(999);
            finish();
          }
        } else {
          //去支付首付分期
          dialog.show(getSupportFragmentManager(), TAG);
          // Sends the order id saved by getFenqiInfo, the currently selected period count and the
          // raw text of the amount field.
          PayApi.CreateDownpaymentFenqiPurchase(StagingPayActivity.this, String.valueOf(mOrderId), String.valueOf(selectOrderPeriods), maximumAmount.getText().toString(), new AbsHttpResponse<DownpaymentFenqiModel>() {
            @Override
            public void onSuccess(DownpaymentFenqiModel model, int code) {
              dialog.dismiss();
              // The returned model goes to SfPayActivity as a serializable extra with the purchase
              // id as a string; the outcome arrives in onActivityResult under SF_FENQI_CODE.
              Intent intent = new Intent(StagingPayActivity.this,SfPayActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("sfOrderInfo",model);
              bundle.putString("purchase_id",String.valueOf(purchaseId));
              intent.putExtras(bundle);
              startActivityForResult(intent,SF_FENQI_CODE);
            }

            @Override
            public void onFailed(HttpResponseError e, int code) {
              dialog.dismiss();
              ToastUtils.showMessage(StagingPayActivity.this, e.getReason());
            }
          });
        }
      }
    });
    changeFenqi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(!sfIsCheck){  //开启首付分期
          sfFenqiLayout.setVisibility(View.VISIBLE);
          // Opening the switch starts in edit mode: the amount is editable, the confirm button
          // reads 确定 and pay stays disabled until a quote succeeds.
          setSfConfirmState(false);
          changeFenqi.setImageResource(R.drawable.ic_pay_check_button_open);
          sfIsCheck = true;
        }else{  //关闭首付分期
          changeFenqi.setImageResource(R.drawable.ic_pay_check_button_close);
          sfFenqiLayout.setVisibility(View.GONE);
          btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this,R.color.orange));
          btnPay.setEnabled(true);
          messageLayout.setVisibility(View.GONE);
          // Refetching in step one restores the plain installment grid and texts that a
          // down-payment quote replaced.
          getFenqiInfo(PAY_STEP_ONE);
          sfIsCheck = false;
        }
      }
    });
    maximumAmount.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the amount while the switch is on disables pay; typing again does not re-enable
        // it by itself, a successful quote does.
        if(maximumAmount.length() == 0 && sfIsCheck){
          btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this,R.color.grey_400));
          btnPay.setEnabled(false);
        }
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    sfFenqiConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the flag is true, request a quote for the typed amount; when false, a quote is on
        // screen and the tap only unlocks the field for editing.
        if(sfIsConfirm){
          dialog.show(getSupportFragmentManager(), TAG);
          // Quotes against the original order total, the selected period count, the typed down
          // payment and the order number, all saved by the step-one fetch.
          PayApi.getSfFenqiOrderInfo(StagingPayActivity.this, originalPurchaseMoney, String.valueOf(selectOrderPeriods), maximumAmount.getText().toString(), payOrderNumber, new AbsHttpResponse<SfFqOrderInfoModel>() {
            @Override
            public void onSuccess(SfFqOrderInfoModel model, int code) {
              dialog.dismiss();
              btnPay.setEnabled(true);
              data = (SfFqOrderInfoModel.Data) model.getResult();
              // The quote's options replace the grid with the server's chosen option preselected;
              // this local adapter shadows the field, so the field still holds the step-one
              // FenqiGridAdapter.
              SfFenqiGridAdapter adapter = new SfFenqiGridAdapter(StagingPayActivity.this,data.union_detail,data.chosed_union_detail.periods);
              selectOrderPeriods = data.chosed_union_detail.periods;
              adapter.setOnItemSelectedListener(StagingPayActivity.this);
              gvFenqiItem.setAdapter(adapter);

              messageLayout.setVisibility(View.VISIBLE);
              unionDetailItem = data.chosed_union_detail;
              sfFenqiTotalMoney.setText(data.chosed_union_detail.purchase_total_money); //总金额
              sfMoney.setText(data.chosed_union_detail.downpayment+"元+");   //首付
              sfFenqiMoney.setText(data.chosed_union_detail.chosed_fenqi_money+"元"); //分期
              tvFenqiMoney.setText("¥" + data.chosed_union_detail.fenqi_total_money + " (含手续费)");
              tvFenqiInfo.setText("应还总额¥" + data.chosed_union_detail.purchase_total_money
                      + "(含利息¥" + data.chosed_union_detail.plat_fee + ")");
              // With the flag still true from the tap, this locks the amount field, relabels the
              // button 修改, enables pay and sets the flag to false for the next tap.
              setSfConfirmState(sfIsConfirm);
            }

            @Override
            public void onFailed(HttpResponseError e, int code) {
              dialog.dismiss();
              ToastUtils.showMessage(StagingPayActivity.this, e.getReason());
            }
          });
        }else{
          setSfConfirmState(sfIsConfirm);
        }
      }
    });
  }

  /**
   * Switches the down-payment panel between its two states: true locks the amount and enables pay,
   * false unlocks it and disables pay. Example: opening the switch passes false, leaving
   * sfIsConfirm true, so the next confirm tap requests a quote.
   */
  public void setSfConfirmState(boolean isConfirm){
    if(isConfirm){
      sfFenqiConfirm.setBackgroundResource(R.drawable.shape_pay_sdk_orange_no_corner_transparent_bg);
      sfFenqiConfirm.setText("修改");
      sfFenqiConfirm.setTextColor(ContextCompat.getColor(this, R.color.orange));
      maximumAmount.setEnabled(false);
      btnPay.setBackgroundColor(ContextCompat.getColor(this,R.color.orange));
      btnPay.setEnabled(true);
      sfIsConfirm = false;
    }else{
      sfFenqiConfirm.setBackgroundResource(R.drawable.shape_pay_sdk_orange_no_corner);
      sfFenqiConfirm.setText("确定");
      sfFenqiConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
      maximumAmount.setEnabled(true);
      btnPay.setEnabled(false);
      btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this,R.color.grey_400));
      sfIsConfirm = true;
    }
  }

  @Override
  public void onBackPressed() {
    onBackClicked();
  }

  /**
   * Both the toolbar back button and the system back key report RESULT_CANCELED to the caller.
   */
  private void onBackClicked() {
    setResult(RESULT_CANCELED);
    finish();
  }

  //花呗支付，获取分期详情
  private void getFenqiInfo(final int step) {
    btnPay.setEnabled(false);
    dialog.show(getSupportFragmentManager(), TAG);
    // Every call refetches the order from the server; the pay button is disabled until either
    // callback enables it again.
    PayApi.getFenqiOrderInfo(this, purchaseId, 1, new AbsHttpResponse<FqOrderInfoModel>() {
      @Override
      public void onSuccess(FqOrderInfoModel model, int code) {
        // The first-run popup is offered on every successful fetch until the user has tapped it
        // once.
        showPopWindow();
        dialog.dismiss();
        llFenqiPanel.setVisibility(View.VISIBLE);
        btnPay.setEnabled(true);
        FqOrderInfoModel.Data data = model.getResult();
        tvOrderId.setText(String.valueOf(data.purchase_id));
        tvCourseName.setText(data.course_name);
        mOrderId = data.purchase_id;
        mCourseName = data.course_name;
        if (data.can_use_fenqi) {
          canPayStaging = true;
          //如果可以使用分期
          if (step == PAY_STEP_ONE) {
            mFenqiMoney = data.chosed_fenqi_type.fenqi_total_money;
            tvFenqiMoney.setText("¥" + String.valueOf(data.chosed_fenqi_type.fenqi_total_money) + " (含手续费)");
            tvFenqiInfo.setText("应还总额¥" + String.valueOf(data.chosed_fenqi_type.fenqi_need_all_money)
                    + "(含利息¥" + String.valueOf(data.chosed_fenqi_type.fenqi_need_all_rate_fee) + ")");
            rlFenqiInfo.setVisibility(View.VISIBLE);
            sfFenqiHelp.setVisibility(View.VISIBLE);
            sfChangePayType.setVisibility(View.VISIBLE);
            tvCannotFenqiInfo.setVisibility(View.GONE);
            btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_pay));
            // The saved periods, order number and original total feed the down-payment quote and
            // purchase requests.
            selectOrderPeriods = data.chosed_fenqi_type.periods;
            purchaseMoney = String.valueOf(data.chosed_fenqi_type.fenqi_total_money);
            payOrderNumber = String.valueOf(data.purchase_id);
            originalPurchaseMoney = String.valueOf(data.purchase_money);
            // Stored in the field because step two reads its price and periods when launching
            // HuabaiPayActivity.
            adapter = new FenqiGridAdapter(StagingPayActivity.this, data.fenqi_detail, data.chosed_fenqi_type.periods);
            adapter.setOnItemSelectedListener(StagingPayActivity.this);
            gvFenqiItem.setAdapter(adapter);
          }
          // Step two only comes from the pay button while canPayStaging is true; only a successful
          // fetch with can_use_fenqi sets that, and the first such fetch runs in step one and
          // builds the adapter.
          if (step == PAY_STEP_TWO) {
            //调用花呗支付相关方法
            HuabaiPayActivity.launch(StagingPayActivity.this, purchaseId, adapter.getPrice(),
                    adapter.getPeriods(), REQUEST_CODE_PAY);
          }
        } else {
          // Without installments, the panel shows the full order price and the server's message,
          // and the pay button turns into the other-payment choice that returns 999.
          canPayStaging = false;
          tvFenqiMoney.setText("¥" + String.valueOf(data.purchase_money) + " (含手续费)");
          rlFenqiInfo.setVisibility(View.GONE);
          sfFenqiHelp.setVisibility(View.GONE);
          sfChangePayType.setVisibility(View.GONE);
          tvCannotFenqiInfo.setVisibility(View.VISIBLE);
          tvCannotFenqiInfo.setText(data.fenqi_message);
          btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_other_way));
        }
      }

      @Override
      public void onFailed(HttpResponseError e, int code) {
        dialog.dismiss();
        // Re-enables pay after a failure so the user can retry or leave.
        btnPay.setEnabled(true);
        ToastUtils.showMessage(StagingPayActivity.this, e.getReason());
      }
    });
  }

  private void showPopWindow(){
    // Shown unless isPopShow is set; the flag is written only when the popup view itself is
    // tapped.
    if(!preferences.getBoolean("isPopShow",false)) {
      popupWindow.setTouchable(true);
      popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
      popView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popupWindow.dismiss();
          // commit writes synchronously, so the flag is already stored when the next fetch checks
          // it.
          preferences.edit().putBoolean("isPopShow", true).commit();
        }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Outcomes from HuabaiPayActivity are passed to the caller unchanged; any other result code
    // leaves this screen open.
    if (requestCode == REQUEST_CODE_PAY) {
      //-1成功 0取消 1失败
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      }
      if(resultCode == RESULT_CANCELED){
        setResult(RESULT_CANCELED);
        finish();
      }
      if(resultCode == RESULT_FIRST_USER){
        // RESULT_FIRST_USER keeps the returned intent so the caller also receives its extras.
        setResult(RESULT_FIRST_USER, data);
        finish();
      }
    }
    // A cancelled down-payment page is reported as SF_FENQI_RESULT rather than RESULT_CANCELED, so
    // the caller can tell it apart from leaving this screen; other codes only show a toast and
    // keep the screen open.
    if(requestCode == SF_FENQI_CODE){
      if(resultCode == RESULT_CANCELED){
        setResult(SF_FENQI_RESULT);
        finish();
      }else if(resultCode == RESULT_OK){
        setResult(RESULT_OK);
        finish();
      }else{
        ToastUtils.showMessage(this,"支付取消");
      }
    }
  }

  @Override
  public String getTAG() {
    return TAG;
  }

  //分期金额，应还总额，利息，选择的期数
  @Override
  public void onItemSelected(float totoalMoney, float fenqi, float rate, int selectPeriods) {
    tvFenqiMoney.setText("¥" + String.valueOf(totoalMoney) + " (含手续费)");
    tvFenqiInfo.setText("应还总额¥" + String.valueOf(fenqi)
            + "(含利息¥" + String.valueOf(rate) + ")");
    selectOrderPeriods = selectPeriods;
  }
}
