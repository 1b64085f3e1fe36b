/*
 * Every HTTP call the SDK makes goes through one shared request manager. That manager is built the
 * first time it is needed. Each public method only starts an asynchronous call and returns at
 * once; the result or error is later passed to the given callback. Callers need no setup step
 * before using any of these methods.
 */
package com.valravia.hubble.sdk.api;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;

import java.io.File;

/**
 * The SDK's requests to the analytics and upgrade servers, over the project's network client.
 */
public class ServerAPI {
    private static BJNetRequestManager requestManager;

    /**
     * Synchronized so that when two threads call at the same time, only one client is built. The
     * client gets 30-second connect, read and write timeouts, and every later call reuses it.
     */
    private static synchronized BJNetRequestManager getRequestManager() {
        if (requestManager == null) {
            BJNetworkClient client = new BJNetworkClient.Builder()
                    .setConnectTimeoutAtSeconds(30)
                    .setReadTimeoutAtSeconds(30)
                    .setWriteTimeoutAtSeconds(30)
                    .build();
            requestManager = new BJNetRequestManager(client);
        }
        return requestManager;
    }

    /** Posts a JSON body. */
    public static void requestPost(String url, String json, BJNetCallback callback) {
        getRequestManager().newPostCall(url, BJRequestBody.createWithJson(json)).executeAsync(ServerAPI.class, callback);
    }

    public static void requestGet(String url, BJNetCallback callback) {
        getRequestManager().newGetCall(url).executeAsync(ServerAPI.class, callback);
    }

    /** Writes the body of url to file, reporting progress. */
    public static void requestDownload(String url, File file, BJDownloadCallback callback) {
        getRequestManager().newDownloadCall(url, file, null).executeAsync(ServerAPI.class, callback);
    }
}
