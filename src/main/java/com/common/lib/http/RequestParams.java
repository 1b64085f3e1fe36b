/*
 * Describes one outgoing request for the http layer: URL, GET or POST, string params, file params,
 * optional headers, a cache flag, a secure flag and an optional cache age. Callers fill it through
 * the factories and put methods. The request code then calls verifySecurity, which may rewrite the
 * URL, and reads getUrl or getUrlWithParams. String and file params live in concurrent maps, so
 * entries can be added from several threads.
 */
package com.common.lib.http;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.lib.http.period.AgePeriod;
import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {

	public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/png");

	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

	public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");

	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
	
	public String entryContent;
	
	/**
	 * Defaults to true through the no-argument constructor; the boolean constructor sets it
	 * explicitly.
	 */
	public boolean needSaveCache = true;

	protected ConcurrentHashMap<String, String> urlParams;

	protected ConcurrentHashMap<String, FileWrapper> fileParams;

	/**
	 * Stays null until the first addRequestHeader, so getRequestHeaders can return null.
	 */
	private Map<String, String> mRequestHeaders;

	private static final String HTTP_HEADER = "http://";
	
	public HttpMethod method = HttpMethod.GET;
	
	private String url = null;
	
	public Bundle paramBundle = new Bundle();

	private boolean security;
	
	/**
	 * Null until setAge; the request code records it only after a successful reply and when its
	 * age is positive.
	 */
	private AgePeriod period;

	public RequestParams() {
		this(true);
	}

	public RequestParams(boolean needSave) {
		needSaveCache = needSave;

		urlParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrapper>();

		mRequestHeaders = null;
	}

	/**
	 * Leaves the method at GET.
	 */
	public static RequestParams CreateRequestParams(String url) {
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
		RequestParams params = new RequestParams();
		return params;
	}

	public enum HttpMethod {
		GET, POST
	}
	

	public ConcurrentHashMap<String, String> getUrlParams() {
		return urlParams;
	}


	/**
	 * 是否需要缓存数据
	 * @return
	 * @throws SecurityException
	 */
	public boolean canSaveCache() throws SecurityException {
		return needSaveCache;
	}
	
	public RequestParams setUrl(String url) {
		this.url = url;
		return this;
	}

	public RequestParams setHttpMethod(HttpMethod method) {
		this.method = method;
		return this;
	}
	
	public Map<String, String> getRequestHeaders() {
		return mRequestHeaders;
	}

	public void addRequestHeader(String header, String value) {
		if (mRequestHeaders == null) {
			mRequestHeaders = new ConcurrentHashMap<String, String>();
		}
		mRequestHeaders.put(header, value);
	}

	public void removeRequestHeader(String header) {
		if (mRequestHeaders != null) {
			mRequestHeaders.remove(header);
		}
	}

	public void put(String key, String value) {
		// Null keys or values are skipped silently, since ConcurrentHashMap rejects nulls.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		put(key, file, null);
	}

	public void put(String key, File file, MediaType contentType) {
		// A null file throws here, because FileWrapper reads its name; a repeated key replaces the
		// earlier file.
		if (key != null) {
			fileParams.put(key, new FileWrapper(file, contentType));
		}
	}

	public void removeUrlPamamKey(String key) {
		if (!TextUtils.isEmpty(key) && urlParams.containsKey(key)) {
			urlParams.remove(key);
		}
	}

	public boolean isContainsParamKey(String key) {
		return urlParams != null && urlParams.containsKey(key);
	}

	public String getParamValue(String key) {
		// Returns "" for a null or empty key, but null for a key that isn't present.
		if (!TextUtils.isEmpty(key) && urlParams != null) {
			return urlParams.get(key);
		}
		return "";
	}
	
	/**
	 * The wrapper for files.
	 * 
	 */
	public static class FileWrapper {
		public File file;

		public MediaType contentType;
		
		public String fileName;

		public FileWrapper(File file, MediaType contentType) {
			this.file = file;
			this.contentType =  contentType;
			// The name is taken once at construction, so a later rename of the file isn't
			// reflected.
			this.fileName = file.getName();
		}

		public String getFileName() {
			if (this.fileName != null) {
				return fileName;
			}
			return "nofilename";
		}
	}

	public boolean isSecurity() {
		return security;
	}

	public void setAge(long age, AgePeriod.PeriodType type) {
		period = new AgePeriod(age, type);
	}
	
	public AgePeriod getAge() {
		return period;
	}
	
	public void setSecurity(boolean security) {
		this.security = security;
	}

	public ConcurrentHashMap<String, FileWrapper> getFileList() {
		return fileParams;
	}

	public boolean isMultipart() {
		// Any file param makes the request multipart.
		return !fileParams.isEmpty();
	}

	/**
	 * 获得参数和具体的值
	 * 
	 * @return
	 */
	public String getParamString() {
		// Keys and values are URL encoded, and map order isn't fixed, so the query
		// string order may differ between calls.
		StringBuffer sb = new StringBuffer();
		// 遍历请求参数
		if (urlParams.size() == 0) {
			return "";
		}

		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			sb.append("&").append(Uri.encode(entry.getKey()))
			.append("=").append(Uri.encode(entry.getValue()));
		}

		// Each pair was prefixed with &, so dropping the first one gives e.g. a=1&b=x%20y.
		return sb.toString().replaceFirst("&", "");
	}

	public String getUrlWithParams() {
		String params = getParamString();
		if (TextUtils.isEmpty(params)) {
			return url;
		} else {
			return url + "?" + params;
		}
	}

	public String getUrl() {
		return url;
	}

	public void verifySecurity() {
		if (isSecurity() && url.startsWith(HTTP_HEADER)) {
			url = "https" + url.substring(4);
		}
	}
}
