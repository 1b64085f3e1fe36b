/*
 * Callback contract for per-request statistics: the URL, the outcome code and the time the request
 * took in milliseconds.
 */
package com.baijiahulian.common.networkv2;

/**
 * Told about each finished request of a client built with setEnableHubble, for the statistics
 * reports. The code is the HTTP status, or -1 when no response came back.
 */
public interface NetworkHubbleListener {
    void onRequestFinished(String url, int code, long costMillis);
}
