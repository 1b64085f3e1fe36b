/*
 * Shows a scan hint by default. When launched with a non-empty "id" extra, it hides the hint and
 * places a ScanQuestionFragment in the container. The hint comes from the inflated layout, so
 * findViewById must have run before initData, which BaseActivity's order ensures.
 */
package com.valravia.student.ui.activities.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.lib.navigation.NavBarLayout;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;

/**
 * The QR scan screen. Reading the code needs the camera, a device this build has no part of: the
 * scanned question id comes in the intent extra "id", and the screen then shows that question
 * (ScanQuestionFragment). Without an id it shows the hint to scan.
 */
public class CaptureActivity extends BaseActivity {
    private View hintView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void findViewById() {
        hintView = findViewById(R.id.activity_capture_hint);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.scan_qrcode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            return;
        }
        hintView.setVisibility(View.GONE);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_capture_container, new ScanQuestionFragment()).commit();
        }
    }
}
