/*
 * BJNetCall calls at most one of these per call, and neither once the call is cancelled.
 */
package com.baijiahulian.common.networkv2;

/**
 * Result of an asynchronous call. Both methods run on the main thread (BJNetCall hands them there),
 * so callers may touch views.
 */
public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
