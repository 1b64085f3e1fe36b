/*
 * Collects cardholder details for a bank card and pays an order in two requests: first bind, then
 * pay. The bank comes from one of three places: the fragment arguments, a server lookup by card
 * id, or the result returned by SelectBankActivity. Each time, refreshBankInfo stores the bank
 * code, card type and card number, and points the shared phone, SMS and send-SMS references at the
 * credit or the debit field set. Text watchers use checkInput to enable the send-SMS and submit
 * views. bindAndPay branches on the submit view's tag: the bind step stores a token and switches
 * the tag to pay, and the pay step reports the outcome to the host activity, which must implement
 * IStepListener.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.PayWebViewActivity;
import com.baijiahulian.pay.sdk.activity.SelectBankActivity;
import com.baijiahulian.pay.sdk.api.BankApi;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.model.BindCardPayResultModel;
import com.baijiahulian.pay.sdk.api.model.CardInfoModel;
import com.baijiahulian.pay.sdk.api.model.ItemBankInfo;
import com.baijiahulian.pay.sdk.api.model.OneOffVerifyResultModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.ApiErrorUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.CommonDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;
import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.baijiahulian.pay.sdk.view.GetSmsCodeTextView;

/**
 * Serves as the click listener for the submit view, the bank row, the help icons and the agreement
 * link. Every request result is passed on by casting getActivity() to IStepListener.
 */
public class FillCardInfoFragment extends BaseFragment implements ITitleBarClickListener, View.OnClickListener {

    private static final String TAG = FillCardInfoFragment.class.getSimpleName();
    public static final String INTENT_IN_SERIAL_ORDER_INFO = "order_info";
    public static final String INTENT_IN_SERIAL_BANK_INFO = "bank_info";
    public static final String INTENT_IN_STR_CARD_ID = "card_id";
    public static final String INTENT_IN_STR_CARD_NUM = "card_num";
    private static final int CODE_SELECT_BANK = 200;
    /**
     * These two values are stored as the submit view's tag, and bindAndPay reads the tag to choose
     * between the bind request and the pay request.
     */
    private static final int SUBMIT_STEP_BIND = 1;
    private static final int SUBMIT_STEP_PAY = 2;

    /**
     * One loading dialog is shared by the bind and pay requests. The card-info lookup shows its
     * own dialog under a different tag.
     */
    private LoadingDialog mDialog = LoadingDialog.getInstance();

    private OrderInfoModel.OrderInfo mOrderInfo;
    private ItemBankInfo mBankInfo;
    /**
     * When this is non-empty, the card is fetched from the server and the bank row is locked so
     * the user cannot pick another bank.
     */
    private String mCardId;
    /**
     * Full card number sent with both the bind and the pay request. It is set from the bank-info
     * argument, then overwritten by the card_num argument, and later by refreshBankInfo whenever
     * the new bank info carries a card number.
     */
    private String mCardNo;

    // bank info
    private String mCardType;
    /**
     * mCardType "C" selects the credit layout, which also requires CVV and expiry; any other value
     * selects the debit layout. mBankCode is sent with both requests.
     */
    private String mBankCode;

    // pay token
    private String mPayToken;
    /**
     * Both values are filled only by a successful bind response and are then sent with the pay
     * request.
     */
    private int mThirdType;

    private View mViewSelectBank;
    private ImageView mIvBankIcon;
    private TextView mTvBankName;
    private ImageView mIvSelectBank;
    View mViewCreditCard;
    View mViewDebitCard;

    private EditText mEtUserName;
    private EditText mEtUserID;
    private EditText mEtPhoneC;
    private EditText mEtSmsC;
    private EditText mEtPhoneD;
    private EditText mEtSmsD;

    /**
     * These point at whichever phone and SMS fields are currently visible. They stay null until
     * refreshBankInfo or the no-bank branch in onActivityCreated assigns them, and checkInput and
     * bindAndPay read them without a null check.
     */
    private EditText mEtPhoneResult;
    private EditText mEtSmsResult;

    private EditText mEtCreditCVV;
    private EditText mEtPeriod;
    private CheckBox mCbAgreement;

    private View mViewSubmit;

    /**
     * The send-SMS view of the visible layout. It is assigned together with the phone and SMS
     * result references.
     */
    private GetSmsCodeTextView mViewSendSms;
    private GetSmsCodeTextView mViewSendSmsC;
    private GetSmsCodeTextView mViewSendSmsD;

