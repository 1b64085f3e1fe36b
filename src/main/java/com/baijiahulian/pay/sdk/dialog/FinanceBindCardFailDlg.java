/*
 * Builds its view in onCreateView. The window loses its title and gets a transparent rounded
 * background, the reason text comes from the fragment arguments, and a click on the confirm view
 * only calls dismiss.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * Tells why binding the card failed (argument bind_fail_reason); the button closes it.
 */
public class FinanceBindCardFailDlg extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is used as a plain embedded fragment rather than
        // shown as a dialog, and the window setup is then skipped.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaySdkAppDialog);
        View view = inflater.inflate(R.layout.dialog_finance_bind_card_fail, container);
        TextView tvReason = (TextView) view.findViewById(R.id.tv_finance_bind_fail_reason);
        // Without arguments, the reason view keeps the text from its layout.
        if (getArguments() != null) tvReason.setText(getArguments().getString("bind_fail_reason"));
        view.findViewById(R.id.tv_finance_bind_fail_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
