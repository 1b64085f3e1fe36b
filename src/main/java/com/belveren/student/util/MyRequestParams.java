/*
 * Extends the HTTP library's RequestParams with a separate map of common parameters that every
 * request carries. Device, version, channel and uuid are filled at construction, and
 * configSignature adds the auth token, a timestamp and an MD5 signature built from the request
 * path. These values stay apart from the request's own parameters until mergeParams copies them in
 * or getUrlWithPublicParams renders them into a query string. configSignature must therefore run
 * before either of those for the signature to be included. Each instance also gets a Logger-Id
 * header at construction.
 */
package com.belveren.student.util;

import android.os.Build;

import com.valravia.student.application.AppConfig;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.utils.MD5;
import com.common.lib.http.RequestParams;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MyRequestParams extends RequestParams {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why the constructor and
     * configSignature guard every value before putting it.
     */
    private ConcurrentHashMap<String, String> publicParams = new ConcurrentHashMap<>();

    public MyRequestParams() {
        super();
        createLoggerId();
        publicParams.put("os", "android" + Build.VERSION.SDK_INT);
        publicParams.put("platform", "android" + "-" + Build.MANUFACTURER + ":" + Build.MODEL);
        publicParams.put("version", "2.4.1");
        if (AppConfig.APP_VERSION_NAME != null) {
            publicParams.put("real_version", AppConfig.APP_VERSION_NAME);
        }
        if (AppConfig.APP_CHANNEL != null) {
            publicParams.put("channel", AppConfig.APP_CHANNEL);
        }
        if (AppConfig.UUID != null) {
            publicParams.put("uuid", AppConfig.UUID);
        }
    }

    public void add(String key, String value) {
        super.put(key, value);
    }

    public void remove(String key) {
        // Removes only from the inherited urlParams. A key held in publicParams is unaffected and
        // comes back on mergeParams.
        urlParams.remove(key);
    }

    /**
     * 每次调用均生成新签名
     */
    public void configSignature() {
        String auth_token,timestamp;
        if (ServiceApi.getInstance().getAuthToken() == null) {
            auth_token = "";
        } else {
            auth_token = ServiceApi.getInstance().getAuthToken();
        }
        // A fresh millisecond timestamp gives each call a different signature, and the last call
        // before mergeParams is the one sent.
        timestamp = System.currentTimeMillis() + "";
        publicParams.put("auth_token", auth_token);
        publicParams.put("timestamp", timestamp);
        String signature = computeSignature(getUrl(), auth_token, timestamp, "YOUR_API_SECRET");
        publicParams.put("signature", signature);
    }

    private String computeSignature(String url, String auth_token, String timeSpamp, String secret_key) {
        //截取url中：service/后换'?'之前的字符串
        StringBuffer sb = new StringBuffer();
        String serviceName = "";
        // Example: for a URL whose path is /a/b/c?x=1, the loop collects a, then b, into sb and
        // stops when no further slash is found. serviceName becomes c, so the hash input is
        // auth_token, then abc, then the timestamp and the secret.
        int start = url.indexOf("://") + 3;
        if (start > 0) {
            int serviceNameStart = url.indexOf('/', start);
            //url不包含'?'时，以url的长度为结束判断，避免某些url不含'?'而导致sb.append时抛异常
            int end = url.indexOf("?", serviceNameStart);
            end = end > 0 ? end : url.length();
            //截取service
            while (serviceNameStart < end && serviceNameStart > start) {
                //从serviceNameStart+1开始找下一个'/'，截取service
                int serviceNameEnd = url.indexOf('/', serviceNameStart + 1);
                if (serviceNameEnd > serviceNameStart) {
                    sb.append(url.subSequence(serviceNameStart + 1, serviceNameEnd));
                } else {
                    break;
                }
                //若还有下一个service，则以serviceNameEnd为开始
                serviceNameStart = serviceNameEnd;
            }
            serviceName = url.substring(serviceNameStart + 1, end);
        }

        StringBuffer signature = new StringBuffer();
        String service = sb.toString();
        auth_token = auth_token == null ? "" : auth_token;
        return MD5.getMD5(signature
                .append(auth_token).append(service)
                .append(serviceName).append(timeSpamp).append(secret_key)
                .toString());
    }

    /**
     * 将公共参数并入请求参数
     */
    public void mergeParams() {
        if (publicParams != null && !publicParams.isEmpty()) {
            for (String key : publicParams.keySet()) {
                // Copies the map as it is at call time; values added to publicParams afterwards
                // are not merged unless this runs again.
                put(key, publicParams.get(key));
            }
        }
    }

    /**
     * 获取url+公共参数
     *
     * @return
     */
    public String getUrlWithPublicParams() {
        String params = "";
        if (publicParams != null && !publicParams.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> kv : publicParams.entrySet()) {
                // Entries are appended as &key=value with values as they are, in the map's
                // iteration order, which is not fixed; replaceFirst then drops the leading &.
                sb.append("&").append(kv.getKey()).append("=").append(kv.getValue());
            }
            params = sb.toString();
        }
        return getUrl() + "?" + params.replaceFirst("&", "");
    }

    /**
     * 向http头中添加Logger-Id用于打点
     */
    public void createLoggerId() {
        // The header value is a random UUID followed directly by the current time in whole
        // seconds, with no separator.
        addRequestHeader("Logger-Id", UUID.randomUUID().toString() + String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * 获取Logger-Id，用于打点时补全
     *
     * @return
     */
    public String getLoggerId() {
        // Reads back the header set by createLoggerId; the cast assumes the stored value is a
        // String.
        String loggerId = (String) getRequestHeaders().get("Logger-Id");
        return loggerId;
    }
}
