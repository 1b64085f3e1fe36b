/*
 * Receives one request's outcome: a parsed reply, or an error code and message.
 */
package com.common.lib.http;

public interface HttpListener {
	public void onSucceed(HttpResponse response, RequestParams param) throws Exception;

	public void onFailure(int errorCode, String msg, RequestParams param);

}
