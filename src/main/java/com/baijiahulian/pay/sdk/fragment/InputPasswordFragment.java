/*
 * First step of setting a payment password. When the grid is full, the entered password is passed
 * to the host activity through IStepListener.onStepFinished without any check here. Input before
 * full length, back clicks and finish clicks do nothing.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;

/**
 * 输入密码界面
 */
public class InputPasswordFragment extends BaseFragment implements ITitleBarClickListener{

    private static final String TAG = InputPasswordFragment.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_sdk_input_password, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GridPasswordView passwordView = (GridPasswordView) getView().findViewById(R.id.pay_sdk_input_password_gpv);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {

            }

            // Fires each time the grid reaches full length. The host is cast at that moment, so
            // the fragment must be attached and the activity must implement IStepListener.
            @Override
            public void onMaxLength(String psw) {
                ((IStepListener) getActivity()).onStepFinished(psw);
            }
        });
        passwordView.performClick();
    }

    @Override
    public boolean onBackButtonClick() {
        return false;
    }

    @Override
    public void onFinishClick() {

    }
}
