package com.common.lib.http;

import java.io.InputStream;

public interface HttpFileListener {
    /**
     * Bytes read so far, the total (-1 if unknown) and whether the body is done.
     */
    void onProgress(long progress, long total, boolean done);

    /**
     * The stream is closed once this returns, so it must be read here.
     */
    void onResponse(long total, InputStream in, RequestParams param);

    void onFailure(int errorCode, String msg, RequestParams param);
}
