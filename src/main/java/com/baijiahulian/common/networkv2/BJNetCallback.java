package com.baijiahulian.common.networkv2;

/**
 * Result of an asynchronous call. Both methods run on the network callback thread, not on the main
 * thread; callers that touch views switch threads themselves.
 */
public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
