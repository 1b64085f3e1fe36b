/*
 * Builds a titleless dialog with two buttons, both routed to onClick, which forwards cancel or
 * repay to the listener set through setPayTimeOutNoticeListener. Neither button dismisses the
 * dialog itself; the listener decides what happens next.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.listener.PayTimeOutNoticeListener;

/**
 * Shown when the time to pay an order has run out: cancel, or pay again.
 */
public class PayOutTimeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Without a listener the buttons do nothing. The listener is a plain field, so it is not
     * restored when the fragment is recreated.
     */
    private PayTimeOutNoticeListener mListener;

    public void setPayTimeOutNoticeListener(PayTimeOutNoticeListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        // Back presses and taps outside cannot close it, so the dialog stays until the listener
        // acts or code dismisses it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_pay_sdk_out_time, container, false);
        view.findViewById(R.id.dialog_pay_sdk_out_time_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_pay_sdk_out_time_repay).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        if (v.getId() == R.id.dialog_pay_sdk_out_time_cancel) {
            mListener.cancel();
        } else if (v.getId() == R.id.dialog_pay_sdk_out_time_repay) {
            mListener.rePay();
        }
    }
}
