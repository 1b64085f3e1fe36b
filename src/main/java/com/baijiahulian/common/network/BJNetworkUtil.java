/*
 * Sends HTTP requests through a BJNetRequestManager. It builds a GET, a form POST or a multipart
 * POST from RequestParams, runs the call asynchronously, and turns the result into a listener
 * callback. A successful body is either wrapped raw in BaseStringModel or parsed with Gson into
 * the requested model. Any failure is reported as a NetResponseError whose code is -1 for
 * transport, read and parse errors, or the HTTP code otherwise. Callbacks are posted to the main
 * thread through one static Handler unless the caller opts out; download callbacks are always
 * posted there. getInstance keeps a shared instance, but the public constructors can still create
 * more.
 */
package com.baijiahulian.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.network.model.BaseStringModel;
import com.baijiahulian.common.network.model.IBaseModel;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.networkv2.NetworkHubbleListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class BJNetworkUtil {
    private static final String TAG = BJNetworkUtil.class.getSimpleName();


    /**
     * Built in initialize and replaced by setNetworkClient; every request and release go through
     * whichever manager is current.
     */
    private BJNetRequestManager mNetRequestManager;
    private Gson mGson = null;
    private Context context = null;
    /**
     * Set by the first getInstance call; later calls return it and ignore their arguments.
     */
    private static BJNetworkUtil mNetworkUtil;
    /**
     * Bound to the main looper and shared by all instances; callbacks are wrapped in Runnables and
     * posted here when they must run on the main thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * In seconds, applied to the connect, read and write timeouts of the default client.
     */
    public static final int DEFAULT_TIME_OUT_LENGTH = 60;

    public BJNetworkUtil(Gson gson, Context context) {
        this(gson, context, false, null);
    }

    /**
     * @param gson      用于解析json
     * @param context   用于获取 application，防泄露
     * @param enableLog 是否启用日志
     */
    public BJNetworkUtil(Gson gson, Context context, boolean enableLog, NetworkHubbleListener listener) {
        mGson = gson;
        // Only the application context is kept, so the passed Activity or other context is not
        // held.
        this.context = context.getApplicationContext();
        initialize(enableLog, listener);
    }

    public static BJNetworkUtil getInstance(Gson gson, Context context) {
        return getInstance(gson, context, false, null);
    }

    public static BJNetworkUtil getInstance(Gson gson, Context context,NetworkHubbleListener listener) {
        return getInstance(gson, context, false, listener);
    }

    public static BJNetworkUtil getInstance(Gson gson, Context context, boolean enableLog, NetworkHubbleListener listener) {
        if (mNetworkUtil == null) {
            mNetworkUtil = new BJNetworkUtil(gson, context, enableLog, listener);
        }
        return mNetworkUtil;
    }

    public BJNetRequestManager getNetRequestManager() {
        return mNetRequestManager;
    }


    private void initialize(boolean enableLog, NetworkHubbleListener listener) {
        // A null Gson passed to the constructor falls back to a default Gson.
        if (mGson == null) {
            mGson = new Gson();
        }

        BJNetworkClient client = new BJNetworkClient.Builder().
                setConnectTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH).
                setReadTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH).
                setWriteTimeoutAtSeconds(DEFAULT_TIME_OUT_LENGTH).
                setEnableLog(enableLog).
                setEnableHubble(listener).
                build();
        mNetRequestManager = new BJNetRequestManager(client);
    }

    public void setNetworkClient(BJNetworkClient client) {
        // Later requests use the new client; the manager built in initialize is dropped.
        mNetRequestManager = new BJNetRequestManager(client);
    }

    public void release() {
        // Cancels through the current manager only.
        mNetRequestManager.cancelCalls(null);
    }

    public <T extends IBaseModel> RequestCall doNetworkRequest(final RequestParams params,
                                                               final INetRequestListener<T> listener,
                                                               final Class<T> clazz) {
        return doNetworkRequest(params, listener, clazz, true);
    }

    public <T extends IBaseModel> RequestCall doNetworkRequest(final RequestParams params,
                                                               final INetRequestListener<T> listener,
                                                               final Class<T> resultModelClazz,
                                                               final boolean transToMainThreadCallback) {
        BJNetCall call = null;
        // GET puts the parameters in the URL; every other method is sent as a POST with the
        // parameters in the body.
        if (params.getMethod() == RequestParams.HttpMethod.GET) {
            call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
        } else {
            BJRequestBody body = null;
            if (params.isMultipart()) {
                // Only one file is sent, the first key the map's iterator yields. The map must
                // hold at least one entry, or next() throws NoSuchElementException.
                Map<String, RequestParams.FileWrapper> fileWrapperMap = params.getFileParams();
                String key = fileWrapperMap.keySet().iterator().next();
                RequestParams.FileWrapper fileWrapper = fileWrapperMap.get(key);
                body = BJRequestBody.createWithMultiForm(params.getUrlParams(), key, fileWrapper.file, fileWrapper.contentType);
            } else {
                body = BJRequestBody.createWithFormEncode(params.getUrlParams());
            }

            // The plain URL is used here because the parameters travel in the body.
            call = mNetRequestManager.newPostCall(params.getUrl(), body, params.getRequestHeaders());

        }

        // The start is marked before the async call so that the finish marks in the callbacks
        // always follow it.
        params.markStartRequest();
        call.executeAsync(null, new BJProgressCallback() {
            @Override
            public void onProgress(final long current, final long total) {

                // Progress is forwarded only when the listener also implements
                // INetRequestProgressListener; other listeners ignore it.
                if (listener instanceof INetRequestProgressListener) {
                    if (transToMainThreadCallback) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((INetRequestProgressListener) listener).onProgress(current, total);
                            }
                        });
                    } else {
                        ((INetRequestProgressListener) listener).onProgress(current, total);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // A transport failure has no HTTP status, so it is reported with code -1 and the
                // exception's message.
                params.markFinishRequest();
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);

            }

            @Override
            public void onResponse(final BJResponse response) {
                params.markFinishRequest();
                // A response that arrived but is not successful is reported with its own status
                // code and message.
                if (!response.isSuccessful()) {
                    onResponseFailure(new NetResponseError(response.code(), response.message()), listener, params, transToMainThreadCallback);
                } else {
                    onResponseSucc(listener, response, resultModelClazz, params, transToMainThreadCallback);
                }
            }
        });

        // Returned at once, before any callback has run.
        return new RequestCall(call);


    }


    public <T extends IBaseModel> RequestCall doDownloadResource(final RequestParams params,
                                                                 final INetRequestListener<T> listener,
                                                                 final File file) {
        // Uses the URL with parameters, as a GET does, and writes the body to the given file.
        BJNetCall call = mNetRequestManager.newDownloadCall(params.getUrlWithParams(), file, params.getRequestHeaders());
        params.markStartRequest();
        call.executeAsync(null, new BJDownloadCallback() {

            @Override
            public void onDownloadFinish(final BJResponse bjResponse, File file) {
                params.markFinishRequest();
                // Always posted to the main thread. The model is null because the result is the
                // file, so listeners must accept a null model with the headers.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(null, getHeaders(bjResponse.getResponse().headers()), params);
                    }
                });

            }

            @Override
            public void onProgress(final long current, final long total) {
                if (listener instanceof INetRequestProgressListener) {

                    // Download progress is always posted to the main thread, so each update costs
                    // one post.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            ((INetRequestProgressListener) listener).onProgress(current, total);


                        }
                    });

                }
            }

            @Override
            public void onFailure(HttpException e) {
                params.markFinishRequest();
                // Download failures are also always delivered on the main thread.
                onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, true);
            }

        });

        return new RequestCall(call);

    }

    /**
     * Returns null, not an empty map, when there are no headers. For a repeated header name,
     * OkHttp's get keeps only the last value.
     */
    private Map<String, String> getHeaders(Headers headers) {
        if (headers == null) {
            return null;
        }
        if (headers.size() == 0) {
            return null;
        }

        Map<String, String> headerMap = new HashMap<String, String>();
        for (String key : headers.names()) {
            headerMap.put(key, headers.get(key));
        }
        return headerMap;


    }

    public <T extends IBaseModel> RequestCall doUploadResource(final RequestParams params,
                                                               final INetRequestProgressListener<T> listener,
                                                               final Class<T> clazz,
                                                               boolean transToMainThreadCallback) {
        // An upload is an ordinary request; whether it is multipart depends only on params, and
        // the progress listener receives the body progress.
        return doNetworkRequest(params, listener, clazz, transToMainThreadCallback);

    }


    /**
     * Passes the error either to a main-thread post or directly to the caller's callback thread,
     * so listeners must not assume a thread unless transToMainThreadCallback is true.
     */
    private <T extends IBaseModel> void onResponseFailure(final NetResponseError error, final INetRequestListener<T> listener, final RequestParams requestParams, boolean transToMainThreadCallback) {
        if (transToMainThreadCallback) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error, requestParams);
                }
            });
        } else {
            listener.onFailure(error, requestParams);

        }
    }

    private <T extends IBaseModel> void onResponseSucc(final INetRequestListener<T> listener, final BJResponse response, final Class<T> clazz, final RequestParams params, boolean transToMainThreadCallback) {
        try {
            // Reading the body may throw IOException, which becomes a -1 failure in the outer
            // catch.
            final String responseString = response.getResponseString();

            // The identity check means only BaseStringModel itself skips JSON; its subclasses are
            // parsed with Gson.
            if (clazz == BaseStringModel.class) {
                final BaseStringModel resultModel = new BaseStringModel(responseString);
                if (transToMainThreadCallback) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The unchecked cast holds because clazz was just checked to be
                            // BaseStringModel.
                            listener.onSuccess((T) resultModel, getHeaders(response.getResponse().headers()), params);
                        }
                    });
                } else {
                    listener.onSuccess((T) resultModel, getHeaders(response.getResponse().headers()), params);
                }
                return;
            }


            try {
                // Malformed JSON throws JsonSyntaxException, which is turned into a -1 failure
                // with the parser's message instead of a success.
                final T resultModel = mGson.fromJson(responseString, clazz);

                if (transToMainThreadCallback) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                        }
                    });
                } else {
                    listener.onSuccess(resultModel, getHeaders(response.getResponse().headers()), params);
                }
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
                onResponseFailure(new NetResponseError(-1, e1.getMessage()), listener, params, transToMainThreadCallback);
            }
        } catch (IOException e) {
            onResponseFailure(new NetResponseError(-1, e.getMessage()), listener, params, transToMainThreadCallback);

        }
    }


    public void setConnectionTimeOut(int timeoutLength) {
    }

    public void setUploadLogConfigListener(IUploadLogConfig listener) {
    }
}
