/*
 * Sends the app's HTTP requests through one shared network manager and turns each reply into an
 * HttpResponse delivered to an HttpListener. Asynchronous calls go through doHttpRequest, which
 * first fetches an anonymous auth token when none is held, then executeCall builds a GET or POST,
 * adds the User-Agent header and the signed common parameters, and maps transport, HTTP and server
 * errors to numeric codes. The token lives in the singleton and is read each time common
 * parameters are built. initNetClient must run before any request, because the static request
 * manager is created only there. doSyncHttpRequest and uploadImageCall reuse the same URL and
 * parameter building.
 */
package com.valravia.student.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.utils.MD5;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.http.HttpFileListener;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.Logger;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.MyRequestParams;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceApi {
	public static final String TAG = "ServiceApi";

	/**
	 * oauth过期 或者请求后端出错或本地出错等情况
	 */
	public static final int ERROR_OAUTH_TOKEN_BROKEN = 2014000011;
	/**
	 * oauth需要刷新
	 */
	public static final int ERROR_NEED_REFRESH_OAUTH_TOKEN = 2014000014;
	/**
	 * 新设备登录踢出线上设备
	 */
	public static final int ERROR_ANOTHER_LOGIN = 2014000013;

	/** 如果返回的错误码(list中stat字段)是-1000,则表示客户端当前获取默认token失败,需要重新登录 */
	public static final int GET_DEFAULT_TOKEN_FAILED = -1000;

    /**
     * Static and assigned only in initNetClient, so every call path that creates a call needs that
     * method to have run first.
     */
    private static BJNetRequestManager mNetRequestManager;

	private static ServiceApi instance;

	/**
	 * Read by getCommonParams for both the auth_token parameter and the signature; written by
	 * setAuthToken and by the anonymous key fetch once it succeeds.
	 */
	private String mToken;

	/**
	 * A zero-length array used only as the monitor object for creating the singleton.
	 */
	private static final byte[] mLock = new byte[0];

	private ServiceApi() {
	}

	/**
	 * The whole check-and-create runs under mLock, so two threads calling at once still share one
	 * instance.
	 */
	public static ServiceApi getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new ServiceApi();
			}
			return instance;
		}
	}

	public void setAuthToken(String authToken) {
		mToken = authToken;
	}

	public String getAuthToken() {
		return mToken;
	}

	/**
	 * Builds a client with 20-second connect, read and write timeouts, HTTP/2 turned off and
	 * logging on, caching into the app's cache directory, and replaces any earlier manager.
	 */
	public void initNetClient(Context context) {
		BJNetworkClient okHttpClient = new BJNetworkClient.Builder()
				.setCacheDir(context.getCacheDir())
				.setEnableHttp2x(false)
                .setEnableLog(true)
				.setConnectTimeoutAtSeconds(20)
				.setReadTimeoutAtSeconds(20)
				.setWriteTimeoutAtSeconds(20).build();
		mNetRequestManager = new BJNetRequestManager(okHttpClient);
	}

    /**
     * 发起异步请求
     * @param params
     * @return 需要先获取匿名key时返回null
     */
    public BJNetCall doHttpRequest(final RequestParams params, HttpListener httpListener) {
        //没有token时, 先取得匿名key
        boolean extractedResource = fetchAnonymityKey(params, httpListener);
        // A true result means the key request is in flight and will replay this request itself
        // once it has a token, so no call handle exists yet and null is returned.
        return extractedResource ? null : executeCall(params, httpListener);
    }
    public List<HashMap<String,String>> configCommonParams(RequestParams params){return null;}

    public BJNetCall doHttpRequest(RequestParams httpRequest,
                                              final HttpFileListener listener) {
		return null;
    }
    /**
     * 同步请求,必须另起线程执行
     * 
     * @param params
     * @return
     */
    public HttpResponse doSyncHttpRequest(RequestParams params) {
		// Blocks the calling thread until the reply arrives; the call is built the same way as in
		// executeCall, but no error mapping or listener is involved.
		params.addRequestHeader("User-Agent", "BJZKT");

		params.verifySecurity();
		final RequestParams finalParams = params;
		
		Logger.d(TAG, "HttpRequest | " + finalParams.toString());
		
		
		BJNetCall call = null;
		// MyRequestParams merges and places its own common parameters; any other params get the
		// signed map from getCommonParams added to the URL.
		if (params.method == RequestParams.HttpMethod.GET) {
			if (params instanceof MyRequestParams) {
				// 共同参数合并在一起
				((MyRequestParams)params).mergeParams();
				call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
			} else {
				call = mNetRequestManager.newGetCall(buildUrlWithCommonParams(params, getCommonParams(params)), params.getRequestHeaders());
			}
		} else if (params.method == RequestParams.HttpMethod.POST) {
			if (params instanceof MyRequestParams) {
				// 公共参数加在URL上
				String url = ((MyRequestParams) params).getUrlWithPublicParams();
				BJRequestBody postBody = BJRequestBody.createWithFormEncode(((MyRequestParams) params).getUrlParams());
				call = mNetRequestManager.newPostCall(url, postBody, params.getRequestHeaders());
			}else {
				BJRequestBody postBody = BJRequestBody.createWithFormEncode(params.getUrlParams());
				call = mNetRequestManager.newPostCall(getUrlWithCommonParams(params, getCommonParams(params)), postBody, params.getRequestHeaders());
			}
		}
		
		if (call != null) {
			try {
                // An IOException is only reported to the crash reporter, and the method then
                // returns null; a method other than GET or POST also leaves call null and returns
                // null.
                BJResponse response = call.executeSync(this);
                String responseContent = response.getResponseString();
				HttpResponse httpResponse = JSON.parseObject(responseContent, HttpResponse.class);
				return httpResponse;
			} catch (IOException e) {
				CrashReport.postCatchedException(e);
			}
		}
		return null;
    }

    /**
     * 处理特殊错误.
     */
    public boolean handleError(int errorCode, String errorMessage, RequestParams params) {
        // The three token-related codes log the user off before showing the server's message as a
        // toast; code 2 only shows the toast.
        switch (errorCode) {
            case ServiceApi.ERROR_ANOTHER_LOGIN:
            case ServiceApi.ERROR_NEED_REFRESH_OAUTH_TOKEN:
            case ServiceApi.ERROR_OAUTH_TOKEN_BROKEN:
                AppContext.getInstance().onLogoff(true);
                ToastUtils.showShortToast(AppContext.getInstance(), errorMessage);
                return false;
            case 2:
                ToastUtils.showShortToast(AppContext.getInstance(), errorMessage);
                return false;
            default:
                break;
        }
        // Every branch returns false, so callers in this class still pass each error on to their
        // listener after any logoff or toast.
        return false;
    }



    /**
     * ConcurrentHashMap rejects null values, which is why the optional AppConfig values are added
     * only when set and a missing token becomes an empty string.
     */
    private ConcurrentHashMap<String, String> getCommonParams(RequestParams params){
        ConcurrentHashMap<String, String> commontParams = new ConcurrentHashMap<>();
        commontParams.put("os", "android" + Build.VERSION.SDK_INT);
        commontParams.put("platform", "android-" + Build.MANUFACTURER + ":" + Build.MODEL);
        commontParams.put("version", "2.4.1");
        if (AppConfig.APP_VERSION_NAME != null) {
            commontParams.put("real_version", AppConfig.APP_VERSION_NAME);
        }
        if (AppConfig.APP_CHANNEL != null) {
            commontParams.put("channel", AppConfig.APP_CHANNEL);
        }
        if (AppConfig.UUID != null) {
            commontParams.put("uuid", AppConfig.UUID);
        }
        final String token = mToken == null ? "" : mToken;
        // The timestamp and token go out as plain parameters as well as into the signature, so the
        // values hashed travel with the request.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        commontParams.put("auth_token", token);
        commontParams.put("timestamp", timestamp);
        // The signature covers the request's URL path, not its query string or the other common
        // parameters.
        commontParams.put("signature", computeSignature(params.getUrl(), token, timestamp, "SIGNATURE_SECRET_PLACEHOLDER"));

        return commontParams;
    }

    /**
     * Splits the URL path into everything before the last segment and the last segment before any
     * query, then returns the MD5 of token, those two parts, timestamp and key concatenated in
     * that order.
     */
    private String computeSignature(String url, String token, String timestamp, String key) {
        StringBuffer host = new StringBuffer();
        StringBuffer page = new StringBuffer();

        // sp is the index just past the scheme separator; p1 starts at the first slash after the
        // host, so the host name itself never enters the hash.
        int sp = url.indexOf("://") + 3;
        if (sp > 0) {
            int p1 = url.indexOf('/', sp);
            int p2 = url.indexOf("?", p1);
            if (p2 <= 0) {
                p2 = url.length();
            }
            while (p1 < p2 && p1 > sp) {
                int p = url.indexOf('/', p1 + 1);
                if (p > p1) {
                    host.append(url.subSequence(p1 + 1, p));
                    p1 = p;
                } else {
                    break;
                }
            }
            // Whatever follows the last slash walked, up to the query, becomes the second part; in
            // the example that is "c", so the hash input is token + "ab" + "c" + timestamp + key.
            page.append(url.substring(p1 + 1, p2));
        }
        StringBuffer sb = new StringBuffer();
        return MD5.getMD5(sb.append(token == null ? "" : token).append(host.toString()).append(page.toString())
                .append(timestamp).append(key).toString());
    }

    /**
     * 匿名key只获取一次.如果已经拿到对应的token就不会再继续请求.
     *
     * @param params
     * @param httpListener
     * @return 是否正在获取匿名key
     */
    public boolean fetchAnonymityKey(final RequestParams params, final HttpListener httpListener) {
        // Only an empty or null token triggers the key request; once any token is set, requests go
        // straight to executeCall.
        if (TextUtils.isEmpty(mToken)) {
            RequestParams checkParams = new RequestParams();
            checkParams.setHttpMethod(RequestParams.HttpMethod.GET);
            checkParams.setUrl(UrlContainer.ANONY_AUTH_LOGIN_URL);
            // The key request is a plain RequestParams GET, so it is signed by getCommonParams
            // with an empty token.
            executeCall(checkParams, new HttpListener() {

                @Override
                public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                    // Storing the token before replaying makes the recursive doHttpRequest skip
                    // this branch and execute the original request.
                    mToken = httpResponse.getResultJSONObject().getString("auth_token");
                    doHttpRequest(params, httpListener);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, RequestParams requestParams) {
                    // A failed key request is reported to the original listener, and the original
                    // request is never sent.
                    httpListener.onFailure(errorCode, errorMessage, requestParams);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Builds and starts an asynchronous call and returns it, or returns null when the method is
     * neither GET nor POST.
     */
    private BJNetCall executeCall(final RequestParams params, final HttpListener httpListener) {
		String userAgent = "BJZKT";
		params.addRequestHeader("User-Agent", userAgent);
        BJNetCall call = null;
        if (params.method == RequestParams.HttpMethod.GET) {
            if (params instanceof MyRequestParams) {
                // 共同参数合并在一起
                ((MyRequestParams)params).mergeParams();
                call = mNetRequestManager.newGetCall(params.getUrlWithParams(), params.getRequestHeaders());
            } else {
                call = mNetRequestManager.newGetCall(buildUrlWithCommonParams(params, getCommonParams(params)), params.getRequestHeaders());
            }
        } else if (params.method == RequestParams.HttpMethod.POST) {
            if (params instanceof MyRequestParams) {
                // 公共参数加在URL上
                String url = ((MyRequestParams) params).getUrlWithPublicParams();
                // For MyRequestParams POSTs the common parameters stay in the URL and only the
                // request's own parameters go into the form body.
                BJRequestBody postBody = BJRequestBody.createWithFormEncode(((MyRequestParams) params).getUrlParams());
                call = mNetRequestManager.newPostCall(url, postBody, params.getRequestHeaders());
            } else {
                BJRequestBody postBody = BJRequestBody.createWithFormEncode(params.getUrlParams());
                // Other POSTs put the signed common parameters on the URL and the request's own
                // parameters into the form-encoded body.
                call = mNetRequestManager.newPostCall(getUrlWithCommonParams(params, getCommonParams(params)), postBody, params.getRequestHeaders());
            }
        }
        if (call != null) {
            call.executeAsync(this, new BJNetCallback() {
                @Override
                public void onFailure(HttpException t) {
                    CrashReport.postCatchedException(t);
                    // Transport failures map to -1003 when the device reports no network, -1004
                    // when the message mentions a timeout, -1005 when the underlying cause is a
                    // SocketTimeoutException, and -1002 otherwise.
                    if (IAppContext.networkState.getNetworkType() == 0) {
                        if (!handleError(-1003, t.getMessage(), params) && httpListener != null) {
                            httpListener.onFailure(-1003, "当前网络不可用, 请检查网络连接", params);
                        }
                    } else {
                        if (t.getMessage() != null && t.getMessage().contains("timeout")) {
                            if (!handleError(-1004, t.getMessage(), params) && httpListener != null) {
                                httpListener.onFailure(-1004, "请求超时，请稍候重试", params);
                            }
                        } else {
                            if (t.getOriginException() instanceof SocketTimeoutException) {
                                if (!handleError(-1005, t.getMessage(), params) && httpListener != null) {
                                    httpListener.onFailure(-1005, "网络开小差了", params);
                                }
                            } else if (!handleError(-1002, t.getMessage(), params) && httpListener != null) {
                                httpListener.onFailure(-1002, "系统出现错误，请稍候重试", params);
                            }
                        }
                    }
                }

                @Override
                public void onResponse(BJResponse response) {
                    // Only a successful HTTP status reaches body parsing; any other status is
                    // reported as no network or with the HTTP code and message.
                    if (response.isSuccessful()) {
                        HttpResponse httpResponse = null;
                        String responseContent = null;
                        try {
                            responseContent = response.getResponseString();
                        } catch (IOException e) {
                            CrashReport.postCatchedException(e);
                        }
                        Logger.i(TAG, "HttpResponse | response.code() " + response.code() + response.message()
                                + " responseContent : " + responseContent);
                        try {
                            // If parsing throws, a body that starts with "{" and ends with "}" is
                            // reported as a parse error (-1001); anything else counts as a server
                            // error (-1002).
                            httpResponse = JSON.parseObject(responseContent, HttpResponse.class);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            if (httpListener != null) {
                                final String resultStr = responseContent.trim();
                                if (resultStr.startsWith("{") && resultStr.endsWith("}")) {
                                    httpListener.onFailure(-1001, "数据解析错误!", params);
                                } else {
                                    httpListener.onFailure(-1002, "服务器异常!", params);
                                }
                            }
                            return;
                        }
                        if (httpResponse != null) {
                            Logger.i(TAG, "HttpResponse | " + httpResponse.toString() + "\nrequest url = " + params.getUrl());
                            // A server code of 0 means success; any other code is treated as a
                            // business error and passed to handleError and then the listener.
                            if (httpResponse.code == 0) {
                                if (httpListener != null) {
                                    // An exception thrown inside the listener's success handler is
                                    // caught and turned into a -1002 failure, so it never
                                    // propagates into the network callback.
                                    try {
                                        httpListener.onSucceed(httpResponse, params);
                                    } catch (Exception e) {
                                        httpListener.onFailure(-1002, "系统出现错误，请稍候重试", params);
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            } else {
                                if (!handleError(httpResponse.code, httpResponse.message, params) && httpListener != null) {
                                    httpListener.onFailure(httpResponse.code, httpResponse.message, params);
                                }
                            }
                        } else if (httpListener != null) {
                            // JSON parsing that returns null instead of throwing is reported as a
                            // server error.
                            httpListener.onFailure(-1002, "服务器异常!", params);
                        }
                    } else {
                        if (IAppContext.networkState.getNetworkType() == 0) {
                            if (!handleError(-1003, "当前网络不可用, 请检查网络连接", params) && httpListener != null) {
                                httpListener.onFailure(-1003, "当前网络不可用, 请检查网络连接", params);
                            }
                        } else {
                            // The listener receives the raw HTTP status code and status message
                            // here, not a mapped code.
                            if (!handleError(response.code(), response.message(), params)) {
                                if (httpListener != null) {
                                    Logger.e(response.message());
                                    httpListener.onFailure(response.code(), response.message(), params);
                                }
                            }
                        }
                    }
                }
            });
        }
		return call;
    }

    /**
     * 把公共参数拼接到请求URL上
     */
    private String buildUrlWithCommonParams(RequestParams params, ConcurrentHashMap<String, String> commonParams) {
            // Builds "&key=value" for each common entry in the map's iteration order, appending
            // values without URL encoding.
            StringBuffer commonPaStringBuffer = new StringBuffer();
            Iterator iterator = commonParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = (Map.Entry<String, String>) iterator.next();
                commonPaStringBuffer.append("&");
                commonPaStringBuffer.append(item.getKey());
                commonPaStringBuffer.append("=");
                commonPaStringBuffer.append(item.getValue());
            }
            String commonString = commonPaStringBuffer.toString();
            // With no existing query, the leading "&" is dropped and "?" added: entries a=1 and
            // b=2 give url?a=1&b=2. Otherwise they are appended after the request's own
            // parameters.
            if(TextUtils.isEmpty(params.getParamString()))
            return params.getUrl() + "?" + commonString.replaceFirst("&", "");
            else 
            	return params.getUrlWithParams() + commonString;
    }

    /**
     * Unlike buildUrlWithCommonParams, it ignores the request's own parameters and puts only the
     * common ones after "?"; the POST paths use it because those parameters travel in the body.
     */
    private String getUrlWithCommonParams(RequestParams params, ConcurrentHashMap<String, String> commonParams) {
        StringBuffer commonPaStringBuffer = new StringBuffer();
        Iterator iterator = commonParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = (Map.Entry<String, String>) iterator.next();
            commonPaStringBuffer.append("&");
            commonPaStringBuffer.append(item.getKey());
            commonPaStringBuffer.append("=");
            commonPaStringBuffer.append(item.getValue());
        }
        String commonString = commonPaStringBuffer.toString();
        return params.getUrl() + "?" + commonString.replaceFirst("&", "");
    }
    /**
     * 传照片
     */
    public BJNetCall uploadImageCall(RequestParams params,File imageFile,  HttpListener httpListener){

        // Sends the request's parameters and the image together as a multipart form, with the file
        // under the field name "attachment".
        BJRequestBody postBody = BJRequestBody.createWithMultiForm(params.getUrlParams(), "attachment",imageFile, BJRequestBody.MEDIA_TYPE_IMAGE);
        // No request headers are passed here, so this call carries no User-Agent or other header
        // from params.
        BJNetCall call = mNetRequestManager.newPostCall(getUrlWithCommonParams(params, getCommonParams(params)), postBody);
        if (call != null) {
            call.executeAsync(this, new BJNetCallback() {
                @Override
                public void onFailure(HttpException t) {
                    CrashReport.postCatchedException(t);
                    // Only two failure codes exist here: -1003 without a network and -1002 for
                    // anything else, timeouts included.
                    if (IAppContext.networkState.getNetworkType() == 0) {
                        if (!handleError(-1003, t.getMessage(), params) && httpListener != null) {
                            httpListener.onFailure(-1003, "当前网络不可用, 请检查网络连接", params);
                        }
                    } else {
                        if (!handleError(-1002, t.getMessage(), params) && httpListener != null) {
                            httpListener.onFailure(-1002, "系统出现错误，请稍候重试", params);
                        }
                    }
                }

                @Override
                public void onResponse(BJResponse response) {
                    if (response.isSuccessful()) {
                        HttpResponse httpResponse = null;
                        String responseContent = null;
                        try {
                            responseContent = response.getResponseString();
                        } catch (IOException e) {
                            CrashReport.postCatchedException(e);
                        }
                        Logger.i(TAG, "HttpResponse | response.code() " + response.code() + response.message()
                                + " responseContent : " + responseContent);
                        try {
                            httpResponse = JSON.parseObject(responseContent, HttpResponse.class);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            if (httpListener != null) {
                                final String resultStr = responseContent.trim();
                                if (resultStr.startsWith("{") && resultStr.endsWith("}")) {
                                    httpListener.onFailure(-1001, "数据解析错误!", params);
                                } else {
                                    httpListener.onFailure(-1002, "服务器异常!", params);
                                }
                            }
                            return;
                        }
                        if (httpResponse != null) {
                            Logger.i(TAG, "HttpResponse | " + httpResponse.toString() + "\nrequest url = " + params.getUrl());
                            if (httpResponse.code == 0) {
                                if (httpListener != null) {
                                    try {
                                        httpListener.onSucceed(httpResponse, params);
                                    } catch (Exception e) {
                                        httpListener.onFailure(-1002, "系统出现错误，请稍候重试", params);
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            } else {
                                if (!handleError(httpResponse.code, httpResponse.message, params) && httpListener != null) {
                                    httpListener.onFailure(httpResponse.code, httpResponse.message, params);
                                }
                            }
                        } else if (httpListener != null) {
                            httpListener.onFailure(-1002, "服务器异常!", params);
                        }
                    } else {
                        if (IAppContext.networkState.getNetworkType() == 0) {
                            if (!handleError(-1003, "当前网络不可用, 请检查网络连接", params) && httpListener != null) {
                                httpListener.onFailure(-1003, "当前网络不可用, 请检查网络连接", params);
                            }
                        } else {
                            if (!handleError(response.code(), response.message(), params) && httpListener != null) {
                                Logger.e(response.message());
                                // Unlike executeCall, the listener gets a fixed generic message
                                // here rather than the HTTP status message, though the HTTP code
                                // is kept.
                                httpListener.onFailure(response.code(), "系统出现错误，请稍候重试", params);
                            }
                        }
                    }
                }
            });
        }
        return call;
    }
}
