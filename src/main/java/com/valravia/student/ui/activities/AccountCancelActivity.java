/*
 * Shows the account cancellation screen from its layout and colours the customer service number
 * inside the closing notice; the title, bundle and data hooks do nothing here.
 */
package com.valravia.student.ui.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;

public class AccountCancelActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_cancel;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {

    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void findViewById() {
        String result = "若已知晓上述风险\n请联系客服4000-555-555完成注销";
        SpannableString spannableString = new SpannableString(result);
        // The span starts at the first "4000" and covers the whole number's length.
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the end take the colour. If the
        // text no longer contains "4000", indexOf returns -1 and setSpan throws.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.resource_library_FF6C00));
        // highlight the service number
        spannableString.setSpan(span, result.indexOf("4000"), result.indexOf("4000") + "4000-555-555".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView)findViewById(R.id.telephoneNumber)).setText(spannableString);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
