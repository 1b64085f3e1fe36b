package com.common.lib.http;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * What an HTTP client of the app supplies: the common query parameters of every request, and a
 * first look at each error.
 */
public interface HttpApi {
    /**
     * The common parameters added to the query string of the request.
     */
    List<BasicNameValuePair> configCommonParams(RequestParams params);

    /**
     * Returns true when the error was handled here, so the listener is not told about it.
     */
    boolean handleError(int errorCode, String msg, RequestParams params);
}
