/*
 * Shows three texts passed as arguments, applyMoney, orderDetail and additionAmt, each already
 * formatted as a string. The texts are read once, when the view is created. The fragment names
 * itself through getTAG by its simple class name.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * Last step of the instalment application: the amount granted, the order and the extra amount.
 */
public class RenmaiApplySuccessFragment extends BaseFragment {

    private static final String TAG = RenmaiApplySuccessFragment.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_renmai_apply_success, container, false);
        Bundle args = getArguments();
        // Without arguments, the three views keep their layout text. A missing key yields null,
        // which setText shows as empty.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_finance_apply_success_money)).setText(args.getString("applyMoney"));
            ((TextView) view.findViewById(R.id.tv_finance_apply_success_order)).setText(args.getString("orderDetail"));
            ((TextView) view.findViewById(R.id.tv_finance_apply_success_addition)).setText(args.getString("additionAmt"));
        }
        return view;
    }
}
