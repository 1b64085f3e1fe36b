/*
 * Stand-in for the Tencent X5 web engine's WebResourceError (the engine is not rebuilt; the
 * stand-in WebView runs on android.webkit.WebView): a load error, its code and description.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * No getErrorCode or getDescription here, unlike X5's class, which has both.
 */
public class WebResourceError {
    private final int mErrorCode;
    private final CharSequence mDescription;

    public WebResourceError(int errorCode, CharSequence description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    @Override
    public String toString() {
        return mErrorCode + " " + mDescription;
    }
}
