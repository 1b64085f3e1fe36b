/*
 * Stand-in for the Tencent X5 web engine's SslErrorHandler (the engine is not rebuilt; the
 * stand-in WebView runs on android.webkit.WebView): cancel() refuses the page whose certificate
 * failed.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel exists here; X5's handler also has proceed.
     */
    void cancel();
}
