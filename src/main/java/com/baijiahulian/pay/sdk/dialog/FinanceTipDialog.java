/*
 * Two-button confirmation dialog. Confirming dismisses it, marks the hosting activity's result as
 * RESULT_CANCELED and finishes that activity. Cancelling only dismisses it and leaves the activity
 * running.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

public class FinanceTipDialog extends DialogFragment{

    private TextView tvBackConfirm;
    private TextView tvBackCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog returns null when the fragment is not shown as a dialog, and in that case the
        // title and background changes are skipped.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaySdkAppDialog);
        View view = inflater.inflate(R.layout.dialog_finance_warning_tip, container);
        initViews(view);
        initListeners();
        return view;
    }

    private void initViews(View view) {
        tvBackConfirm = (TextView) view.findViewById(R.id.tv_finance_back_confirm);
        tvBackCancel = (TextView) view.findViewById(R.id.tv_finance_back_cancel);
    }

    private void initListeners() {
        tvBackConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the fragment is detached there is no activity to finish, and the dialog is
                // left as it is.
                if (getActivity() == null) return;

                dismiss();
                // The result is set before finish so that the caller of the activity receives
                // RESULT_CANCELED.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        tvBackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
