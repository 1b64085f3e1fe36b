/*
 * Plain holder of a code and a reason. Only the code can change after construction, through
 * setCode; the reason stays as given.
 */
package com.baijiahulian.pay.sdk.api.utils;

/**
 * A failed pay request: the server's business code or the HTTP/local code, with its reason.
 */
public class HttpResponseError {

    private int mCode;
    private String mReason;

    public HttpResponseError(int code, String reason) {
        mCode = code;
        mReason = reason;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getReason() {
        return mReason;
    }
}
