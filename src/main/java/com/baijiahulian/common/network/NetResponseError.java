/*
 * An immutable pair of a status code and a reason, both set once in the constructor; the reason is
 * whatever text the caller passed, including null.
 */
package com.baijiahulian.common.network;

/**
 * A failed request: the HTTP status code, or -1 when no usable response came back, and the reason.
 */
public class NetResponseError {
    private final int httpCode;
    private final String reason;

    public NetResponseError(int httpCode, String reason) {
        this.httpCode = httpCode;
        this.reason = reason;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getReason() {
        return reason;
    }
}
