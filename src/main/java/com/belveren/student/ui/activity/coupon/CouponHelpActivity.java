/*
 * Shows a static coupon help screen. The base activity inflates the help layout, and the nav bar
 * gets an up button and a localized title.
 */
package com.belveren.student.ui.activity.coupon;

import android.os.Bundle;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;

public class CouponHelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_help;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(getString(R.string.coupon_use_help_title));
    }

    /**
     * Nothing is bound, read from extras or loaded here, because the layout only displays content.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


}
