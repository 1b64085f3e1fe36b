/*
 * Builds OkHttp requests from RequestParams and reports the outcome to a listener, either
 * asynchronously or by blocking the caller. Every path first calls verifySecurity on the params
 * and then builds the URL; JSON and sync requests append the pairs from configCommonParams to the
 * query string, while file requests fetch the bare URL. JSON replies are decoded with fastjson
 * into HttpResponse. In the async JSON path, transport failures, HTTP errors and non-zero codes go
 * to handleError first, and the listener hears of them only when it returns false. File downloads
 * run on a cloned client whose network interceptor wraps the body so that reads report progress.
 */
package com.common.lib.http;

import com.alibaba.fastjson.JSON;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.http.period.AgePeriodManager;
import com.common.lib.utils.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractHttpApi implements HttpApi {

    /**
     * Connect timeout in seconds, applied by createHttpClient; WRITE_TIMEOUT and READ_TIMEOUT
     * below are likewise in seconds.
     */
    private static final int TIMEOUT = 10;

    private static final int WRITE_TIMEOUT = 10;

    private static final int READ_TIMEOUT = 30;

    /**
     * Set once by the initializer below, so each instance owns its own client with the fixed
     * timeouts, and every JSON request from that instance shares it.
     */
    protected OkHttpClient client;
    {
        client = createHttpClient();
    }

    /**
     * Sends param asynchronously and returns at once; the outcome reaches listener later on an
     * OkHttp dispatcher thread, not on the caller's thread. listener may be null, in which case
     * results go only to handleError or are dropped.
     */
    public HttpCall executeDefaultRequest(final RequestParams param, final HttpListener listener) {
        Request request = null;
        param.verifySecurity();
        Logger.d("HttpApi", "HttpRequest | " + param.toString());
        // POST keeps request params out of the URL: only the common pairs go in the query string,
        // and the body comes from createRequestBody.
        if (param.method == RequestParams.HttpMethod.POST) {
            String url = param.getUrl();
            List<BasicNameValuePair> commonParams = configCommonParams(param);
            String postUrl = getUrlWithCommonString(url, commonParams);
            commonParams.clear();
            Request.Builder requestBuilder = new Request.Builder().url(postUrl);
            RequestBody body = createRequestBody(param);
            requestBuilder.post(body);
            request = requestBuilder.build();
        } else {
            String url = param.getUrlWithParams();
            List<BasicNameValuePair> commonParams = configCommonParams(param);
            String getUrl = getUrlWithCommonString(url, commonParams);
            commonParams.clear();
            request = new Request.Builder().url(getUrl).build();
        }

        // enqueue returns immediately and the Callback below runs later; the Call is kept so that
        // the returned HttpCall can cancel it.
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                // The reported network type decides the code: 0 maps to
                // RESPONSE_ERROR_NETWORK_DISCONNECT and anything else to RESPONSE_ERROR_SERVER;
                // e.getMessage() goes only to handleError, while the listener gets a fixed
                // message.
                if(IAppContext.networkState.getNetworkType() == 0) {
                    if(!handleError(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, e.getMessage(), param)) {
                        if (listener != null) {
                            listener.onFailure(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", param);
                        }
                    }
                } else {
                    if(!handleError(HttpResponse.RESPONSE_ERROR_SERVER, e.getMessage(), param)) {
                        if (listener != null) {
                            listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "\u7cfb\u7edf\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5", param);
                        }
                    }
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {

                // isSuccessful covers HTTP status 200 to 299; any other status takes the else
                // branch further down.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so the body can't
                    // be read again.
                    String responseContent = response.body().string();
                    Logger.i("HttpApi", "HttpResponse | response.code() " + response.code() + response.message() + " responseContent : " + responseContent);
                    HttpResponse httpResponse = null;
                    try {
                        httpResponse = JSON.parseObject(responseContent, HttpResponse.class);
                    } catch (Exception ex) {
                        Logger.e("HttpApi", ex.fillInStackTrace());
                        // Only reached with a listener; without one, httpResponse stays null and
                        // the later checks report nothing.
                        if (listener != null) {
                            String trimContent = responseContent.trim();
                            // Content that looks like a JSON object but didn't map gets
                            // RESPONSE_ERROR_PARSE; anything else, e.g. an HTML error page, gets
                            // RESPONSE_ERROR_SERVER.
                            if(trimContent.startsWith("{") && trimContent.endsWith("}")) {
                                listener.onFailure(HttpResponse.RESPONSE_ERROR_PARSE, "\u6570\u636e\u89e3\u6790\u9519\u8bef!", param);
                            } else {
                                listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "\u670d\u52a1\u5668\u5f02\u5e38!", param);
                            }
                            return;
                        }
                    }

                    if (httpResponse != null) {

                        Logger.i("HttpApi", "HttpResponse | " + httpResponse.toString()
                                + "\nrequest url = " + param.getUrl());

                        // code is the server's own status inside the JSON, separate from the HTTP
                        // status; only RESPONSE_OK counts as success.
                        if (httpResponse.code == HttpResponse.RESPONSE_OK) {

                        	// The cache age is recorded only after a successful reply and only
                        	// when positive, keyed by the bare URL without query params.
                        	if(param.getAge() != null && param.getAge().age > 0) {
                        	    AgePeriodManager.putAge(param.getUrl(), param.getAge());
                        	}

                            if (listener != null) {
                                // An exception thrown by onSucceed is turned into a
                                // RESPONSE_ERROR_SERVER failure and sent to Bugly, so a listener
                                // can see onSucceed and then onFailure for the same request.
                                try {
                                    listener.onSucceed(httpResponse, param);
                                } catch (Exception e) {
                                    listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "\u7cfb\u7edf\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5", param);

                                    CrashReport.postCatchedException(e);
                                }
                            }

                        } else {
                            // handleError may consume a non-zero server code; when it returns true
                            // the listener is not called.
                            if(handleError(httpResponse.code, httpResponse.message, param)) {
                                return;
                            }
                            if (listener != null) {
                                listener.onFailure(httpResponse.code, httpResponse.message, param);
                            }

                        }

                    } else if (listener != null) {
                        // Reached when parsing gave null without throwing; handleError is not
                        // consulted here.
                        listener.onFailure(HttpResponse.RESPONSE_ERROR_SERVER, "\u670d\u52a1\u5668\u5f02\u5e38!", param);
                    }

                } else {
                    // Non-2xx HTTP status: network type 0 is reported as a disconnect, as in
                    // onFailure above.
                    if(IAppContext.networkState.getNetworkType() == 0) {
                        if(!handleError(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", param)) {
                            if (listener != null) {
                                listener.onFailure(HttpResponse.RESPONSE_ERROR_NETWORK_DISCONNECT, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", param);
                            }
                        }
                    } else {
                        // Other statuses pass the HTTP status code, e.g. 500, to handleError and
                        // then to the listener with a fixed message; response.message() is only
                        // logged.
                        if(handleError(response.code(), response.message(), param)) {
                            return;
                        }
                        if (listener != null) {
                            Logger.e(response.message());
                            listener.onFailure(response.code(), "\u7cfb\u7edf\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5", param);
                        }
                    }
                }
            }

        });
        // The HttpCall is returned before the request completes; cancelling it cancels the
        // enqueued Call.
        HttpCall httpCall = new HttpCall();
        httpCall.call = call;
        return httpCall;
    }

    /**
     * Downloads param's URL as a plain GET, ignoring both request params and common pairs, and
     * streams the body to listener while reporting progress. listener must be non-null, since
     * every callback uses it unchecked.
     */
    public HttpCall executeFileRequest(final RequestParams param, final HttpFileListener listener) {

        param.verifySecurity();
        Logger.i("HttpApi", "HttpRequest | " + param.toString());

        Request request = null;
        request = new Request.Builder()
        .url(param.getUrl()).build();

        // the progress interceptor belongs to this request only, so it goes on a copy of the client
        OkHttpClient fileClient = client.clone();
        // A network interceptor sees the raw response, so swapping in ProgressResponseBody makes
        // every read of the body call onProgress.
        fileClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        });
        final Call call = fileClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // handleError's result isn't checked here: the listener always gets -1 and the
                // exception message.
                handleError(-1 , e.getMessage(), param);
                listener.onFailure(-1 , e.getMessage(), param);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Logger.i("HttpApi", param.toString());
                if (response.isSuccessful()) {
                    // Reading from in pulls through ProgressResponseBody, so progress callbacks
                    // fire on this thread while the listener consumes the stream.
                    InputStream in = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so listeners have to
                    // cope with an unknown total.
                    long total = response.body().contentLength();
                    Logger.i("HttpApi", "Response contentLength : " + total);

                    // The listener must finish reading inside onResponse, because the stream is
                    // closed right after it returns.
                    listener.onResponse(total, in, param);

                    if (in != null) {

                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Non-2xx status: both handleError and the listener get the HTTP status code
                    // and message.
                    handleError(response.code(), response.message(), param);
                    listener.onFailure(response.code(), response.message(), param);
                }

            }

        });

        HttpCall httpCall = new HttpCall();
        httpCall.call = call;
        return httpCall;
    }


    /**
     * Blocking variant of executeDefaultRequest that holds the calling thread until a reply or a
     * timeout. Returns the parsed HttpResponse whatever its code field is, or null on a non-2xx
     * status, an I/O error or a parse failure; neither handleError nor the age cache is involved.
     */
    public HttpResponse executeSyncRequest(final RequestParams param) {
        Request request = null;
        param.verifySecurity();
        Logger.d("HttpApi", "HttpRequest | " + param.toString());
        if (param.method == RequestParams.HttpMethod.POST) {
            String url = param.getUrl();
            List<BasicNameValuePair> commonParams = configCommonParams(param);
            String postUrl = getUrlWithCommonString(url, commonParams);
            commonParams.clear();
            Request.Builder requestBuilder = new Request.Builder().url(postUrl);
            RequestBody body = createRequestBody(param);
            requestBuilder.post(body);
            request = requestBuilder.build();
        } else {
            String url = param.getUrlWithParams();
            List<BasicNameValuePair> commonParams = configCommonParams(param);
            String getUrl = getUrlWithCommonString(url, commonParams);
            commonParams.clear();
            request = new Request.Builder().url(getUrl).build();
        }

        final Call call = client.newCall(request);
        HttpResponse httpResponse = null;

        try {
            Response response = call.execute();
            if(response.isSuccessful()) {
                String responseContent = response.body().string();
                Logger.i("HttpApi", "HttpResponse | response.code() " + response.code() + response.message() + " responseContent : " + responseContent);

                // Unlike the async path, a parse exception here is caught below and simply yields
                // null.
                httpResponse = JSON.parseObject(responseContent, HttpResponse.class);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpResponse;
    }

    /**
     * Hook for the POST body built from param; this base version returns null.
     */
    public RequestBody createRequestBody(RequestParams param) {
        return null;
    }

    /**
     * Static, so a client with the same timeouts of 10 s connect, 10 s write and 30 s read can be
     * built without an instance.
     */
    public static final OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
        client.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        return client;
    }

    private String getUrlWithCommonString(String url, List<BasicNameValuePair> commonParams) {
        String params = getParamsString(commonParams);
        String postUrl = url;
        if (postUrl.indexOf("?") == -1) {
            postUrl = postUrl + "?" + params;
        } else {
            postUrl = postUrl + "&" + params;
        }
        Logger.d("HttpApi", "url with common string:" + postUrl);
        return postUrl;
    }

    private String getParamsString(List<BasicNameValuePair> params) {
        // Form-encodes each pair as name=value in UTF-8 and joins them with &, so a space becomes
        // +.
        return URLEncodedUtils.format(params, "UTF-8");

    }

    /**
     * Delegates type and length to the wrapped body and counts bytes as the caller reads its
     * source.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        /**
         * Built on the first source() call and cached, so every reader shares one buffer and one
         * running total.
         */
        private BufferedSource bufferedSource;
        private final HttpFileListener progressListener;

        public ProgressResponseBody(ResponseBody responseBody, HttpFileListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body; each read adds the bytes it got.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called on every read, including the final -1 read, which sets done to true;
                    // e.g. reads of 4096, 4096 and then -1 report 4096, 8192 and 8192 with done
                    // set.
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }

        @Override
        public long contentLength() {
            // Falls back to 0 when the wrapped body can't report its length.
            long contentLength = 0L;
            try {
                contentLength = responseBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return contentLength;
        }

        @Override
        public BufferedSource source() {
            // If opening the wrapped source fails, the error is printed and null is returned, and
            // a later call tries again.
            if (bufferedSource == null) {
                try {
                    bufferedSource = Okio.buffer(source(responseBody.source()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bufferedSource;
        }
    }

}
