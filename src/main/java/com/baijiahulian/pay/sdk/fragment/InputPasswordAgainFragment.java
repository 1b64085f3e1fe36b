/*
 * Second step of setting a payment password. The user types the password again, and it is sent to
 * the server with the SMS code only if it equals the first entry passed in the arguments. The
 * comparison runs only when the grid is full. A mismatch shows a toast and clears the grid for
 * another try. On success the host is told true through IStepListener, and on failure the API
 * error is shown and the grid keeps its digits. The host must implement IStepListener, since the
 * callbacks cast to it.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.AuthApi;
import com.baijiahulian.pay.sdk.api.model.BooleanResultModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.ApiErrorUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;

/**
 * 再次输入密码界面
 */
public class InputPasswordAgainFragment extends BaseFragment implements ITitleBarClickListener{
    /**
     * Argument keys for the first password and the SMS code, read in onActivityCreated.
     */
    public static final String INTENT_IN_STR_FIRST_PASSWORD = "first_password";
    public static final String INTENT_IN_STR_SMS = "sms";

    private static final String TAG = InputPasswordAgainFragment.class.getSimpleName();

    private String mFirstPassword, mVerifySms;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_sdk_input_password_again, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If this argument is absent the value is null, and psw.equals(null) is false, so every
        // entry is then treated as a mismatch.
        mFirstPassword = getArguments().getString(INTENT_IN_STR_FIRST_PASSWORD);
        mVerifySms = getArguments().getString(INTENT_IN_STR_SMS);

        final GridPasswordView passwordView = (GridPasswordView) getView().findViewById(R.id.pay_sdk_input_password_again_gpv);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(final String psw) {
                // Compared only at full length. Changes before that are ignored by the empty
                // onChanged.
                if (!psw.equals(mFirstPassword)) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.pay_sdk_set_password_pwd_not_match));
                    // Clearing lets the user type the repeat again without leaving the screen.
                    passwordView.clearPassword();
                } else {
                    AuthApi.setPayPwd(getActivity(), mVerifySms, psw, -1, new AbsHttpResponse<BooleanResultModel>() {
                        @Override
                        public void onSuccess(BooleanResultModel result, int flag) {
                            ((IStepListener) getActivity()).onStepFinished(true);
                        }

                        @Override
                        public void onFailed(HttpResponseError error, int flag) {
                            ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), error);
                        }
                    });
                }
            }
        });

        passwordView.performClick();
    }

    /**
     * Returns false and does nothing else. The finish click below is ignored as well.
     */
    @Override
    public boolean onBackButtonClick() {
        return false;
    }

    @Override
    public void onFinishClick() {

    }
}
