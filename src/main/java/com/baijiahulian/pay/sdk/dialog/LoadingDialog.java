/*
 * mShowing tracks the state the caller wants, apart from the fragment's own state. show sets it
 * and commits the fragment. dismiss clears it and removes the fragment if it is already added.
 * onStart closes the dialog when a dismiss came between show and the start. Neither the back key
 * nor a tap outside can cancel it.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * The loading indicator of the pay screens. Each screen keeps its own instance and shows and
 * dismisses it around its requests; a dismiss that comes before the show has been carried out
 * still closes it.
 */
public class LoadingDialog extends DialogFragment {

    private boolean mShowing = false;
    private String mMessage;

    public static LoadingDialog getInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.PaySdkAppDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        View view = inflater.inflate(R.layout.dialog_pay_sdk_loading, container, false);
        TextView tvMessage = (TextView) view.findViewById(R.id.dialog_pay_sdk_loading_tv);
        if (!TextUtils.isEmpty(mMessage)) tvMessage.setText(mMessage);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The plain show passes a null message, so the layout's default text is kept.
        show(manager, tag, null);
    }

    public void show(FragmentManager manager, String tag, String message) {
        // The message is stored even when the dialog is already up, but only onCreateView reads
        // it, so a visible dialog keeps its old text.
        mMessage = message;
        // isAdded also blocks a second transaction when a dismiss has cleared mShowing but the
        // fragment is still attached.
        if (mShowing || isAdded()) return;
        mShowing = true;
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // For example, show and then dismiss before the transaction runs: dismiss found the
        // fragment not added, so the close happens here instead.
        if (!mShowing) dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (!mShowing) return;
        mShowing = false;
        if (isAdded()) dismissAllowingStateLoss();
    }

    public boolean isShowing() {
        return mShowing;
    }
}
