/*
 * Adds onProgress, the bytes so far against the expected total, to the two result callbacks.
 */
package com.baijiahulian.common.network;

/**
 * A request listener that is also told the bytes sent (uploads) or received (downloads) so far.
 */
public interface INetRequestProgressListener<T> extends INetRequestListener<T> {
    void onProgress(long current, long total);
}
