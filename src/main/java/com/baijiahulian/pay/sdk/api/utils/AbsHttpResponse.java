/*
 * Base IHttpResponse whose onProgress does nothing, so subclasses only implement success and
 * failure.
 */
package com.baijiahulian.pay.sdk.api.utils;

public abstract class AbsHttpResponse<Result> implements IHttpResponse<Result> {

    @Override
    public void onProgress(int progress, int max) {

    }
}
