package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiahulian.pay.sdk.R;

/**
 * Shows an agreement or help page.
 */
public class PayWebViewActivity extends BaseActivity {
    private static final String TAG = PayWebViewActivity.class.getSimpleName();
    private static final String INTENT_IN_STR_URL = "url";

    protected WebView mWebView;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        intent.putExtra(INTENT_IN_STR_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack();
        mWebView = (WebView) findViewById(R.id.pay_sdk_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setTitle(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(INTENT_IN_STR_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
