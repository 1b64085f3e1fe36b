/*
 * Stand-in for the Tencent X5 web engine's SslError (the engine is not rebuilt; the stand-in
 * WebView runs on android.webkit.WebView): the certificate error handed to onReceivedSslError.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * No accessors here, unlike X5's SslError, which gives the primary error and the certificate.
 */
public interface SslError {
}
