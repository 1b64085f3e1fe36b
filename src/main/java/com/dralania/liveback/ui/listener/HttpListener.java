/*
 * Result callback for an HTTP call, typed by its parsed result.
 */
package com.dralania.liveback.ui.listener;

public interface HttpListener<T> {

    void onSuccess(T result, String path, String method);

    void onFailed(int code, String message, String methodName);
}
