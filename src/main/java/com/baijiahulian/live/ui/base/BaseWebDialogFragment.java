/*
 * Provides a dialog fragment that shows a web page in an X5WebView, with subclasses supplying the
 * URL, an optional Referer value, the JavaScript callback name, a layer-type tag and the handling
 * of errors, exit and messages. init finds the views, starts a Glide loading animation, lets the
 * subclass read its arguments through initData, configures the web view, then loads the page, so
 * initData always runs before getUrl and getUrlHeader are read. Messages flow both ways: the page
 * calls bridge.send, which forwards non-empty JSON to jsCall, and callJs runs the subclass's
 * JavaScript method with a JSON object argument. The web view clients hide the loading views when
 * the page finishes and report load errors, and onDestroy tears the web view down.
 */
package com.baijiahulian.live.ui.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.viewsupport.X5WebView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenberix.livecore.utils.LPLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载网页的 Dialog 基类
 */
public abstract class BaseWebDialogFragment extends BaseDialogFragment {

    public static final String WINDOW_PARAMS_ANIMATIONS = "WINDOW_PARAMS_ANIMATIONS";
    public static final String WINDOW_PARAMS_GRAVITY = "WINDOW_PARAMS_GRAVITY";
    public static final String WINDOW_PARAMS_WIDTH = "WINDOW_PARAMS_WIDTH";
    public static final String WINDOW_PARAMS_HEIGHT = "WINDOW_PARAMS_HEIGHT";
    public static final String WINDOW_PARAMS_X = "WINDOW_PARAMS_X";
    public static final String WINDOW_PARAMS_Y = "WINDOW_PARAMS_Y";
    private RelativeLayout mLoadingLL;
    private ProgressBar mProgressBar;
    private ProgressBar mWebProgressBar;
    private LinearLayout mControlLL;
    protected X5WebView mWebView;
    private ImageView mReset;
    private ImageView mClose;
    private ImageView mGFImageView;
    private boolean isShowLoading = false;
    protected String bridgeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_base_web;
    }

    @Override
    protected void init(Bundle arguments, Bundle savedInstanceState) {
        mWebView = (X5WebView) contentView.findViewById(R.id.pb_base_web_dialog_wv);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.pb_base_web_dialog_pb);
        mWebProgressBar = (ProgressBar) contentView.findViewById(R.id.pb_base_web_dialog_loading_pb);
        mReset = (ImageView) contentView.findViewById(R.id.pb_base_web_dialog_reset_iv);
        mClose = (ImageView) contentView.findViewById(R.id.pb_base_web_dialog_close_iv);
        mControlLL = (LinearLayout) contentView.findViewById(R.id.pb_base_web_dialog_control_ll);
        mGFImageView = (ImageView) contentView.findViewById(R.id.pb_base_web_dialog_loading_giv);
        mLoadingLL = (RelativeLayout) contentView.findViewById(R.id.pb_base_web_dialog_loading_rl);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Shows the loading drawable through Glide, caching the decoded resource on disk.
        Glide.with(BaseWebDialogFragment.this.getActivity()).load((Object) Integer.valueOf(R.drawable.live_ic_iframe_loading)).apply(options).into(mGFImageView);
        // initData comes first so subclasses can set up the state that getUrl, getUrlHeader and
        // getBridgeName read below.
        initData(arguments, savedInstanceState);
        initWebView();
        String header = getUrlHeader();
        // An empty header uses the one-argument loadUrl, which reports "url null" through
        // errorMessage instead of loading an empty URL; a non-empty header is sent as the Referer.
        if (TextUtils.isEmpty(header)) {
            loadUrl(getUrl());
        } else {
            loadUrl(getUrl(), header);
        }
        // Read after the page load has started; the JavaScript interface itself is registered
        // under the fixed name "bridge" in initWebView.
        bridgeName = getBridgeName();
        initListener();
    }

    private void initWebViewLayerType() {
        // The null check matters because a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(getLayerType()) || mWebView == null) {
            return;
        }
        String layer = getLayerType();
        switch (layer) {
            case "iframe_operation_redEnvelope":
            case "checkIn":
                // Software rendering is set before the page loads for these two tags; any other
                // tag leaves the layer type unchanged.
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                break;
        }
    }

    private void onFinishInitWebViewLayerType() {
        if (TextUtils.isEmpty(getLayerType()) || mWebView == null) {
            return;
        }
        String layer = getLayerType();
        switch (layer) {
            case "iframe_operation_interactiveQuiz":
                // Runs from onPageFinished, so the quiz tag switches to hardware rendering only
                // once the page has loaded.
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                break;
        }
    }


    protected abstract String getUrl();

    protected abstract String getJSMethod();

    protected abstract String getLayerType();

    protected abstract String getBridgeName();

    protected abstract String getUrlHeader();

    protected abstract void initData(Bundle arguments, Bundle savedInstanceState);


    private void initListener() {
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever page is current, so a page reached by navigation inside the
                // view is reloaded rather than the original URL.
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // dismissAllowingStateLoss lets the close button work even after the
                    // fragment's state was saved, where plain dismiss would throw.
                    BaseWebDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        contentBackgroundColor(Color.TRANSPARENT);
        super.onStart();
    }

    protected void showControl() {
        mControlLL.setVisibility(View.VISIBLE);
    }

    protected void showLoading(boolean show) {
        mLoadingLL.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The layer type is chosen before any content is loaded, so this comes first.
        initWebViewLayerType();
        WebSettings mWebSettings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor just installed a color drawable, so getBackground is non-null here
        // and its alpha can be cleared.
        mWebView.getBackground().setAlpha(0);
        mWebSettings.setJavaScriptEnabled(true);
        // Exposes this fragment to page scripts as window.bridge; only methods marked
        // @JavascriptInterface, such as send, are callable.
        mWebView.addJavascriptInterface(this, "bridge");
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js打开新窗口
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        mWebSettings.setSupportZoom(true);// 支持缩放
        mWebSettings.setBuiltInZoomControls(true);// 设置可以支持缩放
        mWebSettings.setUseWideViewPort(true);// 支持viewport
        mWebSettings.setSupportMultipleWindows(true);// 多窗口
        mWebSettings.setAppCacheEnabled(true);// 启用AppCache
        mWebSettings.setDomStorageEnabled(true);//开启本地DOM存储
        mWebSettings.setGeolocationEnabled(true);// 启用定位
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓冲大小
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//加载插件
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting and its constant exist only from API 21, so older devices
            // skip it; compatibility mode lets a secure page load some insecure content.
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Applies the post-load layer type before the loading views are hidden.
            onFinishInitWebViewLayerType();
            // Makes sure images fetched over the network are shown once the page is done.
            mWebView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            mWebProgressBar.setVisibility(View.GONE);
            mLoadingLL.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Forwards the error's string form to the subclass; the loading views are not hidden
            // here.
            errorMessage(error.toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling stops the load instead of proceeding past a certificate error; the
            // subclass is not told through errorMessage.
            sslErrorHandler.cancel();
        }

    }

    private class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Passes the 0 to 100 value straight to the bar, which onPageFinished hides again.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    protected void setDialogOutsideClickIsDisappear(boolean is) {
        // Needs the dialog to exist already, since getDialog() is used without a null check.
        getDialog().setCanceledOnTouchOutside(is);
    }

    protected void setDialogOnKeyDownNotDisappear() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and routed to showExit, so it never closes the dialog; other
                // keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showExit();
                    return true;
                }
                return false;
            }
        });
    }


    protected abstract void showExit();


    protected abstract void errorMessage(String msg);

    protected void loadUrl(String url, String header) {
        if (StringUtils.isEmpty(header)) {
            mWebView.loadUrl(url);
        } else {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", header);
            // The header argument becomes the Referer value; no other headers are added.
            mWebView.loadUrl(url, headers);
        }
    }

    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL is reported as "url null" to the subclass and nothing is loaded.
            this.errorMessage("url null");
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void callJs(final String json) {
        // Posted to the web view so the load runs on its thread, whichever thread calls callJs.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON is parsed and re-serialised as an object literal: with method
                    // "onMessage" and json {"a":1} this loads javascript:onMessage({"a":1}); input
                    // that is not a JSON object is printed and dropped.
                    String methodName = "javascript:" + getJSMethod() + "(" + new JSONObject(json) + ")";
                    loadUrl(methodName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void send(String json) {
        // Logs every message, empty ones included, before the empty check.
        LPLogger.d("h5 ->" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Hands the raw string to the subclass; no parsing happens here.
        jsCall(json);
    }


    protected abstract void jsCall(final String json);

    protected void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        // Cached data, form data, SSL choices and history are cleared before the page is replaced
        // with about:blank.
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearMatches();
        mWebView.clearSslPreferences();
        mWebView.clearDisappearingChildren();
        mWebView.clearHistory();
        mWebView.clearAnimation();
        loadUrl("about:blank");
        mWebView.removeAllViews();
        mWebView.freeMemory();
        // The bridge is removed and destroy is called last, after which the web view must not be
        // used; super.onDestroy runs only after this teardown.
        mWebView.removeJavascriptInterface("bridge");
        mWebView.destroy();
        super.onDestroy();
    }
}
