/*
 * Wraps a BJNetCall so callers can stop a request; cancel simply forwards to that call.
 */
package com.baijiahulian.common.network;

import com.baijiahulian.common.networkv2.BJNetCall;

/**
 * The handle of a BJNetworkUtil request, to cancel it.
 */
public class RequestCall {
    private final BJNetCall call;

    public RequestCall(BJNetCall call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
