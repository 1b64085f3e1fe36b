/*
 * Wraps one URL as an HTTP GET request that runs synchronously through one OkHttpClient shared by
 * every instance.
 */
package com.zenberix.downloader.request;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 下载用的 GET 请求
 */
public class GetRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Blocks the calling thread until the reply comes back; the caller owns the returned Response
     * and must close it.
     */
    public Response execute() throws IOException {
        return CLIENT.newCall(new Request.Builder().url(url).get().build()).execute();
    }
}
