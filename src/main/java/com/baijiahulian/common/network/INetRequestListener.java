/*
 * Both exits receive the RequestParams the request was made with, so one listener can serve
 * several requests.
 */
package com.baijiahulian.common.network;

import java.util.Map;

/**
 * Result of a BJNetworkUtil request: the parsed model with the response headers, or the error.
 */
public interface INetRequestListener<T> {
    void onSuccess(T result, Map<String, String> headers, RequestParams params);

    void onFailure(NetResponseError error, RequestParams params);
}
