package com.common.lib.http;

import com.squareup.okhttp.Call;

public class HttpCall {
    protected Call call;

    /**
     * Cancels the request, if possible.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * True if {@link #cancel} was called before the call completed.
     */
    public boolean isCanceled() {
        if (call != null) {
            return call.isCanceled();
        }
        // With no call attached, the request counts as canceled.
        return true;
    }
}
