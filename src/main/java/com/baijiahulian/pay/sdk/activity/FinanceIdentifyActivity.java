/*
 * Hosts the steps of a staged finance application in a single container, swapping among success,
 * identity, bank-card and supplementary-info fragments by a stage number. The starting stage and
 * purchase id come from the intent; initData also reads a coarse location and a stored device id,
 * which accompany every later stage check. Each step fragment reports completion through
 * onNextStep. That asks the server for the next stage, refreshes the amount and protocol strings
 * from the response, and shows the matching fragment. Back navigation raises a warning dialog on
 * every stage but success, and bank-card choice runs through a dialog whose pick is pushed into
 * the add-card fragment.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiCheckStageModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.FinanceSelectUserBankDialog;
import com.baijiahulian.pay.sdk.dialog.FinanceTipDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.fragment.FinanceAddCardFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceIdentifyFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceSelectBankTypeFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceSupplyFragment;
import com.baijiahulian.pay.sdk.fragment.RenmaiApplySuccessFragment;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.PayGPSUtil;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * 金融签名界面
 */
public class FinanceIdentifyActivity extends BaseActivity implements IFinanceOnNextStepListener {
    
    private static final String TAG = FinanceIdentifyActivity.class.getSimpleName();

    /**
     * Intent参数，展示界面逻辑类型
     */
    public static final String INTENT_IN_SHOW_TYPE = "intent_in_finance_show_type";
    /**
     * 放款成功
     */
    public static final int TYPE_SUCCESS = 0;
    /***
     * 金融身份认证
     */
    public static final int TYPE_IDENTIFY = 1;
    /**
     * 绑定银行卡
     */
    public static final int TYPE_BIND_CARD = 2;
    /**
     * 补充信息
     */
    public static final int TYPE_SUPPLY = 3;



    /**
     * This one dialog instance is shared by showLoading and dismissLoading. Both check isShowing,
     * so repeated calls neither show it twice nor dismiss a hidden one.
     */
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();


    //购买Id
    private long purchaseId;

    private FrameLayout flContainer;
    //type == TYPE_SUPPLY 补充信息界面
    private FinanceSupplyFragment fragmentSupply;
    //type == TYPE_IDENTIFY 实名认证界面
    private FinanceIdentifyFragment fragmentIdentify;
    //type == TYPE_BIND_CARD 添加银行卡
    private FinanceAddCardFragment fragmentAddCard;
    private FinanceSelectBankTypeFragment fragmentSelectBank;

    /**
     * 第几期
     */
    private int period;


    //type == TYPE_SUCCESS 申请成功
    private RenmaiApplySuccessFragment fragmentApplySuccess;

    //TYPE_SUCCESS  : applyMoney + orderDetail + additionAmt
    private String orderDetail, applyMoney, additionAmt;


    //type == TYPE_BIND_CARD 添加银行卡:  bankProtocol
    //type == TYPE_IDENTIFY 实名认证: platProtocol
    private String bankProtocol, platProtocol;

    /**
     * This field is static, so its value is shared by every instance and outlives this screen. It
     * is written by the add-card fragment callback and by the card dialog, and read when the
     * dialog is built.
     */
    public static int selectPosition = 0;
    /**
     * Defaults to TYPE_IDENTIFY when the intent carries no type. Every stage switch updates it,
     * and it alone decides whether back finishes or warns.
     */
    private int showType = TYPE_IDENTIFY;

