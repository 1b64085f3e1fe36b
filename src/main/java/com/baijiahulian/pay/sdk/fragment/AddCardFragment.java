/*
 * Screen for typing a new bank card number. It groups the digits in fours as the user types, then
 * checks the number with the server before the next step. A TextWatcher rewrites the field to keep
 * a space after each group of four, places the cursor, and enables the next button only for a
 * number that passes the length and pattern checks. The next button strips spaces, shows a loading
 * dialog and calls BankApi.checkBankCardNo, then hands the result to the hosting activity as an
 * IStepListener. Two other links open the supported-bank list and start a phone call, and an order
 * price from the arguments is shown when requested.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.SelectBankActivity;
import com.baijiahulian.pay.sdk.api.BankApi;
import com.baijiahulian.pay.sdk.api.model.CheckBankResultModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.ApiErrorUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;
import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * 用于输入新增物理卡卡号
 */
public class AddCardFragment extends BaseFragment implements ITitleBarClickListener, View.OnClickListener {
    private static final String TAG = AddCardFragment.class.getSimpleName();

    /**
     * Boolean argument that decides whether the order price row is shown.
     */
    public static final String INTENT_IN_BOOL_HAS_PRICE = "has_price";

    public static final String INTENT_IN_FLOAT_PRICE = "pay_price";

    private EditText mEtCardNumber;

    private View mViewNext;

    private LoadingDialog mDialog = LoadingDialog.getInstance();

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_sdk_add_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is dereferenced without a null check, so this fragment must be created with
        // an arguments Bundle.
        mEtCardNumber = (EditText) getView().findViewById(R.id.pay_sdk_add_card_et_card);
        View llOrderPrice = getView().findViewById(R.id.pay_sdk_add_card_ll_order_price);
        TextView tvOrderPrice = (TextView) getView().findViewById(R.id.pay_sdk_add_card_tv_order_price);
        if (getArguments().getBoolean(INTENT_IN_BOOL_HAS_PRICE, false)) {
            llOrderPrice.setVisibility(View.VISIBLE);
            float price = getArguments().getFloat(INTENT_IN_FLOAT_PRICE, 0.0f);
            tvOrderPrice.setText(String.format(getString(R.string.pay_sdk_rmb), price));
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            llOrderPrice.setVisibility(View.INVISIBLE);
        }

        mViewNext = getView().findViewById(R.id.pay_sdk_add_card_btn_next);
        mViewNext.setOnClickListener(this);
        // Starts disabled, and afterTextChanged enables it once the typed number passes the
        // checks.
        mViewNext.setEnabled(false);
        getView().findViewById(R.id.pay_sdk_add_card_tv_view_support_card).setOnClickListener(this);
        getView().findViewById(R.id.pay_sdk_add_card_tv_custom_phone).setOnClickListener(this);
        mEtCardNumber.addTextChangedListener(new TextWatcher() {
            // Set while onTextChanged calls setText, because setText fires this watcher again. The
            // nested call returns at once, so the reformatting does not recurse.
            private boolean isChanging = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isChanging) {
                    return;
                }
                isChanging = true;
                // count == 1 means one character was inserted. The branches differ on whether it
                // went at the end of the text.
                if (count == 1) {
                    // Inserted in the middle: the whole number is regrouped and the cursor is put
                    // after the inserted character. digits counts the non-space characters up to
                    // and including it, and each full group of four before it adds one space. For
                    // example, typing 9 at index 2 of "1234 5678" gives s = "12934 5678" and
                    // digits = 3. The text becomes "1293 4567 8", and the cursor goes to 3 + 2/4 =
                    // 3, right after the 9.
                    if(start != s.length()-1){
                        String cardNumberRepleaceBlank = getRealCardNo(s.toString());
                        String newNumber = getFormatCardNo(cardNumberRepleaceBlank);
                        int digits = getRealCardNo(s.subSequence(0, start + 1).toString()).length();
                        mEtCardNumber.setText(newNumber);
                        mEtCardNumber.setSelection(Math.min(digits + (digits - 1) / 4, newNumber.length()));
                    }else{
                        //正常输入
                        if (((s.length()+1)%5) == 0) {
                            // Reached at lengths 4, 9, 14 and so on, when a group of four has just
                            // been completed. A space is appended and the cursor is moved past it,
                            // so "1234" becomes "1234 " with the cursor at 5.
                            String sNew = s + " ";
                            mEtCardNumber.setText(sNew);
                            mEtCardNumber.setSelection(s.length()+1);
                        }else if(s.length()%5==0){//复制粘贴的
                            if(s.length()>0){
                                String sCopy = s.toString();
                                String sNew = sCopy.substring(0,sCopy.length()-1)+" "+sCopy.substring(sCopy.length()-1,sCopy.length());
                                mEtCardNumber.setText(sNew);
                                mEtCardNumber.setSelection(s.length()+1);
                            }
                        }
                    }
                } else if (count == 0) {
                    // count == 0 is a deletion. start equals the new length when the character
                    // removed was the last one.
                    if(start == s.length()){
                        //正常删除
                        if (s.length() > 0 && s.length() % 5 == 0) {
                            // Deleting the first digit of a group leaves a trailing space at
                            // lengths 5, 10 and so on, and that space is dropped too. For example,
                            // "1234 5" minus the 5 is "1234 ", which then becomes "1234".
                            s = s.subSequence(0, s.length() - 1);
                            mEtCardNumber.setText(s);
                            mEtCardNumber.setSelection(s.length());
                        }
                    }else{
                        //中间有删除的
                        String cardNumberRepleaceBlank = getRealCardNo(s.toString());
                        // Deletion in the middle: everything is regrouped and the cursor stays at
                        // the deletion point.
                        String newNumber = getFormatCardNo(cardNumberRepleaceBlank);
                        mEtCardNumber.setText(newNumber);
                        mEtCardNumber.setSelection(start);
                    }
                }else{//一次输入多个字符
                    // Several characters at once, such as a paste: the number is regrouped and the
                    // cursor goes to start, where the inserted text began.
                    String cardNumberRepleaceBlank = getRealCardNo(s.toString());
                    String newNumber = getFormatCardNo(cardNumberRepleaceBlank);
                    mEtCardNumber.setText(newNumber);
                    mEtCardNumber.setSelection(start);
                }
                // Cleared only after every setText above has returned, so the nested callbacks are
                // all skipped.
                isChanging = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including the nested ones caused by setText, and
                // re-evaluates the space-free number each time.
                String realCardNo = getRealCardNo(s.toString());
                //银行卡号长度不小于14，且不能是连续数字或全部相同的字符
                if (TextUtils.isEmpty(realCardNo) ||
                        realCardNo.length() < 14 ||
                        CommonUtils.checkSerialNum(realCardNo) ||
                        CommonUtils.checkSameChars(realCardNo)) {
                    mViewNext.setEnabled(false);
                }else {
                    mViewNext.setEnabled(true);
                }
            }

