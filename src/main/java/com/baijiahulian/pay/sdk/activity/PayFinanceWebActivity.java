package com.baijiahulian.pay.sdk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.EmptyModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Supplementary data of the instalment application: the user logs in to the carrier ("yunying") or
 * Taobao ("taobao") page, then taps done. For Taobao the page's cookies go to fenqi/setTaobaoCookie;
 * then fenqi/setAdditionalStatus marks the item done and the screen returns RESULT_OK.
 */
public class PayFinanceWebActivity extends BaseActivity {
    private static final String TAG = PayFinanceWebActivity.class.getSimpleName();
    private static final String TYPE_TAOBAO = "taobao";

    private final LoadingDialog mDialog = LoadingDialog.getInstance();
    private WebView mWebView;
    private String mUrlType;
    private String mPurchaseId;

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
        mUrlType = getIntent().getStringExtra("url_type");
        mPurchaseId = getIntent().getStringExtra("purchase_id");
        mWebView = (WebView) findViewById(R.id.pay_sdk_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setTitle(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("key_intent_in_fiance_url"));
        setRight(getString(R.string.pay_sdk_finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    private void onDone() {
        mDialog.show(getSupportFragmentManager(), TAG);
        String url = mWebView.getUrl();
        String cookie = url == null ? null : CookieManager.getInstance().getCookie(url);
        if (TYPE_TAOBAO.equals(mUrlType) && !TextUtils.isEmpty(cookie)) {
            Uri uri = Uri.parse(url);
            PayApi.renmaiSetTaobaoCookie(this, mPurchaseId, PayStringUtils.getCookieJsonArray(cookie, uri.getHost(), "/"),
                    new AbsHttpResponse<EmptyModel>() {
                        @Override
                        public void onSuccess(EmptyModel model, int param) {
                            setAdditionalStatus();
                        }

                        @Override
                        public void onFailed(HttpResponseError error, int param) {
                            mDialog.dismiss();
                            ToastUtils.showMessage(PayFinanceWebActivity.this, error.getReason());
                        }
                    });
        } else {
            setAdditionalStatus();
        }
    }

    private void setAdditionalStatus() {
        PayApi.renmaiSetAdditionalStatus(this, mPurchaseId, mUrlType, new AbsHttpResponse<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel model, int param) {
                mDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(HttpResponseError error, int param) {
                mDialog.dismiss();
                ToastUtils.showMessage(PayFinanceWebActivity.this, error.getReason());
            }
        });
    }
}
