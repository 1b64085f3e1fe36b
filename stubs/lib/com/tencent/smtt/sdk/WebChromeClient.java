/*
 * Stand-in for the Tencent X5 web engine's WebChromeClient (the engine is not rebuilt): progress
 * and title callbacks, which the stand-in WebView calls from android.webkit.WebView's chrome
 * client with itself.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
