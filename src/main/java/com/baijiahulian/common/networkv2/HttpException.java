/*
 * Carries an int code beside the message, so callers can tell a status failure from a transport
 * one.
 */
package com.baijiahulian.common.networkv2;

/**
 * A failed call: an HTTP status that is not 2xx (code and message of the response), an error code
 * of the caller's own, or a transport error (code -1, the original exception kept).
 */
public class HttpException extends Exception {
    private int code;
    private Exception originException;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(BJResponse response) {
        // A 404 response gives code 404 and the response's status message.
        this(response.code(), response.message());
    }

    public HttpException(Exception e) {
        super(e.getMessage(), e);
        // -1 marks a transport error; the message is the cause's message, which may be null.
        this.code = -1;
        this.originException = e;
    }

    public int getCode() {
        return code;
    }

    public Exception getOriginException() {
        return originException;
    }
}
