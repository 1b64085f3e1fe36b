/*
 * Holds a server reply envelope decoded by fastjson: a status code, a message, a uuid and result,
 * a string holding further JSON. Helpers decode result on demand into typed objects, into lists
 * under a given key, or into the object under data. getResult and the string parseArray return
 * null on bad JSON, while the other helpers let fastjson's exceptions reach the caller.
 */
package com.common.lib.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class HttpResponse {

    /** 
     注意！！！ 请不要随意更改定义
     */
    public static final int RESPONSE_OK = 0;

    public static final int RESPONSE_ERROR = 1;

    public static final int RESPONSE_ERROR_PARSE = -1001;

    public static final int RESPONSE_ERROR_SERVER = -1002;
    
    public static final int RESPONSE_ERROR_NETWORK_DISCONNECT = -1003;

    public static final int RESPONSE_ERROR_TIMEOUT = -1004;

    public static final int RESPONSE_ERROR_SOCKET_EXCEPTION = -1005;
    
    public int code;

    public String message;

    public String uuid;

    /**
     * Raw JSON text; every getter below parses it again on each call, so repeated calls repeat the
     * parsing.
     */
    public String result;

    public boolean hasResult() {
        return !TextUtils.isEmpty(result);
    }

    private static final String LABEL_LIST = "list";

    private static final String LABEL_DATA = "data";
    
    public <T> T getResult(Class<T> clazz) {
        try {
            return JSON.parseObject(result, clazz);
        } catch (Exception e) {
            return null;
        }
    }

	public <T> List<T> getList(Class<T> clazz) {
		// Reads the array under list in result, e.g. {list:[...]}, and maps each element to clazz;
		// gives null when the key is absent.
		return parseArray(getListJSONObejct(LABEL_LIST), clazz);
	}

	public <T> List<T> getList(Class<T> clazz, String key) {
		return parseArray(getListJSONObejct(key), clazz);
	}

	public <T> T getData(Class<T> clazz) {
		return parse(getDataJSONObejct(), clazz);
	}
	

	public JSONObject getResultJSONObject() {
	    return JSONObject.parseObject(result);
	}
	
	public JSONObject getDataJSONObejct() {
		return JSONObject.parseObject(result).getJSONObject(LABEL_DATA); 
	}

	public JSONArray getListJSONObejct(String key) {
		return JSONObject.parseObject(result).getJSONArray(key); 
	}


	public <T> T parseRootKey(String key, Class<T> clazz) {
		return parse(JSONObject.parseObject(result).getJSONObject(key), clazz);
	}
	public <T> T parse(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public <T> T parse(JSONObject jsonObject, Class<T> clazz) {
		// A null object gives null; otherwise the object is serialised again and parsed into
		// clazz.
		return jsonObject == null ? null : parse(jsonObject.toJSONString(), clazz);
	}

	public <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			// A null or empty json, or any parse error, gives null rather than an empty list.
			return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public <T> List<T> parseArray(JSONArray jsonArray, Class<T> clazz) {
		return jsonArray == null ? null : parseArray(jsonArray.toString(), clazz);
	}

	@Override
    public String toString() {
        return "HttpResponse [code=" + code + ", message=" + message + ", uuid=" + uuid + ", result=" + result + "]";
    }
    
}
