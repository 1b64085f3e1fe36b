/*
 * A thin wrapper over an OkHttp Response whose status getters delegate straight to it.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Response;

/**
 * The response of a call. The body text is read once and kept, so it can be asked for again.
 */
public class BJResponse {
    private final Response response;
    private String responseString;

    public BJResponse(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Synchronized so that two threads asking at once read the body only once and get the same
     * text.
     */
    public synchronized String getResponseString() throws IOException {
        if (responseString == null) {
            // string() consumes and closes the body, so it may run only once.
            responseString = response.body().string();
        }
        return responseString;
    }
}