            /**
             * 去除空格
             */
            private String getRealCardNo(String cardStr){
                // Removes only space characters; any other character is kept.
                StringBuilder cardNumber = new StringBuilder();
                for (int i = 0; i < cardStr.length(); i++) {
                    if (cardStr.charAt(i) != ' ') {
                        cardNumber.append(cardStr.charAt(i));
                    }
                }
                return cardNumber.toString();
            }

            /**
             * 银行卡号每4位添加空格
             */
            private String getFormatCardNo(String cardStr){
                // Appends a space after every fourth character, and trim removes the space left at
                // the end when the length is a multiple of four. For example, "12345678" becomes
                // "1234 5678 " and then "1234 5678", while "123456789" becomes "1234 5678 9".
                StringBuilder cardNumber = new StringBuilder();
                for(int i = 0; i < cardStr.length(); i++){
                    if(i % 4 == 3){
                        cardNumber.append(cardStr.charAt(i));
                        cardNumber.append(' ');
                    }else{
                        cardNumber.append(cardStr.charAt(i));
                    }
                }
                return cardNumber.toString().trim();
            }
        });
    }

    @Override
    public boolean onBackButtonClick() {
        return false;
    }

    @Override
    public void onFinishClick() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_sdk_add_card_btn_next) {
            String cardNo = mEtCardNumber.getText().toString().trim();
            // Shows a toast and sends nothing when the field is empty after trimming.
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_bind_new_card_card_no_empty));
                return;
            }
            // Same space stripping as getRealCardNo, written inline because that helper belongs to
            // the anonymous TextWatcher.
            StringBuilder cardNumber = new StringBuilder();
            for (int i = 0; i < cardNo.length(); i++) {
                if (cardNo.charAt(i) != ' ') {
                    cardNumber.append(cardNo.charAt(i));
                }
            }

            // The loading dialog is shown and the button disabled so that another tap cannot send
            // a second request while this one is pending. Both callbacks undo these two steps.
            mDialog.show(getChildFragmentManager(), TAG);
            mViewNext.setEnabled(false);
            final String cardNoNew = cardNumber.toString();

            // cardNoNew is final so the callbacks can pass on exactly the number that was checked.
            BankApi.checkBankCardNo(getActivity(), cardNoNew, -1,
                    new AbsHttpResponse<CheckBankResultModel>() {
                        @Override
                        public void onSuccess(CheckBankResultModel model, int id) {
                            mViewNext.setEnabled(true);
                            mDialog.dismiss();
                            if (getActivity() == null) {
                                return;
                            }
                            // When the response carries data, the checked number is stored on it
                            // and that object becomes the step result. Otherwise the bare number
                            // string is passed. The hosting activity is cast to IStepListener, so
                            // it must implement that interface.
                            if (model.data != null) {
                                model.data.cardNo = cardNoNew;
                                ((IStepListener) getActivity()).onStepFinished(model.data);
                            } else {
                                ((IStepListener) getActivity()).onStepFinished(cardNoNew);
                            }
                        }

                        @Override
                        public void onFailed(HttpResponseError responseError, int id) {
                            mViewNext.setEnabled(true);
                            mDialog.dismiss();
                            // Leaves the user on this screen with the button usable again so the
                            // number can be corrected and resent.
                            ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), responseError);
                        }
                    });
        } else if (view.getId() == R.id.pay_sdk_add_card_tv_view_support_card) {
            SelectBankActivity.launch(getActivity());
        } else if (view.getId() == R.id.pay_sdk_add_card_tv_custom_phone) {
            CommonUtils.callPhone(getActivity(), "4001234567");
        }
    }
}