    /**
     * Built on the first call to showHelpView and reused afterwards, so the title and content from
     * that first call are the ones shown every time.
     */
    private CommonDialog mHelpDialog;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_sdk_fill_card_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bank info layout
        mViewSelectBank = getView().findViewById(R.id.pay_sdk_fill_card_info_ll_select_bank);
        mIvBankIcon = (ImageView) getView().findViewById(R.id.pay_sdk_fill_card_info_iv_bank_icon);
        mTvBankName = (TextView) getView().findViewById(R.id.pay_sdk_fill_card_info_tv_bank_name);
        mIvSelectBank = (ImageView) getView().findViewById(R.id.pay_sdk_fill_card_info_iv_select_bank);
        // card info layout
        mViewCreditCard = getView().findViewById(R.id.pay_sdk_fill_card_info_ll_credit_card);
        mViewDebitCard = getView().findViewById(R.id.pay_sdk_fill_card_info_ll_debit_card);
        // user info layout
        mEtUserName = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_user_name);
        mEtUserID = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_user_id);
        // credit card info layout
        mEtPhoneC = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_phone_number);
        mEtSmsC = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_sms_code);
        // debit card info layout
        mEtPhoneD = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_phone_number_debit);
        mEtSmsD = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_sms_code_debit);
        // credit layout
        mEtPeriod =  (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_period);
        mEtCreditCVV = (EditText) getView().findViewById(R.id.pay_sdk_fill_card_info_et_cvv);
        mCbAgreement = (CheckBox) getView().findViewById(R.id.pay_sdk_fill_card_info_cb_user_agreement);

        mViewSubmit = getView().findViewById(R.id.pay_sdk_fill_card_info_btn_submit);
        // The submit view starts at the bind step and disabled. Only typing an SMS code enables
        // it.
        mViewSubmit.setTag(SUBMIT_STEP_BIND);
        mViewSubmit.setEnabled(false);
        mViewSubmit.setOnClickListener(this);
        mViewSendSmsC = (GetSmsCodeTextView) getView().findViewById(R.id.pay_sdk_fill_card_info_gsc_get_sms_code);
        mViewSendSmsD = (GetSmsCodeTextView) getView().findViewById(R.id.pay_sdk_fill_card_info_gsc_get_sms_code_debit);
        // Both send-SMS views stay disabled until checkInput passes, which the input watcher below
        // tracks.
        mViewSendSmsC.setEnabled(false);
        mViewSendSmsD.setEnabled(false);

        GetSmsCodeTextView.OnClickListener smsClickListener = new GetSmsCodeTextView.OnClickListener() {
            @Override
            public void onClick() {
                // Tapping a send-SMS view runs the same path as submit, with the submit view
                // set back to the bind step. This sends the card details, and that request
                // causes a new code to be sent.
                mViewSubmit.setTag(SUBMIT_STEP_BIND);
                bindAndPay(mViewSubmit);
            }
        };
        mViewSendSmsC.registerOnClickListener(smsClickListener);
        mViewSendSmsD.registerOnClickListener(smsClickListener);
        GetSmsCodeTextView.OnCheckListener checkListener = new GetSmsCodeTextView.OnCheckListener() {
            @Override
            public boolean shouldCountDown() {
                // shouldCountDown simply returns whether the required fields for the current card
                // type are filled.
                return checkInput();
            }
        };
        mViewSendSmsC.registerCheckListener(checkListener);
        mViewSendSmsD.registerCheckListener(checkListener);

        getView().findViewById(R.id.pay_sdk_fill_card_info_tv_custom_phone).setOnClickListener(this);
        getView().findViewById(R.id.pay_sdk_fill_card_info_tv_agreement).setOnClickListener(this);
        getView().findViewById(R.id.pay_sdk_fill_card_info_iv_phone_number).setOnClickListener(this);
        getView().findViewById(R.id.pay_sdk_fill_card_info_iv_phone_number_debit).setOnClickListener(this);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        if (getArguments().containsKey(INTENT_IN_SERIAL_ORDER_INFO)) {
            mOrderInfo = (OrderInfoModel.OrderInfo) getArguments().getSerializable(INTENT_IN_SERIAL_ORDER_INFO);
        }
        if (getArguments().containsKey(INTENT_IN_SERIAL_BANK_INFO)) {
            mBankInfo = (ItemBankInfo) getArguments().getSerializable(INTENT_IN_SERIAL_BANK_INFO);
            // The card number is kept even if the bank info is dropped just below.
            if (mBankInfo != null && !TextUtils.isEmpty(mBankInfo.cardNo)) {
                mCardNo = mBankInfo.cardNo;
            }
            // Bank info without a code or card type is discarded. The user then has to pick a bank
            // through the selector.
            if (mBankInfo != null && (TextUtils.isEmpty(mBankInfo.code) || TextUtils.isEmpty(mBankInfo.card_type))) {
                mBankInfo = null;
            }
        }
        // This is read after the bank info, so a card_num argument takes precedence over the card
        // number carried by the bank info.
        if (getArguments().containsKey(INTENT_IN_STR_CARD_NUM)) {
            mCardNo = getArguments().getString(INTENT_IN_STR_CARD_NUM);
        }
        if (getArguments().containsKey(INTENT_IN_STR_CARD_ID)) {
            mCardId = getArguments().getString(INTENT_IN_STR_CARD_ID);
        }

        // With bank info, the selector arrow is hidden and the layout follows the card type.
        // Without it, the debit layout is shown by default and the row opens the bank selector.
        if (mBankInfo != null) {
            mIvSelectBank.setVisibility(View.GONE);
            refreshBankInfo();
        } else {
            mIvBankIcon.setVisibility(View.GONE);
            mIvSelectBank.setVisibility(View.VISIBLE);
            mViewSelectBank.setOnClickListener(this);
            mViewDebitCard.setVisibility(View.VISIBLE);
            mViewCreditCard.setVisibility(View.GONE);
            mEtPhoneResult = mEtPhoneD;
            mEtSmsResult = mEtSmsD;
            mViewSendSms = mViewSendSmsD;
        }

        // Enables submit whenever either SMS field has text, and disables it when that field is
        // emptied. The other fields are not checked here; bindAndPay validates them.
        TextWatcher smsCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mViewSubmit.setEnabled(false);
                } else {
                    mViewSubmit.setEnabled(true);
                }
            }
        };
        mEtSmsC.addTextChangedListener(smsCodeWatcher);
        mEtSmsD.addTextChangedListener(smsCodeWatcher);
        // Enables the active send-SMS view once checkInput passes. When a required field is
        // emptied, it disables both that view and submit. It never enables submit itself.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkInput()) {
                    mViewSendSms.setEnabled(true);
                } else {
                    mViewSubmit.setEnabled(false);
                    mViewSendSms.setEnabled(false);
                }
            }
        };
        mEtUserName.addTextChangedListener(inputWatcher);
        mEtUserID.addTextChangedListener(inputWatcher);
        mEtPhoneC.addTextChangedListener(inputWatcher);
        mEtPhoneD.addTextChangedListener(inputWatcher);
        mEtCreditCVV.addTextChangedListener(inputWatcher);
        mEtPeriod.addTextChangedListener(inputWatcher);

        // fill user name and id
        if (!TextUtils.isEmpty(Constants.USER_NAME)) {
            mEtUserName.setText(Constants.USER_NAME);
        }
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            mEtUserID.setText(Constants.USER_ID);
        }

        // Card-id path: the bank row is locked, a loading dialog is shown, and the card is
        // fetched. Its bank, name, ID and phone then replace whatever the user or Constants
        // supplied.
        if (!TextUtils.isEmpty(mCardId)) {
            mIvSelectBank.setVisibility(View.GONE);
            mViewSelectBank.setOnClickListener(null);
            mViewSelectBank.setClickable(false);
            final LoadingDialog dialog = LoadingDialog.getInstance();
            dialog.show(getChildFragmentManager(), TAG + "_card_info");
            BankApi.getCardInfo(getActivity(), mCardId, -1, new AbsHttpResponse<CardInfoModel>() {
                @Override
                public void onSuccess(CardInfoModel data, int tag) {
                    dialog.dismiss();
                    // If the response lacks card or bank info, the step ends immediately through
                    // the host listener with a fixed code and an empty reason.
                    if (data.data.card_info == null || data.data.bank_info == null) {
                        ((IStepListener) getActivity()).onStepFinished(1003023008, "");
                        return;
                    }
                    ImageLoader.displayImage(data.data.bank_info.icon_url, mIvBankIcon);

                    // Only the last four digits are shown. For example, "6222000011112222" becomes
                    // "2222", while a number of four digits or fewer is shown whole.
                    String cardNo = "";
                    if (!TextUtils.isEmpty(data.data.card_info.card_no)) {
                        int length = data.data.card_info.card_no.length();
                        if (length > 4) {
                            cardNo = data.data.card_info.card_no.substring(length - 4);
                        } else {
                            cardNo = data.data.card_info.card_no;
                        }
                    }
                    // The display name is the bank name, then the credit label when card_type is
                    // "C" or the debit label otherwise, then the last four digits.
                    String bankName = data.data.bank_info.name + " "
                            + (data.data.card_info.card_type.equals("C") ? getString(R.string.pay_sdk_credit_card) : getString(R.string.pay_sdk_debit_card)) + " "
                            + cardNo;
                    // The icon_url field is not set on this object; the icon was already loaded
                    // from the response just above. refreshBankInfo then copies code, type and
                    // full card number into the fields the requests use.
                    mBankInfo = new ItemBankInfo();
                    mBankInfo.code = data.data.bank_info.code;
                    mBankInfo.card_type = data.data.card_info.card_type;
                    mBankInfo.cardNo = data.data.card_info.card_no;
                    mBankInfo.show_name = bankName;
                    refreshBankInfo();

                    // Name and ID come from the server and are locked. The phone is written into
                    // both layouts, so the visible one always has it, and these setText calls run
                    // the input watcher.
                    mEtUserName.setText(data.data.card_info.card_name);
                    mEtUserName.setEnabled(false);
                    mEtUserID.setText(data.data.card_info.card_id_no);
                    mEtUserID.setEnabled(false);
                    mEtPhoneC.setText(data.data.card_info.card_phone);
                    mEtPhoneD.setText(data.data.card_info.card_phone);
                }

                @Override
                public void onFailed(HttpResponseError err, int tag) {
                    // The error message is shown first, and then the server's code and reason are
                    // handed to the host activity.
                    dialog.dismiss();
                    ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), err);
                    ((IStepListener) getActivity()).onStepFinished(err.getCode(), err.getReason());
                }
            });
        }
    }

    /**
     * Requires mBankInfo to be non-null. It prefers show_name over name for the label, and swaps
     * the visible layout together with the phone, SMS and send-SMS references. This keeps
     * validation and requests reading the fields the user can actually see.
     */
    private void refreshBankInfo() {
        mIvBankIcon.setVisibility(View.VISIBLE);
        mBankCode = mBankInfo.code;
        if (!TextUtils.isEmpty(mBankInfo.cardNo)) {
            mCardNo = mBankInfo.cardNo;
        }
        mCardType = mBankInfo.card_type;
        ImageLoader.displayImage(mBankInfo.icon_url, mIvBankIcon);
        String bankName = TextUtils.isEmpty(mBankInfo.show_name) ? mBankInfo.name : mBankInfo.show_name;
        mTvBankName.setText(bankName);
        if ("C".equals(mCardType)) {
            mViewCreditCard.setVisibility(View.VISIBLE);
            mViewDebitCard.setVisibility(View.GONE);
            mEtPhoneResult = mEtPhoneC;
            mEtSmsResult = mEtSmsC;
            mViewSendSms = mViewSendSmsC;
        } else {       // D
            mViewDebitCard.setVisibility(View.VISIBLE);
            mViewCreditCard.setVisibility(View.GONE);
            mEtPhoneResult = mEtPhoneD;
            mEtSmsResult = mEtSmsD;
            mViewSendSms = mViewSendSmsD;
        }
    }

    /**
     * Checks only that trimmed values are present; format checks are left to bindAndPay. For a
     * credit card ("C"), CVV and period are also required, so a credit card with an empty CVV
     * returns false. A debit card ignores those two fields.
     */
    private boolean checkInput() {
        String userName = mEtUserName.getText().toString().trim();
        String userID = mEtUserID.getText().toString().trim();
        String phone = mEtPhoneResult.getText().toString().trim();
        String cvv = mEtCreditCVV.getText().toString().trim();
        String period = mEtPeriod.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userID) || TextUtils.isEmpty(phone)) {
            return false;
        } else if ("C".equals(mCardType)) {
            if (TextUtils.isEmpty(cvv) || TextUtils.isEmpty(period)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The view's tag selects the step. Validation runs in a fixed order: bank chosen, required
     * fields, name, ID, phone, credit fields, then agreement. Each failed check shows a toast and
     * calls reset on the active send-SMS view before returning.
     */
    private void bindAndPay(final View view) {
        if (mBankInfo == null) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_bank_is_empty));
            return;
        }

        String userName = mEtUserName.getText().toString().trim();
        String userID = mEtUserID.getText().toString().trim();
        final String phone = mEtPhoneResult.getText().toString().trim();
        String smsCode = mEtSmsResult.getText().toString().trim();
        String cvv = mEtCreditCVV.getText().toString().trim();
        String exp = mEtPeriod.getText().toString().trim();

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userID) || TextUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_bind_info_empty));
            mViewSendSms.reset();
            return;
        }
        if (!CommonUtils.checkUserName(userName)) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_user_name_invalid));
            mEtUserName.requestFocus();
            mViewSendSms.reset();
            return;
        }
        if (!CommonUtils.checkUserID(userID)) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_user_id_invalid));
            mEtUserID.requestFocus();
            mViewSendSms.reset();
            return;
        }
        if (!CommonUtils.checkPhone(phone)) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_phone_invalid));
            mEtPhoneResult.requestFocus();
            mViewSendSms.reset();
            return;
        }
        if ("C".equals(mCardType)) {
            if (TextUtils.isEmpty(cvv) || TextUtils.isEmpty(exp)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_cvv_or_exp_empty));
                mViewSendSms.reset();
                return;
            }
            // parseInt checks only that the value is a number. For example, "12a" fails here, and
            // so does an expiry typed as "12/25". The period and CVV formats are checked
            // afterwards by CommonUtils.
            try {
                Integer.parseInt(cvv);
            } catch (Exception e) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_cvv_not_right));
                mViewSendSms.reset();
                return;
            }
            try {
                Integer.parseInt(exp);
            } catch (Exception e) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_exp_not_right));
                mViewSendSms.reset();
                return;
            }
            if (!CommonUtils.checkCreditPeriod(exp)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_period_invalid));
                mEtPeriod.requestFocus();
                mViewSendSms.reset();
                return;
            }
            if (!CommonUtils.checkCreditCVV(cvv)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_cvv_invalid));
                mEtCreditCVV.requestFocus();
                mViewSendSms.reset();
                return;
            }
        }

        // The agreement checkbox is checked last, after all field checks have passed.
        if (!mCbAgreement.isChecked()) {
            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_not_agree));
            mViewSendSms.reset();
            return;
        }

        // The tag is unboxed from Integer; onActivityCreated sets it before any click can arrive.
        if ((int) view.getTag() == SUBMIT_STEP_BIND) {
            mDialog.show(getChildFragmentManager(), TAG, getString(R.string.pay_sdk_bind_new_card_loading_binding));
            mViewSubmit.setEnabled(false);
            // mOrderInfo is dereferenced for the purchase id and the amount, so the order-info
            // argument must have been supplied.
            BankApi.bindBankCard(getActivity(), mOrderInfo.purchase_id, userName, userID, phone,
                    mCardType, mBankCode, mCardNo, mOrderInfo.need_pay_money,
                    cvv, exp, -1,
                    new AbsHttpResponse<OneOffVerifyResultModel>() {

                        @Override
                        public void onSuccess(OneOffVerifyResultModel data, int tag) {
                            // On success the token and third type are saved for the pay step. The
                            // tag is flipped so the next submit tap pays, and focus moves to the
                            // SMS field.
                            mDialog.dismiss();
                            mViewSubmit.setEnabled(true);
                            mPayToken = data.data.token;
                            mThirdType = data.data.third_type;
                            mViewSubmit.setTag(SUBMIT_STEP_PAY);
                            String msg = String.format(getString(R.string.pay_sdk_sms_send_success), phone);
                            ToastUtils.showMessage(getActivity(), msg);
                            mEtSmsResult.requestFocus();
                        }

                        @Override
                        public void onFailed(HttpResponseError err, int tag) {
                            mDialog.dismiss();
                            mViewSubmit.setEnabled(true);
                            ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), err);
                        }
                    });
        } else {
            // The SMS code is required only in the pay step, and this check returns without
            // resetting the send-SMS view.
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_sms_empty));
                return;
            }
            mDialog.show(getChildFragmentManager(), TAG, getString(R.string.pay_sdk_bind_new_card_loading_paying));
            mViewSubmit.setEnabled(false);
            BankApi.bindBankPay(getActivity(), mOrderInfo.purchase_id, userName, userID, phone,
                    mCardType, mBankCode, mCardNo, mOrderInfo.need_pay_money,
                    cvv, exp, smsCode, mPayToken, mThirdType, -1,
                    new AbsHttpResponse<BindCardPayResultModel>() {
                        @Override
                        public void onSuccess(BindCardPayResultModel data, int tag) {
                            mDialog.dismiss();
                            mViewSubmit.setEnabled(true);
                            ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_pay_success));
                            // A pay_flag of 0 counts as success, and that boolean is passed to the
                            // host. The success toast above is shown regardless of the flag.
                            boolean success = data.data.pay_flag == 0;
                            ((IStepListener) getActivity()).onStepFinished(success);
                        }

                        @Override
                        public void onFailed(HttpResponseError err, int tag) {
                            mDialog.dismiss();
                            // On failure the entered code is cleared, which also makes the SMS
                            // watcher keep submit disabled until a new code is typed. The tag
                            // stays at pay, so the stored token is reused on the next attempt.
                            mViewSubmit.setEnabled(false);
                            mEtSmsResult.setText("");
                            mViewSubmit.setTag(SUBMIT_STEP_PAY);
                            ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), err);
                        }
                    });
        }
    }

    /**
     * Fills the title and content only while building the dialog. An empty title hides both the
     * title and its divider, and empty content hides the content view.
     */
    private void showHelpView(String title, String content) {
        if (mHelpDialog == null) {
            View helpView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_sdk_pay_help, null);
            TextView tvTitle = (TextView) helpView.findViewById(R.id.dialog_pay_sdk_pay_help_tv_title);
            View viewLine = helpView.findViewById(R.id.dialog_pay_sdk_pay_help_line);
            TextView tvContent = (TextView) helpView.findViewById(R.id.dialog_pay_sdk_pay_help_tv_content);
            View tvClose = helpView.findViewById(R.id.dialog_pay_sdk_pay_help_tv_close);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                viewLine.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close view dismisses the same cached dialog, so it can be shown again
                    // later without being rebuilt.
                    if (mHelpDialog != null) {
                        mHelpDialog.dismiss();
                    }
                }
            });
            mHelpDialog = new CommonDialog.Builder(getActivity()).setCancelable(true)
                    .setCustomView(helpView)
                    .build();
        }
        mHelpDialog.show(getChildFragmentManager(), TAG + "_help");
    }

    @Override
    public void onFinishClick() {

    }

    @Override
    public boolean onBackButtonClick() {
        return false;
    }

    /**
     * Dispatches by view id. The submit view passes itself, so its tag decides the step.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_sdk_fill_card_info_btn_submit) {
            bindAndPay(v);
        } else if (id == R.id.pay_sdk_fill_card_info_ll_select_bank) {
            startActivityForResult(SelectBankActivity.createIntent(getActivity(), true), CODE_SELECT_BANK);
        } else if (id == R.id.pay_sdk_add_card_tv_custom_phone) {
            CommonUtils.callPhone(getActivity(), "4000123456");
        } else if (id == R.id.pay_sdk_fill_card_info_tv_agreement) {
            PayWebViewActivity.launch(getActivity(), Constants.API_H5_ONE_OFF);
        } else if (id == R.id.pay_sdk_fill_card_info_gsc_get_sms_code || id == R.id.pay_sdk_fill_card_info_gsc_get_sms_code_debit) {
            if (mBankInfo == null) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_bank_is_empty));
                return;
            }
            bindAndPay(mViewSubmit);
        } else if (id == R.id.pay_sdk_fill_card_info_iv_phone_number || id == R.id.pay_sdk_fill_card_info_iv_phone_number_debit) {
            // An empty title makes showHelpView hide the title row and show only the phone help
            // text.
            showHelpView("", getString(R.string.pay_sdk_bind_new_card_phone_help));
        } else if (id == R.id.pay_sdk_fill_card_info_tv_custom_phone) {
            CommonUtils.callPhone(getActivity(), "4000123456");
        }
    }

    /**
     * Only an OK result for the bank-selection request is handled. The chosen bank arrives in the
     * "out_bank_info" extra, and refreshBankInfo switches the layout and field references to match
     * its card type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_SELECT_BANK && resultCode == Activity.RESULT_OK) {
            mBankInfo = (ItemBankInfo) data.getSerializableExtra("out_bank_info");
            refreshBankInfo();
        }
    }

}
