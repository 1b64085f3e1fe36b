/*
 * Stand-in for the Tencent X5 web engine's WebResourceRequest (the engine is not rebuilt; the
 * stand-in WebView runs on android.webkit.WebView): the request handed to onReceivedError.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * No getUrl or other accessors here, unlike X5's request.
 */
public interface WebResourceRequest {
}
