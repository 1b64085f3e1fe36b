/*
 * Callback for API requests: onSuccess receives the parsed result, onFailed an error, and both
 * receive the caller's param.
 */
package com.baijiahulian.pay.sdk.api.utils;

public interface IHttpResponse<Result> {

    public void onSuccess(Result model, int param);

    public void onFailed(HttpResponseError error, int param);

    public void onProgress(int progress, int max);

}
