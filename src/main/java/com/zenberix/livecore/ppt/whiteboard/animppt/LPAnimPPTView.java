/*
 * Hosts the animated slides in a WebView and bridges them with the room. Messages from the page
 * arrive on postMessage, move onto the view's thread and go to the dispatcher; messages to the
 * page go through callJS, which calls the page's receiveMessage if it exists. Navigation calls
 * become JsMessage objects sent along the same callJS path. The JsCallback page-change callbacks
 * are forwarded to routerListener when one is set. destroy releases the dispatcher and drops the
 * listener before the WebView itself is torn down.
 */
package com.zenberix.livecore.ppt.whiteboard.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.utils.LPJsonUtils;

import jsbridge.JsCallback;
import jsbridge.JsMessage;
import jsbridge.JsMessageDispatcher;

/**
 * The animated PPT: the room's HTML whiteboard page in a WebView. The page talks to the room
 * through JsMessageDispatcher (it posts its messages to window.bridge, and gets the room's
 * messages through window.receiveMessage); page turns go to the page as messages of their own.
 */
@SuppressLint("SetJavaScriptEnabled")
public class LPAnimPPTView extends WebView implements LPAnimPPTRouterListener, JsCallback {
    public JsMessageDispatcher dispatcher;
    public LPAnimPPTRouterCallbackListener routerListener;

    public LPAnimPPTView(Context context, LiveRoom liveRoom) {
        super(context);
        // JavaScript must be on before the page loads, or neither the bridge nor receiveMessage
        // can run.
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to
        // another app.
        setWebViewClient(new WebViewClient());
        dispatcher = new JsMessageDispatcher(this, liveRoom);
        // Exposes this object to the page as window.bridge; the page can call only the methods
        // marked @JavascriptInterface.
        addJavascriptInterface(this, "bridge");
        dispatcher.subscribe();
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener routerListener) {
        this.routerListener = routerListener;
    }

    /**
     * A message from the page.
     */
    @JavascriptInterface
    public void postMessage(final String json) {
        // JavaScript interface calls arrive on a WebView background thread, so the message is
        // posted to the UI thread first; the null check covers a destroy that ran in between.
        post(new Runnable() {
            @Override
            public void run() {
                if (dispatcher != null) {
                    dispatcher.handleMessage(json);
                }
            }
        });
    }

    @Override
    public void callJS(String msg) {
        // msg is spliced in as a JavaScript expression, so it must be JSON text; the guard skips
        // pages that define no receiveMessage.
        evaluateJavascript("window.receiveMessage && window.receiveMessage(" + msg + ")", null);
    }

    @Override
    public void onPageChangeFinish(int page, int width, int height, boolean hasPrevPage, boolean hasNextPage,
                                   boolean hasPrevStep, boolean hasNextStep, boolean isStepChange) {
        if (routerListener != null) {
            routerListener.onAnimPageChangeFinish(page, width, height, hasPrevPage, hasNextPage, hasPrevStep, hasNextStep, isStepChange);
        }
    }

    @Override
    public void onPageChangeStart(boolean isStepChange) {
        if (routerListener != null) {
            routerListener.onAnimPageChangeStart(isStepChange);
        }
    }

    /**
     * Builds {type, data} with data empty unless a page is given; e.g. gotoPage(3) sends goto_page
     * with {"page":3}, and nextPage sends next_page with {}.
     */
    private void sendRouterMessage(String type, Integer page) {
        JsMessage message = new JsMessage();
        message.type = type;
        message.data = new JsonObject();
        if (page != null) {
            message.data.addProperty("page", page);
        }
        callJS(LPJsonUtils.toString(message));
    }

    @Override
    public void gotoPage(int page) {
        sendRouterMessage("goto_page", page);
    }

    @Override
    public void nextPage() {
        sendRouterMessage("next_page", null);
    }

    @Override
    public void prevPage() {
        sendRouterMessage("prev_page", null);
    }

    @Override
    public void nextStep() {
        sendRouterMessage("next_step", null);
    }

    @Override
    public void prevStep() {
        sendRouterMessage("prev_step", null);
    }

    @Override
    public void destroy() {
        // Released and nulled first, so messages posted earlier that run later find no dispatcher
        // and are dropped.
        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
        }
        // Dropping the listener stops page-change callbacks from reaching it after destroy.
        routerListener = null;
        super.destroy();
    }
}
