package com.baijiahulian.live.ui.listener;

/**
 * Result of one request of utils.HttpUtil.
 */
public interface HttpListener<T> {

    void onSuccess(T result, String message);

    void onFailed(int code, String message, String methodName);
}
