package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.dialog.FinanceSelectWayDialog;
import com.baijiahulian.pay.sdk.fragment.PayBalanceFragment;
import com.baijiahulian.pay.sdk.fragment.SelectBankCardFragment;
import com.baijiahulian.pay.sdk.fragment.SelectPayWayFragment;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.third.ThirdPay;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * 支付页: shows the order and its ways to pay (SelectPayWayFragment) and carries out the chosen way;
 * the result goes back to the caller as a BJPay.PayResultCode.
 */
public class PayActivity extends BaseActivity implements IStepListener {
    private static final String TAG = PayActivity.class.getSimpleName();

    private static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    private static final String INTENT_IN_SERIAL_PAY_TYPE = "pay_type";
    private static final String INTENT_IN_FLOAT_AMOUNT = "amount";
    private static final String INTENT_IN_INT_STAGE = "stage";
    private static final String INTENT_IN_BOOL_IS_GSX_PAY = "is_gsx_pay";

    private static final int CODE_PAY_ALIPAY = 401, CODE_PAY_WEIXIN = 402, CODE_PAY_UNION = 403, CODE_PAY_HUABAI = 404;
    private static final int CODE_BIND_CARD = 405, CODE_SET_PASSWORD = 406, CODE_STAGING = 407, CODE_RENMAI = 408;

    private static final String TAG_BALANCE = "pay_balance", TAG_SELECT_CARD = "select_card", TAG_FINANCE = "finance_select";

    private OrderInfoModel.OrderInfo mOrderInfo;
    private OrderInfoModel.BankInfo[] mBankList;
    private boolean mHasPayPwd;
    private DialogFragment mStepDialog;

