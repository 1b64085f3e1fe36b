/*
 * Collects everything needed to build one HTTP request: a URL, a GET/POST method, string query
 * parameters, file parts, optional headers, caching and gzip flags, a cache age and timing marks.
 * String parameters are URL-encoded and joined onto the URL by getParamString and
 * getUrlWithParams. File parts make the request multipart and force POST through setHttpMethod.
 * setUrl and setSecurity both call verifySecurity, so the http-to-https rewrite happens whichever
 * of the two is called last. All maps are ConcurrentHashMaps, so they reject null keys and values.
 */
package com.baijiahulian.common.network;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

/**
 * A collection of string request parameters or files to send along with requests made from an
 * http request.
 * <p>
 * For example, if you were interfacing with a service that needed a users name and id, you could do
 * the following:
 * <p>
 * <pre>
 * RequestParams params = new RequestParams();
 * params.put("name", "example");
 * params.put("id", "91");
 * </pre>
 */
public class RequestParams {
    /**
     * Http协议名称
     */
    private static final String HTTP_PROTOCOL = "http://";

    /**
     * 图片类型
     */

    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");


    /**
     * mp3音频类型
     */

    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");

    /**
     * markdown类型
     */

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * 是否需要缓存该http请求的缓存数据
     */
    public boolean needSaveCache = true;


    /**
     * 请求的Method类型  POST GET
     */
    public HttpMethod method = HttpMethod.GET;


    /**
     * 请求的Url
     */
    private String url = null;


    /**
     * Bundle 参数
     */
    public Bundle paramBundle = new Bundle();


    /**
     * 是否进行http压缩
     */
    private boolean needGZIP = true;


    /**
     * MethodType
     */
    public enum HttpMethod {
        GET, POST
    }


    /**
     * url请求参数map
     */
    protected ConcurrentHashMap<String, String> urlParams;


    /**
     * 文件列表 key-> wrapper
     */
    protected ConcurrentHashMap<String, FileWrapper> fileParams;


    /**
     * 用于传递 Entry 的数据
     */
    public String entryContent;


    /**
     * 请求头 参数
     */
    private Map<String, String> mRequestHeaders = null;

    /**
     * 请求开始与结束的时间
     */

    private long startRequestTime;

    private long endRequestTime;

    /**
     * 请求的 age 设置
     */
    private AgePeriod period;

    /**
     * 判断是否要转换为https请求
     */

    private boolean security;


    /**
     * Constructs a RequestParams instance.
     *
     * @param url url
     */
    public RequestParams(String url, HttpMethod type) {
        // Both maps must exist before setHttpMethod runs, since it reads fileParams.isEmpty().
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        setUrl(url);
        setHttpMethod(type);
    }

    public RequestParams() {
        // Delegates to the one-arg constructor, so a request built this way is POST with a null
        // URL.
        this(null);
    }


    public RequestParams(String url) {
        this(url, HttpMethod.POST);
    }

    public static RequestParams CreateRequestParams(String url) {
        // Like the no-arg constructor this yields POST, not GET.
        RequestParams params = new RequestParams();
        params.setUrl(url);
        return params;
    }

