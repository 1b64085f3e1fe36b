/*
 * A WebView from the imported SDK that holds a client which loads every requested URL in the same
 * view. It also has a JavaScript-callable send method that logs each message it receives from the
 * page.
 */
package com.baijiahulian.live.ui.viewsupport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenberix.livecore.utils.LPLogger;

public class X5WebView extends WebView {

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            webView.loadUrl(s);
            return true;
        }
    };


    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    public X5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        getView().setClickable(true);
    }

    /**
     * Page script can call this once the view is registered as a JavaScript interface; every
     * message is logged through LPLogger, empty ones included.
     */
    @JavascriptInterface
    public void send(String msg) {
        LPLogger.d("h5 ->" + msg);
        if (!TextUtils.isEmpty(msg)) {
            Log.i("sssssss", "sssss");
        }
    }

    TextView title;

    private void initWebViewSettings() {

    }

}
