/*
 * BJNetCall calls onProgress directly on the transfer thread, and total is -1 when the length is
 * unknown.
 */
package com.baijiahulian.common.networkv2;

/**
 * A callback that is also told how many bytes of the request body (uploads) or of the response body
 * (downloads) have been sent or read so far.
 */
public interface BJProgressCallback extends BJNetCallback {
    void onProgress(long current, long total);
}
