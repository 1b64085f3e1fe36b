/*
 * Sends signed POST requests to the pay API and hands parsed results to IHttpResponse callbacks.
 * doRequest first runs tryLogin: when no pay token is held in memory or in the cache, it starts
 * one AuthApi.login and parks the request, and any request made while that login runs, in
 * mHoldRequests. Those are replayed through doNetRequest on success or failed with the login
 * error. doNetRequest adds the common gsx* fields, signs all fields with encodeSign, sets the
 * token and sign headers, and records each call under its Context so cancel can stop it. init must
 * run first, since doNetRequest uses the network util and app context it stores.
 */
package com.baijiahulian.pay.sdk.api.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baijiahulian.common.network.BJNetworkUtil;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.AuthApi;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.model.BooleanResultModel;
import com.baijiahulian.pay.sdk.api.model.LoginModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiUtils {

    private static final String TAG = ApiUtils.class.getSimpleName();

    /**
     * Calls started per Context, appended by doNetRequest; an entry is removed only by cancel,
     * which then cancels every call in its list.
     */
    private static Map<Context, LinkedList<RequestCall>> mRequests = new HashMap<Context, LinkedList<RequestCall>>();
    /**
     * True from the start of AuthApi.login until its success or failure callback; while set,
     * tryLogin only queues requests, so only one login runs at a time.
     */
    private static boolean mIsLogining = false;
    /**
     * Requests parked until the running login ends; emptied once they have been replayed or
     * failed.
     */
    private static LinkedList<NetRequest> mHoldRequests = new LinkedList<NetRequest>();

    private static BJNetworkUtil mNetworkUtil;
    /**
     * Used to read fallback error strings inside callbacks, where the request's own Context may be
     * null.
     */
    private static Context mAppContext;

    /**
     * Must be called before any request: it selects the API hosts for env through
     * Constants.refreshApi and stores the context and BJNetworkUtil instance that doNetRequest
     * depends on.
     */
    public static void init(Context context, BJPay.EnvironmentType env) {

        Constants.refreshApi(env);
        mAppContext = context;
        mNetworkUtil = BJNetworkUtil.getInstance(null, context);
    }

    public static IHttpParams createHttpParams() {
        return new HttpParams();
    }

    /**
     * Sends now if tryLogin finds a token; otherwise tryLogin has already queued the request (when
     * response is not null), and it is sent or failed when the login ends.
     */
    public static <Result extends BaseResultModel> void doRequest(Context context, String apiHead, IHttpParams iHttpParams,
                                                                  int param, Class<Result> classOf, IHttpResponse<Result> response) {
        if (tryLogin(context, apiHead, iHttpParams, param, classOf, response)) {
            doNetRequest(context, apiHead, iHttpParams, param, classOf, response);
        }
    }

    /**
     * Returns true when a pay token is available, loading it from Constants.getCachePayToken when
     * the in-memory one is empty. With no token at all it returns false: the first such call
     * starts a login with its own context and param, and each call with a non-null handler is
     * queued. A call with a null handler is dropped rather than queued.
     */
    public static  <Result extends BaseResultModel> boolean tryLogin(Context context, final String apiHead, final IHttpParams iHttpParams, final int param,
                                                                     final Class<Result> classOfT, final IHttpResponse<Result> handler) {

        if (StringUtils.isEmpty(Constants.PAY_TOKEN)) {

            Constants.PAY_TOKEN = Constants.getCachePayToken();

            if (StringUtils.isEmpty(Constants.PAY_TOKEN)) {

                if (!mIsLogining) {
                    //login needed
                    mIsLogining = true;

                    //cache request
                    if (handler != null) {
                        NetRequest request = new NetRequest();
                        request.context = context;
                        request.url = apiHead;
                        request.params = iHttpParams;
                        request.param = param;
                        request.classOfT = classOfT;
                        request.handler = handler;
                        mHoldRequests.add(request);
                    }

                    // The login callback sends held requests straight through doNetRequest,
                    // skipping tryLogin, so they cannot be queued a second time.
                    AuthApi.login(context, param, new AbsHttpResponse<LoginModel>() {
                        @Override
                        public void onSuccess(LoginModel model, int param) {
                            mIsLogining = false;
                            doHoldingRequest();
                        }

                        @Override
                        public void onFailed(HttpResponseError error, int param) {
                            mIsLogining = false;
                            noticeLoginFail(error, param);
                        }

                        private void doHoldingRequest() {
                            if (mHoldRequests.size() > 0) {
                                for (NetRequest request : mHoldRequests) {
                                    doNetRequest(request.context, request.url, request.params,
                                            request.param, request.classOfT, request.handler);
                                }
                                // Cleared after the loop rather than inside it, because removing
                                // from a LinkedList during for-each iteration throws
                                // ConcurrentModificationException.
                                mHoldRequests.clear();
                            }
                        }

                        private void noticeLoginFail(HttpResponseError error, int param) {
                            if (mHoldRequests.size() > 0) {
                                for (NetRequest request : mHoldRequests) {
                                    if (request.handler != null) {
                                        // Each queued handler receives the login's error and the
                                        // login's param, not the param it was queued with.
                                        request.handler.onFailed(error, param);
                                    }
                                }
                                mHoldRequests.clear();
                            }
                        }
                    });
                } else {
                    if (handler != null) {
                        //cache request
                        NetRequest request = new NetRequest();
                        request.context = context;
                        request.url = apiHead;
                        request.params = iHttpParams;
                        request.param = param;
                        request.classOfT = classOfT;
                        request.handler = handler;
                        mHoldRequests.add(request);
                    }
                }

                return false;
            }
        }

        return true;
    }

    @SuppressWarnings("rawtypes")
    public static <Result extends BaseResultModel> void doNetRequest(final Context context, final String apiHead,
                                                                     final IHttpParams iHttpParams, final int param,
                                                                     final Class<Result> classOfT, final IHttpResponse<Result> handler) {

        // These fields are put into iHttpParams before createBJParams and encodeSign run, so they
        // are both sent and covered by the signature. gsxtime is in whole seconds, e.g. 12345678
        // ms gives 12345.
        iHttpParams.put("gsxtime", String.valueOf(System.currentTimeMillis() / 1000));
        iHttpParams.put("gsxplatform", "android-" + Build.VERSION.SDK_INT);

        String signString = "";

        String loc = "";

        iHttpParams.put("gsxdeviceid", loc);   //设备号
        iHttpParams.put("gsxlng", 0);   // 经度
        iHttpParams.put("gsxlat", 0);   // 纬度

        // do networkutil request
        RequestParams params = createBJParams(apiHead, iHttpParams);
        params.setHttpMethod(RequestParams.HttpMethod.POST);

        // If encodeSign throws NullPointerException, for example for an empty apiHead, signString
        // keeps its initial value and is still sent as the gsxsign header.
        try {
            signString = encodeSign(apiHead, Constants.PAY_KEY, Constants.PAY_TOKEN, iHttpParams);
        } catch (NullPointerException e) {
        }

        checkCommonRequestParams(params, signString);

        //start request
        try {

            RequestCall call = mNetworkUtil.doNetworkRequest(params, new INetRequestListener<Result>() {
                @Override
                public void onSuccess(Result model, Map<String, String> rs, RequestParams p) {

                    // For boolean results the flag comes from the code: code 0 sets isSuccess
                    // true, and any other code sets it false.
                    if (model instanceof BooleanResultModel) {
                        ((BooleanResultModel) model).isSuccess = model.code == 0;
                    }

                    // An empty server msg is replaced with the generic API error string, so a
                    // failure always carries text to show.
                    if (TextUtils.isEmpty(model.msg)) {
                        model.msg = mAppContext.getString(R.string.pay_sdk_server_api_error);
                    }

                    if (handler == null) {
                        return;
                    }
                    // Only code 0 counts as success. Any other code, whatever the result body
                    // holds, goes to onFailed with the server code and msg.
                    if (model.code == 0) {
                        handler.onSuccess(model, param);
                    } else if (model.getResult() == null) {
                        handler.onFailed(new HttpResponseError(model.code, model.msg), param);
                    } else {
                        handler.onFailed(new HttpResponseError(model.code, model.msg), param);
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams p) {
                    // Transport failures are reported with the HTTP status and reason from the
                    // network layer.
                    HttpResponseError err = new HttpResponseError(error.getHttpCode(), error.getReason());
                    if (error.getHttpCode() == 501) {
                        err.setCode(501);
                    }

                    if (handler != null) {
                        handler.onFailed(err, param);
                    }
                }

            }, classOfT);

            // Calls are recorded only when a Context is given; a call made with a null context
            // cannot be stopped by cancel(context) or cancelAll.
            if (context != null) {
                LinkedList<RequestCall> list;
                if (!mRequests.containsKey(context)) {
                    list = new LinkedList<>();
                    mRequests.put(context, list);
                } else {
                    list = mRequests.get(context);
                }
                list.add(call);
            }
        } catch (Exception e) {

            if (handler != null) {
                // Any exception while starting the request is reported as code 900 with the
                // unknown-error string; the exception itself is not passed on.
                handler.onFailed(new HttpResponseError(900, mAppContext.getString(R.string.pay_sdk_unknown_error)), param);
            }
        }
    }

    /**
     * Sends nothing: after delayMillis it hands the given result to handler.onSuccess with param.
     * The Handler binds to the calling thread's Looper, so that thread needs one and the callback
     * runs there. handler must not be null.
     */
    public static <Result extends BaseResultModel> void doRequest(final Context context,
                                                                  final String apiHead,
                                                                  final IHttpParams iHttpParams,
                                                                  final int param,
                                                                  final Class<Result> classOfT,
                                                                  final IHttpResponse<Result> handler,
                                                                  final Result result, int delayMillis) {

        new Handler() {
        }.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(result, param);
            }
        }, delayMillis);
    }

    /**
     * A null context cancels every tracked call; otherwise only the calls recorded under that
     * context are cancelled.
     */
    public static void cancel(Context context) {
        if (context == null) {
            cancelAll();
        } else {
            cancelOne(context);
        }
    }

    private static void cancelOne(Context context) {

        // remove takes the list out of mRequests before cancelling, so a later cancel for the same
        // context finds nothing.
        if (mRequests.containsKey(context)) {
            try {
                LinkedList<RequestCall> list = mRequests.remove(context);
                if (list != null && list.size() > 0) {
                    for (RequestCall call : list) {
                        call.cancel();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private static void cancelAll() {
        if (mRequests.size() > 0) {
            try {
                // iterate over a copy, cancel() removes entries from mRequests
                for (Context context : new ArrayList<Context>(mRequests.keySet())) {
                    cancel(context);
                }
            } catch (Exception ignored) {
            }

        }
    }

    public static void release() {
    }

    /**
     * Copies every entry of iHttpParams into RequestParams for url; null or empty params give a
     * request with no fields.
     */
    private static RequestParams createBJParams(String url, IHttpParams iHttpParams) {

        RequestParams requestParams = new RequestParams(url);

        if (iHttpParams != null && iHttpParams.getParams() != null && iHttpParams.getParams().size() > 0) {
            for (Map.Entry<String, String> map : iHttpParams.getParams().entrySet()) {   //HttpParams
                requestParams.put(map.getKey(), map.getValue());
            }
        }
        return requestParams;
    }

    /**
     * 付款系统api 拼接 encodeSign
     */
    protected static String encodeSign(String apiUrl, String key, String token, IHttpParams iHttpParams) {
        // Throws NullPointerException for null params or an empty url; a null key or token is
        // signed as empty text.
        if (iHttpParams == null) {
            throw new NullPointerException("HttpParams must not be null!");
        }

        if (StringUtils.isEmpty(apiUrl)) {
            throw new NullPointerException("Request Url must not be null!");
        }

        if (key == null) {
            key = "";
        }

        if (token == null) {
            token = "";
        }

        // pay_url is the url with everything up to and including the current pay host removed;
        // e.g. host H and url H/pay/x give /pay/x. When the host does not occur in the url, the
        // whole url is used.
        int start = 0;
        int headStart = apiUrl.indexOf(Constants.getCurrentPayHost());
        if (headStart >= 0) {
            start = headStart + Constants.getCurrentPayHost().length();
        }
        String url = apiUrl.substring(start);

        // Works on a copy, so the added pay_url is signed but never becomes a request field.
        Map<String, String> endcodeString = new HashMap<String, String>(iHttpParams.getParams());
        endcodeString.put("pay_url", url); //拼接条件 pay_url: URL系统路径

        // Sorting by String.compareTo makes the signature independent of HashMap order; uppercase
        // letters sort before lowercase.
        List<String> keys = new ArrayList<String>(endcodeString.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // Appends ",key#value" for each sorted key. Values are URL-encoded as UTF-8, then +, * and
        // ~ are rewritten to %20, %2A and %7E. E.g. a=1, b=x y and pay_url /p give
        // ,a#1,b#x%20y,pay_url#%2Fp.
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < keys.size(); i++) {
                String kv = keys.get(i);
                String vv = endcodeString.get(kv);

                sb.append(",");
                sb.append(kv).append("#");
                sb.append(URLEncoder.encode(vv, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (sb.length() == 0) {
            sb.append(",");
        }

        // substring(1) drops the leading comma. The sign is the MD5 of two parts joined by a
        // comma: the MD5 of token=<token>,values=<joined pairs>, then the key.
        String md5 = String.format("%s,%s", StringUtils.toMD5(String.format("token=%s,values=%s", token,
                sb.substring(1))), key);
        return StringUtils.toMD5(md5);
    }

    /**
     * 检查公共请求参数
     */
    protected static void checkCommonRequestParams(RequestParams params, String sign) {

        // gsxtoken is always present and empty when no pay token is held. gsxthird carries the MD5
        // of the app token rather than the token itself.
        if (!TextUtils.isEmpty(Constants.PAY_TOKEN)) {
            params.addRequestHeader("gsxtoken", Constants.PAY_TOKEN);
        } else {
            params.addRequestHeader("gsxtoken", "");
        }

        params.addRequestHeader("gsxsign", sign);
        params.addRequestHeader("gsxthird", StringUtils.toMD5(Constants.APP_TOKEN));
        params.addRequestHeader("gsxapptype", String.valueOf(Constants.APP_TYPE));
    }

    /**
     * Holds one queued call's arguments so the login callback can replay it or fail its handler;
     * uses raw types because requests with different result classes share mHoldRequests.
     */
    private static class NetRequest {
        public IHttpParams params;
        public String url;
        public int param;
        public Class classOfT;
        public IHttpResponse handler;
        public Context context;
    }
}