    public static RequestParams CreatePostRequestParams(String url) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(url);
        return params;
    }

    public static RequestParams CreateRequestParams() {
        return new RequestParams();
    }

    public boolean canSaveCache() throws SecurityException {
        return this.needSaveCache;
    }

    public RequestParams setUrl(String baseUrl) {
        this.url = baseUrl;
        verifySecurity();
        return this;
    }


    public RequestParams setHttpMethod(HttpMethod method) {
        this.method = method;
        // A request carrying files stays POST: with one file put, setHttpMethod(GET) still leaves
        // method as POST.
        if (!fileParams.isEmpty()) {
            this.method = HttpMethod.POST;
        }
        return this;
    }

    public HttpMethod getMethod() {
        return this.method;
    }


    public void put(String key, String value) {
        // Null keys or values are dropped silently, which also keeps them out of the
        // ConcurrentHashMap, which would throw on null.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        put(key, file, null);
    }

    public void put(String key, File file, MediaType contentType) {
        put(key, file, null, contentType);
    }

    public void put(String key, File file, String fileName, MediaType contentType) {
        if (key != null) {
            // A later put with the same key replaces the earlier file; a null file with no
            // fileName fails in the FileWrapper constructor.
            fileParams.put(key, new FileWrapper(file, fileName, contentType));
            // Switching to POST here means a file added after setHttpMethod(GET) still turns the
            // request into POST.
            setHttpMethod(HttpMethod.POST);
        }
    }

    /**
     * 删除url 参数key
     * @param key
     */
    public void removeUrlPamamKey(String key) {
        // Null or empty keys are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (urlParams.containsKey(key)) {
            urlParams.remove(key);
        }
    }


    public AgePeriod getAge() {
        return period;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setAge(long time, AgePeriod.PeriodType type) {
        period = new AgePeriod(time, type);
    }

    public void setSecurity(boolean security) {
        this.security = security;
        verifySecurity();
    }


    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public ConcurrentHashMap<String, FileWrapper> getFileParams() {
        return this.fileParams;
    }

    public ConcurrentHashMap<String, FileWrapper> getFileList() {
        return fileParams;
    }


    public boolean isMultipart() {
        return !fileParams.isEmpty();
    }


    public String getParamString() {
        // Returns an empty string rather than null so getUrlWithParams can fall back to the bare
        // URL.
        if (getUrlParams() == null || getUrlParams().isEmpty()) {
            return "";
        }

        // Pairs come out in the map's iteration order, not insertion order.
        Iterator<String> iterator = ((AbstractMap<String, String>) getUrlParams()).keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Key and value are both encoded as UTF-8 form data, so name "a b" and id "9&1" give
            // name=a+b&id=9%261 (in map order).
            builder.append(encodeParam(key));
            builder.append("=");
            builder.append(encodeParam(String.valueOf(getUrlParams().get(key))));
            builder.append("&");
        }

        // Drops the trailing '&' left by the loop; the map was checked non-empty, so there is
        // always one to remove.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public String getUrlWithParams() {
        String paramString = getParamString();
        if (TextUtils.isEmpty(paramString)) {
            return url;
        }

        return url + "?" + paramString;
    }

    public String getUrl() {
        return url;
    }

    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, MediaType contentType) {
            this(file, null, contentType);
        }

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.contentType = contentType;
            // A null fileName falls back to the file's own name, so the file must be non-null in
            // that case.
            this.fileName = fileName == null ? file.getName() : fileName;
        }

        public String getFileName() {
            if (fileName != null) {
                return fileName;
            } else {
                // Only reached if the public fileName field was set to null after construction,
                // since the constructor always fills it.
                return "nofilename";
            }
        }
    }

    public void verifySecurity() {

        if (!security) {
            return;
        }
        if (this.url == null) {
            return;
        }

        if (this.url.startsWith(HTTP_PROTOCOL)) {
            this.url = "https" + this.url.substring(4);
        }
    }

    public boolean isGZIP() {
        return needGZIP;
    }

    public void setGZIP(boolean gzip) {
        this.needGZIP = gzip;
    }

    @Override
    public String toString() {
        return "RequestParams [method=" + method + ", url=" + url + ", urlParams=" + getParamString() + "]";
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void addRequestHeader(String name, String value) {
        // Created lazily, so getRequestHeaders returns null until the first header is added; as a
        // ConcurrentHashMap it throws on a null name or value.
        if (mRequestHeaders == null) {
            mRequestHeaders = new ConcurrentHashMap<String, String>();
        }
        mRequestHeaders.put(name, value);
    }

    public void removeRequestHeader(String name) {
        if (mRequestHeaders == null) {
            return;
        }
        mRequestHeaders.remove(name);
    }

    protected void markStartRequest() {
        // Start and finish times stay 0 until these protected markers are called.
        startRequestTime = System.currentTimeMillis();
    }

    protected void markFinishRequest() {
        endRequestTime = System.currentTimeMillis();
    }

    public long getStartRequestTimeMillis() {
        return startRequestTime;
    }

    public long getFinishRequestTimeMillis() {
        return endRequestTime;
    }
}