    /**
     * These stay at 0 when no coarse location is available, and are sent as-is with every stage
     * check.
     */
    private float lat = 0.0f, lng = 0.0f;
    /**
     * Empty when the shared preference holds no stored id.
     */
    private String macId;
    /**
     * Holds the last successful stage-check response; the string fields below are copied out of
     * it.
     */
    private RenmaiCheckStageModel checkStageModel;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_finance_identify;
    }


    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListeners();
    }

    private void initView() {
        flContainer = findViewById(R.id.fl_pay_sdk_finance_identify);
    }

    private void initData() {

        // Without both the show type and purchase_id extras, initData returns before any fragment
        // is shown. The container then stays empty, and back still warns because showType keeps
        // TYPE_IDENTIFY.
        if (getIntent() == null || !getIntent().hasExtra(INTENT_IN_SHOW_TYPE)
                ||!getIntent().hasExtra("purchase_id"))
            return;

        showType = getIntent().getIntExtra(INTENT_IN_SHOW_TYPE, TYPE_IDENTIFY);
        purchaseId = getIntent().getLongExtra("purchase_id", 0);
        period = getIntent().getIntExtra("periods", 0);

        // Only the strings the starting stage needs are read here. The others stay null until a
        // successful onNextStep fills them from the server.
        if (showType ==  TYPE_SUCCESS) {
            orderDetail = getIntent().getStringExtra("orderDetail");
            applyMoney = getIntent().getStringExtra("applyMoney");
            additionAmt = getIntent().getStringExtra("additionAmt");
        }
        if (showType == TYPE_IDENTIFY) {
            this.platProtocol = getIntent().getStringExtra("platProtocol");
        }
        if (showType == TYPE_BIND_CARD) {
            this.bankProtocol = getIntent().getStringExtra("bankProtocol");
        }

        // Location and device id are gathered before the first fragment appears, so they are ready
        // for the first onNextStep.
        Location location = PayGPSUtil.getCoarseLocation(this);
        if (location != null) {
            lat = (float) location.getLatitude();
            lng = (float) location.getLongitude();
        }

        SharedPreferences sp = getApplicationContext().getSharedPreferences("bj_pay_sdk_sp_const", MODE_PRIVATE);
        macId = sp.getString("bj_pay_sdk_uuid", "");

        switchToFragmentAccordingToType(showType);

    }

    private void initListeners() {
        setBackIcon(R.drawable.ic_finance_black_back);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back follows the same rule as onBackPressed: only the success stage
                // may leave, and it returns RESULT_OK.
                if (showType != TYPE_SUCCESS) {
                    //显示弹窗作为警告
                    showBackWarningDlg();
                    return;
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * showType is recorded before dispatch, so back handling follows the requested stage even when
     * nothing matches. For example, stage 4 from the server sets showType to 4 but matches no
     * case. The current fragment stays on screen, and back now warns.
     */
    private void switchToFragmentAccordingToType(int type) {
        showType = type;
        switch (type) {
            case TYPE_SUCCESS:{
                onPaySuccess();
                break;
            }
            case TYPE_IDENTIFY:
                showIdentifyFragment();
                break;
            case TYPE_BIND_CARD:
                showAddCardFragment();
                break;
            case TYPE_SUPPLY:
                showSupplyFragment();
                break;
        }
    }

    /**
     * 购买成功
     */
    private void onPaySuccess() {
        // When this stage came straight from the intent, any of the three amount strings may be
        // null if its extra was absent.
        setTitle(R.string.pay_sdk_finance_apply_success_title);
        fragmentApplySuccess = new RenmaiApplySuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("applyMoney", applyMoney);
        bundle.putString("orderDetail", orderDetail);
        bundle.putString("additionAmt", additionAmt);
        fragmentApplySuccess.setArguments(bundle);
        switchToFragment(fragmentApplySuccess);
    }

    /**
     * 实名认证
     */
    private void showIdentifyFragment() {
        //展示实名认证界面
        setTitle(R.string.pay_sdk_finance_identify_person_title);
        fragmentIdentify = new FinanceIdentifyFragment();
        Bundle bundle = new Bundle();
        // The identity and add-card fragments take the purchase id as a string under
        // "purchase_id". The supply fragment takes it as a long under "arg_purchase_id", so the
        // key and type must match each fragment.
        bundle.putString("purchase_id", String.valueOf(purchaseId));
        bundle.putString("platProtocol", platProtocol);
        fragmentIdentify.setArguments(bundle);
        fragmentIdentify.setOnNextStepListener(this);
        switchToFragment(fragmentIdentify);
    }

    /**
     * 补充信息
     */
    private void showSupplyFragment() {
        //展示补充界面
        setTitle(R.string.pay_sdk_finance_identify_supply_title);
        fragmentSupply = new FinanceSupplyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("arg_purchase_id", purchaseId);
        bundle.putInt("periods", period);
        fragmentSupply.setArguments(bundle);
        fragmentSupply.setOnNextStepListener(this);
        switchToFragment(fragmentSupply);

    }

    /**
     * 绑定银行卡
     */
    private void showAddCardFragment() {
        setTitle(R.string.pay_sdk_finance_identify_add_card_choose_card);
        fragmentAddCard = new FinanceAddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bankProtocol", bankProtocol);
        bundle.putString("purchase_id", String.valueOf(purchaseId));
        fragmentAddCard.setArguments(bundle);
        // When the fragment has fetched the user's bound cards, the current position is stored in
        // the static field before the selection dialog is built from it.
        fragmentAddCard.setOnUserBindCardListener(new FinanceAddCardFragment.OnUserBindCardListener() {
            @Override
            public void onFetchUserBindedCard(RenmaiUserBindedBankModel model, int selectPosition) {
                FinanceIdentifyActivity.selectPosition = selectPosition;
                showUserBankCardListDlg(model);
            }
        });
        fragmentAddCard.setOnNextStepListener(this);
        switchToFragment(fragmentAddCard);
    }

    /**
     * Each step replaces the container's fragment instead of stacking it, so back never returns to
     * an earlier step. commitAllowingStateLoss lets a network callback that arrives after state
     * saving commit without throwing, though the change may then be lost on restore.
     */
    private void switchToFragment(Fragment fragment) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_pay_sdk_finance_identify, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (showType != TYPE_SUCCESS) {
            //显示弹窗作为警告
            showBackWarningDlg();
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showBackWarningDlg() {
        showDialogFragment(new FinanceTipDialog());
    }

    private void showUserBankCardListDlg(RenmaiUserBindedBankModel model) {
        FinanceSelectUserBankDialog userBankCardListDlg = new FinanceSelectUserBankDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_cards", model);
        bundle.putInt("selectPosition", selectPosition);
        userBankCardListDlg.setArguments(bundle);
        userBankCardListDlg.setArguments(bundle);
        userBankCardListDlg.setOnUserBankCardSelectedListener(new FinanceSelectUserBankDialog.OnUserBankCardSelectedListener() {
            @Override
            public void onUserBankSelected(RenmaiUserBindedBankModel.Data data, int position) {
                // The position is stored even when fragmentAddCard is null. In that case the user
                // only sees a toast and the fragment is not updated.
                FinanceIdentifyActivity.selectPosition = position;
                if (fragmentAddCard == null) {
                    ToastUtils.showMessage(FinanceIdentifyActivity.this, "未知错误，请重试");
                    return;
                }
                fragmentAddCard.setSelectPosition(position);
                // A null card makes the fragment open the bank-type selection screen; a non-null
                // card updates the fragment's shown bank info directly.
                if (data == null) {
                    fragmentAddCard.jumpToSelectBankTypeActivity();
                } else {
                    fragmentAddCard.updateBankTypeInfo(data);
                }
            }
        });
        showDialogFragment(userBankCardListDlg);
    }

    /**
     * executePendingTransactions runs the show right away, so getDialog() already returns the
     * dialog when the dismiss listener is attached. The fragment's class name serves as its tag,
     * which lets the listener find and remove the fragment on dismiss. Removal is skipped while
     * the activity is finishing.
     */
    private void showDialogFragment(final DialogFragment fragment) {
        fragment.show(getSupportFragmentManager().beginTransaction(), fragment.getClass().getSimpleName());
        getSupportFragmentManager().executePendingTransactions();
        fragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinishing()) return;
                FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
                if (f != null) {
                    transition.remove(f);
                }
                transition.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onNextStep() {
        //跳转下一个界面
        showLoading();
        // The purchase id goes as a string, together with the period and the location and device
        // id gathered in initData.
        PayApi.renmaiCheckStage(this, String.valueOf(purchaseId), period, lat, lng, macId, new AbsHttpResponse<RenmaiCheckStageModel>() {
            @Override
            public void onSuccess(RenmaiCheckStageModel model, int rid) {
                dismissLoading();
                checkStageModel = model;
                orderDetail = checkStageModel.data.ext.orderDetail;
                applyMoney = checkStageModel.data.money;
                bankProtocol = checkStageModel.data.ext.bankProtocol;
                platProtocol = checkStageModel.data.ext.platProtocol;
                additionAmt = checkStageModel.data.ext.additionAmt;
                // The stage number from the server picks the next screen. For example, stage 2
                // shows the add-card fragment with the bankProtocol just copied from this
                // response.
                int type = model.data.stage;
                switchToFragmentAccordingToType(type);
            }

            @Override
            public void onFailed(HttpResponseError error, int rid) {
                dismissLoading();
                // On failure only the server's reason is toasted, and the current fragment stays
                // for a retry.
                ToastUtils.showMessage(FinanceIdentifyActivity.this, error.getReason());
            }
        });
    }

    public void showLoading() {
        if (loadingDialog.isShowing()) return;
        loadingDialog.show(getSupportFragmentManager(), getTAG());
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