    public static Intent createIntent(Context context, long orderId, boolean isGSXPay) {
        return createIntent(context, BJPay.PayType.TYPE_UNDEFINE, orderId, isGSXPay);
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long orderId, boolean isGSXPay) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, orderId);
        intent.putExtra(INTENT_IN_SERIAL_PAY_TYPE, payType);
        intent.putExtra(INTENT_IN_BOOL_IS_GSX_PAY, isGSXPay);
        return intent;
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long orderId, float amount, int stage) {
        return createIntent(context, payType, orderId, amount, stage, true);
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long orderId, float amount, int stage, boolean isGSXPay) {
        Intent intent = createIntent(context, payType, orderId, amount, isGSXPay);
        intent.putExtra(INTENT_IN_INT_STAGE, stage);
        return intent;
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long orderId, float amount, boolean isGSXPay) {
        Intent intent = createIntent(context, payType, orderId, isGSXPay);
        intent.putExtra(INTENT_IN_FLOAT_AMOUNT, amount);
        return intent;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pay_sdk_pay_title);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancel();
            }
        });
        if (savedInstanceState != null) return;
        long purchaseId = getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0);
        BJPay.PayType payType = (BJPay.PayType) getIntent().getSerializableExtra(INTENT_IN_SERIAL_PAY_TYPE);
        // An instalment with its amount and periods goes straight to Huabei.
        if (payType == BJPay.PayType.TYPE_HUABAI && getIntent().hasExtra(INTENT_IN_INT_STAGE)) {
            HuabaiPayActivity.launch(this, purchaseId, getIntent().getFloatExtra(INTENT_IN_FLOAT_AMOUNT, 0),
                    getIntent().getIntExtra(INTENT_IN_INT_STAGE, 1), CODE_PAY_HUABAI);
        }
        SelectPayWayFragment fragment = new SelectPayWayFragment();
        Bundle args = new Bundle();
        args.putLong(SelectPayWayFragment.INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        if (payType != null && payType != BJPay.PayType.TYPE_UNDEFINE && payType != BJPay.PayType.TYPE_HUABAI)
            args.putSerializable(SelectPayWayFragment.INTENT_IN_SERIAL_PAY_TYPE, payType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.pay_sdk_pay_fragment, fragment).commit();
    }

    /**
     * Results of the steps:
     * SelectPayWayFragment (PayWay, OrderInfo, has password, BankInfo[]) or (error code, reason);
     * PayBalanceFragment (1, paid, code, msg) or (3) to set the pay password;
     * SelectBankCardFragment () to add a card or (BankInfo) to pay with it.
     */
    @Override
    public void onStepFinished(Object... data) {
        if (data.length == 0) {
            dismissStepDialog();
            startActivityForResult(BindNewCardActivity.createIntent(this, mOrderInfo), CODE_BIND_CARD);
        } else if (data[0] instanceof OrderInfoModel.PayWay) {
            mOrderInfo = (OrderInfoModel.OrderInfo) data[1];
            mHasPayPwd = (Boolean) data[2];
            mBankList = (OrderInfoModel.BankInfo[]) data[3];
            payBy(((OrderInfoModel.PayWay) data[0]).action);
        } else if (data[0] instanceof OrderInfoModel.BankInfo) {
            dismissStepDialog();
            startActivityForResult(BindNewCardActivity.createIntent(this, mOrderInfo, ((OrderInfoModel.BankInfo) data[0]).card_id), CODE_BIND_CARD);
        } else if (data.length == 2) {
            returnError((Integer) data[0], (String) data[1]);
        } else if ((Integer) data[0] == PayBalanceFragment.ACTION_PAY) {
            if ((Boolean) data[1]) {
                dismissStepDialog();
                returnSuccess();
            } else {
                ToastUtils.showMessage(this, (String) data[3]);
            }
        } else if ((Integer) data[0] == PayBalanceFragment.ACTION_BIND_NEW_CARD) {
            dismissStepDialog();
            startActivityForResult(SetPayPasswordActivity.createIntent(this), CODE_SET_PASSWORD);
        }
    }

    @Override
    public void onStepCancel() {
        dismissStepDialog();
    }

    private void payBy(String action) {
        if (action == null) return;
        switch (action) {
            case Constants.PayAction.PAY_WAY_ALIPAY:
                ThirdPay.pay(this, mOrderInfo.purchase_id, mOrderInfo.need_pay_money, ThirdPay.PayType.PAY_ALIPAY, CODE_PAY_ALIPAY);
                break;
            case Constants.PayAction.PAY_WAY_WEIXIN:
                ThirdPay.pay(this, mOrderInfo.purchase_id, mOrderInfo.need_pay_money, ThirdPay.PayType.PAY_WEIXIN, CODE_PAY_WEIXIN);
                break;
            case Constants.PayAction.PAY_WAY_UNION:
                ThirdPay.pay(this, mOrderInfo.purchase_id, mOrderInfo.need_pay_money, ThirdPay.PayType.PAY_UNION, CODE_PAY_UNION);
                break;
            case Constants.PayAction.PAY_WAY_BALANCE: {
                PayBalanceFragment fragment = new PayBalanceFragment();
                Bundle args = new Bundle();
                args.putSerializable(PayBalanceFragment.INTENT_IN_SERIAL_ORDER_INFO, mOrderInfo);
                args.putBoolean(PayBalanceFragment.INTENT_IN_BOOL_HAS_PWD, mHasPayPwd);
                fragment.setArguments(args);
                showStepDialog(fragment, TAG_BALANCE);
                break;
            }
            case Constants.PayAction.PAY_WAY_BANK:
                if (mBankList == null || mBankList.length == 0) {
                    startActivityForResult(BindNewCardActivity.createIntent(this, mOrderInfo), CODE_BIND_CARD);
                } else {
                    SelectBankCardFragment fragment = new SelectBankCardFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(SelectBankCardFragment.INTENT_IN_SERIAL_ORDER_INFO, mOrderInfo);
                    args.putSerializable(SelectBankCardFragment.INTENT_IN_SERIAL_BANK_INFO, mBankList[0]);
                    args.putInt(SelectBankCardFragment.INTENT_IN_INT_ARRAY_SIZE, mBankList.length);
                    for (int i = 0; i < mBankList.length; i++)
                        args.putSerializable(SelectBankCardFragment.INTENT_IN_ARRAY_SERIAL_BANK_INFO + i, mBankList[i]);
                    fragment.setArguments(args);
                    showStepDialog(fragment, TAG_SELECT_CARD);
                }
                break;
            case Constants.PayAction.PAY_WAY_HUABAI:
                startStaging(StagingPayActivity.class, StagingPayActivity.INTENT_IN_PURCHASE_ID, CODE_STAGING);
                break;
            case "renmai":
                startStaging(RenmaiStagingPayActivity.class, RenmaiStagingPayActivity.INTENT_IN_PURCHASE_ID, CODE_RENMAI);
                break;
            default:
                ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_way_not_support));
                break;
        }
    }

    private void startStaging(Class<? extends Activity> clazz, String key, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, mOrderInfo.purchase_id);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 分期方式选择
     */
    public void showFinanceSelectFragment(OrderInfoModel.FinanceInfo financeInfo, OrderInfoModel.OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        FinanceSelectWayDialog dialog = new FinanceSelectWayDialog();
        Bundle args = new Bundle();
        args.putSerializable(FinanceSelectWayDialog.KEY_FENQI_INFO, financeInfo);
        dialog.setArguments(args);
        dialog.setOnFinanceSelectedListener(new FinanceSelectWayDialog.OnFinanceSelectedListener() {
            @Override
            public void onFinanceSelected(int type) {
                dismissStepDialog();
                payBy(type == FinanceSelectWayDialog.FINANCE_TYPE_RENMAI ? "renmai" : Constants.PayAction.PAY_WAY_HUABAI);
            }
        });
        showStepDialog(dialog, TAG_FINANCE);
    }

    private void showStepDialog(DialogFragment dialog, String tag) {
        dismissStepDialog();
        mStepDialog = dialog;
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void dismissStepDialog() {
        if (mStepDialog != null) {
            mStepDialog.dismissAllowingStateLoss();
            mStepDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAY_ALIPAY:
            case CODE_PAY_WEIXIN:
            case CODE_PAY_UNION:
            case CODE_PAY_HUABAI:
            case CODE_STAGING:
                // As at the cashier desk: RESULT_OK paid; a cancel or a failure is shown and the
                // user stays here to choose again.
                if (resultCode == Activity.RESULT_OK) {
                    returnSuccess();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_result_cancel));
                } else if (resultCode == Activity.RESULT_FIRST_USER && data != null) {
                    ToastUtils.showMessage(this, data.getStringExtra(ThirdPay.RESULT_STR_MSG));
                }
                break;
            case CODE_BIND_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    returnSuccess();
                } else if (resultCode == 1 && data != null) {
                    ToastUtils.showMessage(this, data.getStringExtra(BindNewCardActivity.INTENT_OUT_STR_REASON));
                }
                break;
            case CODE_SET_PASSWORD:
                // With the password set, the balance way is offered again.
                if (resultCode == BJPay.PayResultCode.CODE_PAY_RESULT_OK) {
                    mHasPayPwd = true;
                    payBy(Constants.PayAction.PAY_WAY_BALANCE);
                }
                break;
            case CODE_RENMAI:
                if (resultCode == BJPay.PayResultCode.CODE_PAY_APPLY_RESULT_OK
                        || resultCode == BJPay.PayResultCode.CODE_PAY_APPLY_RESULT_ERROR) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        returnCancel();
    }

    private void returnSuccess() {
        setResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK);
        finish();
    }

    private void returnCancel() {
        setResult(BJPay.PayResultCode.CODE_PAY_RESULT_CANCEL);
        finish();
    }

    private void returnError(int code, String reason) {
        Intent intent = new Intent();
        intent.putExtra(BJPay.INTENT_OUT_INT_CODE, code);
        intent.putExtra(BJPay.INTENT_OUT_STR_MSG, reason);
        setResult(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, intent);
        finish();
    }
}
