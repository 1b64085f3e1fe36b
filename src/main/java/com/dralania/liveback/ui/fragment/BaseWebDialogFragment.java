/*
 * Shows a web page inside the base dialog and links it to native code in both directions. init
 * binds the views, lets the subclass read its arguments through initData, configures the WebView,
 * loads getUrl and then wires the reload and close buttons. Messages from the page arrive at send,
 * which the page reaches through the object registered as "bridge", and go to jsCall. Messages to
 * the page go through callJs, which wraps a JSON object in a call to the page function named by
 * getJSMethod. Load errors and an empty URL are reported through errorMessage. onDestroy empties
 * and destroys the WebView before the base teardown.
 */
package com.dralania.liveback.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.baijiahulian.common.cropperv2.uikit.GFImageView;
import com.baijiahulian.common.utils.StringUtils;
import com.dralania.liveback.ui.R;
import com.baijiahulian.live.ui.viewsupport.X5WebView;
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

public abstract class BaseWebDialogFragment extends BaseDialogFragment {

    /**
     * Assigned from getBridgeName at the end of init, after the first page load has started.
     */
    protected String bridgeName;
    public static final String WINDOW_PARAMS_WIDTH="WINDOW_PARAMS_WIDTH";
    public static final String WINDOW_PARAMS_HEIGHT="WINDOW_PARAMS_HEIGHT";
    public static final String WINDOW_PARAMS_GRAVITY="WINDOW_PARAMS_GRAVITY";
    public static final String WINDOW_PARAMS_X="WINDOW_PARAMS_X";
    public static final String WINDOW_PARAMS_Y="WINDOW_PARAMS_Y";
    public static final String WINDOW_PARAMS_ANIMATIONS="WINDOW_PARAMS_ANIMATIONS";

    private X5WebView mWebView;
    private ProgressBar mProgressBar,mWebProgressBar;
    private LinearLayout mControlLL;
    private ImageView mReset,mClose;
    private RelativeLayout mLoadingLL;
    private GFImageView mGFImageView;

    private boolean isShowLoading;

    protected abstract String getUrlHeader();
    protected abstract void initData(Bundle savedInstanceState, Bundle arguments);
    protected abstract String getBridgeName();
    /**
     * Receives the raw string the page passed to send, but only when it is not empty.
     */
    protected abstract void jsCall(String call);
    /**
     * Name of the page-side function that callJs invokes. It is inserted into the script without
     * escaping.
     */
    protected abstract String getJSMethod();
    /**
     * Receives "url null" for an empty URL and the error's toString() for load errors.
     */
    protected abstract void errorMessage(String msg);
    protected abstract String getUrl();

    protected abstract void showExit();
    /**
     * Runs when the close button is tapped.
     */
    protected abstract void dismissAll();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        // contentView holds fragment_dialog_base_web, inflated by the base class before init, so
        // these ids must exist in that layout.
        mWebView = contentView.findViewById(R.id.pb_base_web_dialog_wv);
        mProgressBar = contentView.findViewById(R.id.pb_base_web_dialog_pb);
        mWebProgressBar=contentView.findViewById(R.id.pb_base_web_dialog_loading_pb);
        mReset=contentView.findViewById(R.id.pb_base_web_dialog_reset_iv);
        mClose=contentView.findViewById(R.id.pb_base_web_dialog_close_iv);
        mControlLL=contentView.findViewById(R.id.pb_base_web_dialog_control_ll);
        mGFImageView=contentView.findViewById(R.id.pb_base_web_dialog_loading_giv);
        mLoadingLL=contentView.findViewById(R.id.pb_base_web_dialog_loading_LL);

        // Runs before initWebView and getUrl, so a subclass can keep argument values that getUrl
        // later returns.
        initData(savedInstanceState,arguments);

        initWebView();

        getUrlHeader();

        // An empty or null URL is not loaded. It goes to errorMessage instead.
        loadUrl(getUrl());

        bridgeName=getBridgeName();

        initListener();
    }

    private void initListener() {
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever page is current, including pages reached by navigation.
                if(mWebView!=null)
                    mWebView.reload();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_base_web;
    }

    @Override
    public void onStart() {
        // Must run before super.onStart, which reads the colour there. A transparent window lets
        // the layout's own background show through.
        contentBackgroundColor(Color.TRANSPARENT);
        super.onStart();
    }

    protected void showControl(){
        mControlLL.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the loading overlay. onPageFinished also hides it.
     */
    protected void showLoading(boolean isShowLoading){
        mLoadingLL.setVisibility(isShowLoading?View.VISIBLE:View.GONE);
    }

    private void initWebView() {
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page script calls send through this object. onDestroy removes it under the same name.
        mWebView.addJavascriptInterface(this,"bridge");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Every load goes to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
    }

    private class BaseWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and fills the top progress bar directly.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    private class BaseWebViewClient extends WebViewClient{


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
             // After a load, the page draws on a hardware layer and network images are allowed.
             mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
             mWebView.getSettings().setBlockNetworkImage(false);
             super.onPageFinished(view, url);

             // All three loading indicators are hidden once a page finishes.
             mWebProgressBar.setVisibility(View.GONE);
             mLoadingLL.setVisibility(View.GONE);
             mProgressBar.setVisibility(View.GONE);
         }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            errorMessage(error.toString());

        }

        @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }



    protected void setDialogOutsideClickIsDisappear(boolean isDisappear){
        // getDialog is null before onCreateDialog, so call this only once the dialog exists.
        getDialog().setCanceledOnTouchOutside(isDisappear);
    }

    protected void setDialogOnKeyDownNotDisappear(){
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog's own cancel handling does
                // not run. dismissAllowingStateLoss also works after state has been saved.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A non-empty header value is sent as the Referer header. Unlike the one-argument overload, it
     * does not check url.
     */
    protected void loadUrl(String url,String header){
        if(StringUtils.isEmpty(header)){
            mWebView.loadUrl(url);
        }else {
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", header);
            mWebView.loadUrl(url, extraHeaders);
        }
    }

    protected void loadUrl(String url){
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }else errorMessage("url null");
    }

    /**
     * js must parse as a JSON object. Otherwise the exception is printed and nothing reaches the
     * page. Example: method "onMsg" with js {"a":1} loads javascript:onMsg({"a":1}). The call is
     * posted to the WebView's queue, so it can be made from any thread.
     */
    public void callJs(final String js){

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadUrl("javascript:"+getJSMethod()+"("+new JSONObject(js)+")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entry point for page script. Every message is logged, but empty or null ones are not
     * forwarded.
     */
    @JavascriptInterface
    public void send(String call){
        LPLogger.d("h5 ->"+call);

        if(!TextUtils.isEmpty(call))jsCall(call);
    }

    protected void hideProgressBar(){
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared, moved to about:blank and stripped of the bridge before destroy.
        // It must not be used after this point, which is why the base teardown comes last.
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
        mWebView.removeJavascriptInterface("bridge");
        mWebView.destroy();
        super.onDestroy();
    }
}
