/*
 * Builds BJNetCall objects on the shared OkHttpClient. Each factory method turns a URL and
 * optional headers into a Request through request, and newCall pairs that Request with a download
 * file or null. cancelCalls later finds those calls through the client's dispatcher by the tag
 * they were run with.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the calls of one client: GET, POST and download, each with optional headers (null values
 * are left out), and cancels them by the tag they were run with.
 */
public class BJNetRequestManager {
    private final BJNetworkClient client;

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    public BJNetCall newGetCall(String url) {
        return newGetCall(url, null);
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return newCall(request(url, headers).get().build(), null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        // body must not be null; its OkHttp body is used as it is.
        return newCall(request(url, headers).post(body.getRequestBody()).build(), null);
    }

    public BJNetCall newDownloadCall(String url, File file, Map<String, String> headers) {
        // A file makes BJNetCall stream the body there; a folder gets the last path segment as the
        // file name.
        return newCall(request(url, headers).get().build(), file);
    }

    /**
     * A null tag cancels every call of this manager's client.
     */
    public void cancelCalls(Object tag) {
        Dispatcher dispatcher = client.getOkHttpClient().dispatcher();
        // Queued and running calls are gathered together, so a call is found whether or not it has
        // started.
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            // Tags match with equals, so an equal object counts, not only the same instance.
            if (tag == null || tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private BJNetCall newCall(Request request, File downloadFile) {
        OkHttpClient okHttpClient = client.getOkHttpClient();
        // Every call shares the client's OkHttpClient, so its timeouts, interceptors and cache
        // apply, and cancelCalls can see the call.
        return new BJNetCall(okHttpClient, request, downloadFile);
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // header replaces any earlier value of the same name, so each name is sent
                    // only once.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }
}
