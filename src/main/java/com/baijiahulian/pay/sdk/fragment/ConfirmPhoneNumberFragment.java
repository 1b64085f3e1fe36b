/*
 * Shows the user's phone number in masked form, lets them request an SMS code, and checks the
 * entered code with the server before moving on. The phone number comes from the fragment
 * arguments and is masked by refreshPhone. Tapping the send-code view calls AuthApi.sendVerifySms,
 * and only a successful send enables the next button. The next button sends the trimmed code to
 * AuthApi.verifySmsCode. A successful check passes the code to the host activity through
 * IStepListener.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.AuthApi;
import com.baijiahulian.pay.sdk.api.model.BooleanResultModel;
import com.baijiahulian.pay.sdk.api.model.SendVerifySmsModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.ApiErrorUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.baijiahulian.pay.sdk.view.GetSmsCodeTextView;

public class ConfirmPhoneNumberFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ConfirmPhoneNumberFragment.class.getSimpleName();

    public static final String INTENT_IN_STR_PHONE_NUMBER = "phone_number";

    private EditText mEtSmsCode;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_sdk_confirm_phone_number, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here. refreshPhone looks up its TextView through
        // getView(), so it can only run once the view from onCreateView exists, as it does at this
        // point.
        String phoneNumber = getArguments().getString(INTENT_IN_STR_PHONE_NUMBER);
        refreshPhone(phoneNumber);
        final View btnNext = getView().findViewById(R.id.pay_sdk_confirm_phone_num_btn_next);
        btnNext.setOnClickListener(this);
        // Next starts disabled and is enabled only inside the send-code success callback, so a
        // code cannot be submitted before one has been sent.
        btnNext.setEnabled(false);
        mEtSmsCode = (EditText) getView().findViewById(R.id.pay_sdk_confirm_phone_num_et_gsc);

        GetSmsCodeTextView gscTv = (GetSmsCodeTextView) getView().findViewById(R.id.pay_sdk_confirm_phone_num_gsc);
        gscTv.registerOnClickListener(new GetSmsCodeTextView.OnClickListener() {
            @Override
            public void onClick() {
                // On failure the button keeps its previous state, so the user can tap the
                // send-code view again to retry.
                AuthApi.sendVerifySms(ConfirmPhoneNumberFragment.this.getActivity(), -1, new AbsHttpResponse<SendVerifySmsModel>() {
                    @Override
                    public void onSuccess(SendVerifySmsModel data, int statusCode) {
                        btnNext.setEnabled(true);
                        ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_set_password_send_sms_success));
                    }

                    @Override
                    public void onFailed(HttpResponseError e, int statusCode) {
                        ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), e);
                    }
                });
            }
        });
    }

    /**
     * Keeps the first three characters, replaces positions 3 to 7 with five asterisks, and keeps
     * everything from index 8 on. For example, "13812345678" becomes "138*****678" and "123456"
     * becomes "123*****". Inputs of three characters or fewer get the asterisks appended
     * unchanged.
     */
    public void refreshPhone(String phone) {
        TextView phoneTv = (TextView) getView().findViewById(R.id.pay_sdk_confirm_phone_num_tv_phone_num);
        if (TextUtils.isEmpty(phone)) {
            phoneTv.setText(phone + "*****");
        } else if (phone.length() <= 3) {
            phoneTv.setText(phone + "*****");
        } else if (phone.length() <= 8) {
            phoneTv.setText(phone.substring(0, 3) + "*****");
        } else {
            phoneTv.setText(phone.substring(0, 3) + "*****" + phone.substring(8));
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.pay_sdk_confirm_phone_num_btn_next) {
            // The code is trimmed before checking, so input made only of spaces counts as empty:
            // it shows a toast and sends no request.
            final String code = mEtSmsCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_set_password_sms_code_empty));
                return;
            }
            // Only a success response forwards the code, through a cast of the host activity to
            // IStepListener, so that activity must implement it. A failure shows the API error and
            // keeps the user on this screen.
            AuthApi.verifySmsCode(getActivity(), code, -1, new AbsHttpResponse<BooleanResultModel>() {
                @Override
                public void onSuccess(BooleanResultModel data, int statusCode) {
                    ((IStepListener)getActivity()).onStepFinished(code);
                }

                @Override
                public void onFailed(HttpResponseError e, int statusCode) {
                    ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), e);
                }
            });

        }
    }
}
