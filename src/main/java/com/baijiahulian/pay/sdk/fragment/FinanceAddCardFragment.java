/*
 * Runs a bank-card binding form. On creation it reads a purchase id and a protocol link from its
 * arguments, then loads the user's stored identity and, when present, fills and locks the name and
 * ID fields. The card type comes from one of two places: a bound card passed in through
 * updateBankTypeInfo after OnUserBindCardListener is told about the user's bound cards, or a bank
 * chosen in FinanceSelectBankTypeActivity and returned to onActivityResult. Binding has two
 * ordered steps. getCaptcha validates the holder fields and stores the server's token and
 * bankUUID. bindCard then sends that token with the typed code and, on success, hands control to
 * IFinanceOnNextStepListener. A countdown of one tick per second keeps the get-code view
 * unclickable between requests.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.FinanceSelectBankTypeActivity;
import com.baijiahulian.pay.sdk.activity.PayWebViewActivity;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiRequestCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiVerifyCaptchaModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.FinanceBindCardFailDlg;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.rx.PrintErrorSubscriber;
import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class FinanceAddCardFragment extends BaseFragment {
    public static final String TAG = FinanceAddCardFragment.class.getSimpleName();
    /**
     * Request code for the bank-type picker; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REQUEST_CODE_BANK_NO = 1001;
    /**
     * Static, so every instance shares it and it outlives any single fragment. -1 means no bound
     * card is chosen. It is set by setSelectPosition, reset to -1 when a new bank type is picked,
     * and passed to OnUserBindCardListener.
     */
    public static int selectPosition = -1;
    /**
     * Static. Holds the position last returned by the bank-type picker, which is sent back to the
     * picker when no bound card is chosen.
     */
    public static int noSelectPosition = 0;
    private String purchaseId;
    private String bankProtocol;
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private Disposable subscriptionOfCountdown;
    /**
     * Length of the countdown in seconds; each tick shows countDownTime minus the tick index.
     */
    private long countDownTime = 60;

    private OnUserBindCardListener onUserBindCardListener;
    private IFinanceOnNextStepListener onNextStepListener;

    private RelativeLayout rlCardType;
    private ImageView ivBankIcon;
    private ImageView ivContractCheck;
    private TextView tvBankName;
    private TextView tvGetCaptcha;
    private TextView tvHotLine;
    private TextView tvContract;
    private EditText etCardNumber;
    private EditText etHolderName;
    private EditText etHolderIdNumber;
    private EditText etPhoneNumber;
    private EditText etCaptcha;
    private Button btnBindCard;
    private String bankNo;
    private String bankNumber;
    private String userName;
    private String userIdNumber;
    private String userMobile;
    private String captchaNumber;
    private RenmaiBankListModel.Data selectedBankData;
    /**
     * Starts empty. It is replaced by a bound card's uuid in updateBankTypeInfo or by the value in
     * a captcha response, and is sent with every captcha request.
     */
    private String bankUUID = "";
    /**
     * Set only by a successful captcha request; validHolderBindInfo refuses to bind while it is
     * empty.
     */
    private String token;
    // 是否同意协议
    private boolean isContractChecked = true;
    // 是否没有完善实名认证信息
    private boolean isContract = false;
    // 是否仍需绑卡，绑卡成功后置为 false
    private boolean isBindCardSuccess = true;
    //是否选择的是新卡
    private boolean isSelectNewCard = false;

    public IFinanceOnNextStepListener getOnNextStepListener() {
        return onNextStepListener;
    }

    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    public void setOnUserBindCardListener(OnUserBindCardListener onUserBindCardListener) {
        this.onUserBindCardListener = onUserBindCardListener;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before listeners are attached and before initData, because the fetch
        // that initData starts writes into these views from its callback.
        View root = inflater.inflate(R.layout.fragment_pay_sdk_finance_add_card, container, false);
        initViews(root);
        initListeners();
        initData();

        return root;
    }

    private void initViews(View root) {
        rlCardType = (RelativeLayout) root.findViewById(R.id.rl_finance_card_select_type);
        ivBankIcon = (ImageView) root.findViewById(R.id.iv_finance_card_bank_icon);
        ivContractCheck = (ImageView) root.findViewById(R.id.iv_finance_identify_card_contract_check);
        tvBankName = (TextView) root.findViewById(R.id.tv_finance_card_bank_name);
        tvGetCaptcha = (TextView) root.findViewById(R.id.tv_finance_card_tip_holder_captcha);
        tvHotLine = (TextView) root.findViewById(R.id.tv_pay_sdk_finance_card_custom_phone);
        tvContract = (TextView) root.findViewById(R.id.tv_finance_identify_card_jump_contract);
        etCardNumber = (EditText) root.findViewById(R.id.et_finance_identify_card_bank_number);
        etHolderName = (EditText) root.findViewById(R.id.et_finance_identify_card_holder_name);
        etHolderIdNumber = (EditText) root.findViewById(R.id.et_finance_identify_card_holder_id_number);
        etPhoneNumber = (EditText) root.findViewById(R.id.et_finance_identify_card_holder_phone_number);
        etCaptcha = (EditText) root.findViewById(R.id.et_finance_identify_card_holder_captcha);
        btnBindCard = (Button) root.findViewById(R.id.btn_finance_identify_card_bind_action);
    }

    private void initListeners() {
        rlCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchUserBindedCard();
            }
        });

        tvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha();
            }
        });

        btnBindCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is logged on every tap, whether or not the agreement is
                // checked.
                if (isContractChecked) {
                    bindCard();
                } else {
                    ToastUtils.showMessage(getActivity(), "尚未同意协议");
                }

                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE,
                        HubbleConstants.BJP_PAY_SDK_Event_BindCard, null,null);
            }
        });

        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing when no protocol link came in the arguments or the link is
                // empty.
                if (bankProtocol == null || bankProtocol.equals("")) return;
                PayWebViewActivity.launch(getActivity(), bankProtocol);
            }
        });

        tvHotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.callPhone(getActivity(), "4000000000");
            }
        });

        ivContractCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the agreement flag, which starts true, and swaps the checkbox icon to
                // match.
                isContractChecked = !isContractChecked;
                if (isContractChecked) {
                    ivContractCheck.setImageResource(R.drawable.ic_finance_identify_check_contract_on);
                } else {
                    ivContractCheck.setImageResource(R.drawable.ic_finance_identify_check_contract_off);
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, purchaseId stays null and no identity fetch runs, so isContract stays
        // false and the name and ID checks in validHolderInfo are skipped.
        if (bundle != null) {
            purchaseId = bundle.getString("purchase_id");
            bankProtocol = bundle.getString("bankProtocol");
            fetchUserCertInfo();
        }
    }

    private void fetchUserCertInfo() {
        showLoading();
        PayApi.renmaiGetUserCert(getActivity(), new AbsHttpResponse<RenmaiUseCertModel>() {
            @Override
            public void onSuccess(RenmaiUseCertModel data, int statusCode) {
                dismissLoading();

                // No stored identity sets isContract, which makes validHolderInfo validate the
                // typed name and ID.
                if (data.data == null) {
                    isContract = true;
                    return;
                }
                // A non-empty stored value fills the field and disables it. An empty value leaves
                // it editable.
                if (!TextUtils.isEmpty(data.data.userName)) {
                    etHolderName.setEnabled(false);
                    etHolderName.setText(data.data.userName);
                } else {
                    etHolderName.setEnabled(true);
                }

                if (!TextUtils.isEmpty(data.data.userIdNumber)) {
                    etHolderIdNumber.setEnabled(false);
                    etHolderIdNumber.setText(data.data.userIdNumber);
                } else {
                    etHolderIdNumber.setEnabled(true);
                }

                isContract = false;
            }

            @Override
            public void onFailed(HttpResponseError e, int statusCode) {
                dismissLoading();
                ToastUtils.showMessage(getActivity(), e.getReason());
            }
        });
    }

    private void fetchUserBindedCard() {
        showLoading();
        PayApi.renmaiGetUerBankCard(getActivity(), purchaseId, new AbsHttpResponse<RenmaiUserBindedBankModel>() {
            @Override
            public void onSuccess(RenmaiUserBindedBankModel data, int statusCode) {
                dismissLoading();

                // With at least one bound card, the choice is handed to the listener together with
                // the current selectPosition; if no listener is set, nothing happens. With no
                // bound cards, the bank-type picker opens instead.
                if (data.data != null && data.data.length > 0) {
                    if (onUserBindCardListener != null) {
                        onUserBindCardListener.onFetchUserBindedCard(data, selectPosition);
                    }
                } else {
                    jumpToSelectBankTypeActivity();
                }
            }

            @Override
            public void onFailed(HttpResponseError e, int statusCode) {
                dismissLoading();
                ToastUtils.showMessage(getActivity(), e.getReason());
            }
        });
    }

    public void jumpToSelectBankTypeActivity() {
        Intent intent = new Intent(getActivity(), FinanceSelectBankTypeActivity.class);
        // When no bound card is chosen (-1), the picker gets the last picked bank position so that
        // choice can be shown again. When a bound card is chosen, say position 2, the picker gets
        // -1 instead.
        if (selectPosition == -1) {
            intent.putExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, noSelectPosition);
        } else {
            intent.putExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, -1);
        }
        startActivityForResult(intent, REQUEST_CODE_BANK_NO);
    }


    private void getCaptcha() {
        // validHolderInfo also copies the trimmed field values into userName, userIdNumber,
        // userMobile and bankNumber, which this request sends, so it must run first.
        if (validHolderInfo()) {
            showLoading();
            PayApi.bindCardRequestCaptcha(getActivity(), userName, userIdNumber, userMobile, bankNo, bankNumber, purchaseId, bankUUID, new AbsHttpResponse<RenmaiRequestCaptchaModel>() {
                @Override
                public void onSuccess(RenmaiRequestCaptchaModel data, int statusCode) {
                    dismissLoading();
                    // The response's bankUUID and token are kept for the bind step. The countdown
                    // starts only after a successful request, so a failed one leaves the get-code
                    // view clickable.
                    bankUUID = data.data.bankUUID;
                    token = data.data.token;
                    startCaptchaCountDown();
                }

                @Override
                public void onFailed(HttpResponseError e, int statusCode) {
                    dismissLoading();
                    ToastUtils.showMessage(getActivity(), e.getReason());
                }
            });
        }
    }

    private boolean validHolderInfo() {
        userName = etHolderName.getText().toString().trim();
        userIdNumber = etHolderIdNumber.getText().toString().trim();
        userMobile = etPhoneNumber.getText().toString().trim();
        bankNumber = etCardNumber.getText().toString().trim();

        // Checks run in order: bank type, then name and ID only when isContract is set, then
        // phone. The first check that fails shows its toast and returns false. The card number is
        // trimmed but not validated here.
        if (TextUtils.isEmpty(bankNo)) {
            ToastUtils.showMessage(getActivity(), "请选择储蓄卡类型");
            return false;
        }

        if (isContract) {
            if (!PayStringUtils.isValidName(userName)) {
                ToastUtils.showMessage(getActivity(), "请输入合法开户人姓名");
                return false;
            }
            if (!PayStringUtils.isValidIdNumber(userIdNumber)) {
                ToastUtils.showMessage(getActivity(), "请输入合法开户人身份证号");
                return false;
            }
        }

        if (!PayStringUtils.isValidPhoneNumber(userMobile)) {
            ToastUtils.showMessage(getActivity(), "请输入合法手机号");
            return false;
        }

        return true;
    }


    private boolean validHolderBindInfo() {
        captchaNumber = etCaptcha.getText().toString().trim();
        // The token check comes first, so a code typed before any successful captcha request is
        // rejected with a prompt to request one.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showMessage(getActivity(), "请先获取验证码");
            return false;
        }

        if (TextUtils.isEmpty(captchaNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入验证码");
            return false;
        }

        if (!PayStringUtils.isValidateCode(captchaNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入合法验证码");
            return false;
        }

        return true;
    }

    private void bindCard() {
        // While the flag is true, a tap validates input and calls the bind API. A success with a
        // listener set calls onNextStep and clears the flag, so later taps go straight to
        // onNextStep without another bind request. If no listener is set at success time, the flag
        // stays true.
        if (isBindCardSuccess) {
            if (validHolderBindInfo()) {
                showLoading();
                PayApi.renmaiBindNewCard(getActivity(), purchaseId, token, captchaNumber, new AbsHttpResponse<RenmaiVerifyCaptchaModel>() {
                    @Override
                    public void onSuccess(RenmaiVerifyCaptchaModel data, int statusCode) {
                        dismissLoading();
                        if (getOnNextStepListener() != null) {
                            getOnNextStepListener().onNextStep();
                            isBindCardSuccess = false;
                        }
                    }

                    @Override
                    public void onFailed(HttpResponseError e, int statusCode) {
                        dismissLoading();
                        // A bind failure shows the server's reason in a dialog instead of a toast.
                        showBindErrorDlg(e.getReason());
                    }
                });
            }
        } else {
            getOnNextStepListener().onNextStep();
        }


    }


    private void showBindErrorDlg(String msg) {
        final FinanceBindCardFailDlg bindCardFailDlg = new FinanceBindCardFailDlg();
        Bundle b = new Bundle();
        b.putString("bind_fail_reason", msg);
        bindCardFailDlg.setArguments(b);
        // executePendingTransactions runs the show transaction immediately, so getDialog() returns
        // the created dialog before the dismiss listener is attached.
        bindCardFailDlg.show(getActivity().getSupportFragmentManager().beginTransaction(), bindCardFailDlg.getClass().getSimpleName());
        getActivity().getSupportFragmentManager().executePendingTransactions();
        bindCardFailDlg.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the dialog fragment is found by the same tag it was shown with (its
                // class's simple name) and removed. commitAllowingStateLoss lets the removal run
                // even after the activity has saved its state.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(bindCardFailDlg.getClass().getSimpleName());
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void startCaptchaCountDown() {
        tvGetCaptcha.setClickable(false);
        // interval emits 0 after the first second, so the label reads 60, 59, and so on. At tick
        // 60 the difference is 0, so the label switches to the re-get text, the view becomes
        // clickable again, and the subscription is disposed. Ticks are observed on the main thread
        // because they update views.
        subscriptionOfCountdown = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PrintErrorSubscriber<Long>() {
                    @Override
                    public void call(Long time) {
                        tvGetCaptcha.setText(String.format(getResources().getString(R.string.pay_sdk_resend_sms_code), countDownTime - time));

                        if (countDownTime - time <= 0) {
                            tvGetCaptcha.setText(R.string.pay_sdk_re_get_sms_code);
                            tvGetCaptcha.setClickable(true);
                            unSubscribeCountdown();
                        }
                    }
                });
    }

    private void unSubscribeCountdown() {
        if (subscriptionOfCountdown != null && !subscriptionOfCountdown.isDisposed()) {
            subscriptionOfCountdown.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before super stops countdown ticks from writing to views after they are
        // destroyed.
        unSubscribeCountdown();
        super.onDestroyView();
    }

    /**
     * Fills the form from an already bound card and locks the card number. Setting bankNo lets
     * validHolderInfo's bank-type check pass, and bankUUID goes out with the next captcha request.
     */
    public void updateBankTypeInfo(RenmaiUserBindedBankModel.Data bindedBank) {
        ivBankIcon.setVisibility(View.VISIBLE);
        Glide.with(this).load(bindedBank.bankIconUrl).into(ivBankIcon);
        tvBankName.setText(bindedBank.bankName);
        etCardNumber.setText(bindedBank.cardNo);
        etCardNumber.setEnabled(false);
        etHolderName.setText(bindedBank.ownerName);
        bankUUID = bindedBank.bankUUID;
        bankNo = bindedBank.bankNo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to the bank-type request is handled; other results leave the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BANK_NO) {
            selectedBankData = (RenmaiBankListModel.Data) data.getSerializableExtra(FinanceSelectBankTypeActivity.SELECT_BANK_INFO);
            // The returned position is stored even when no bank data comes back, defaulting to 0.
            noSelectPosition = data.getIntExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, 0);

            if (selectedBankData == null) return;

            ivBankIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(selectedBankData.url).into(ivBankIcon);
            tvBankName.setText(selectedBankData.name);
            bankNo = selectedBankData.bankNo;
            // Choosing a new bank clears and unlocks the card number and sets selectPosition to
            // -1. The next picker launch then receives the position stored above.
            etCardNumber.setText("");
            etCardNumber.setEnabled(true);
            selectPosition = -1;
        }
    }

    public void setSelectPosition (int position) {
        selectPosition = position;
    }

    public void showLoading(){
        // The isShowing guard keeps the dialog from being shown twice when requests overlap.
        // dismissLoading likewise dismisses only a dialog that is showing.
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show(getActivity().getSupportFragmentManager(), getTAG());
    }

    public void dismissLoading(){
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Called from fetchUserBindedCard only when the user has at least one bound card. It receives
     * the full response and the current selectPosition.
     */
    public interface OnUserBindCardListener {
        void onFetchUserBindedCard(RenmaiUserBindedBankModel bankModel, int position);
    }
}
