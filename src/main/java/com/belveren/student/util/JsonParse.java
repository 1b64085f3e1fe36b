/*
 * Thin static wrappers over fastjson. The first four turn JSON text into a JSONObject, a
 * JSONArray, a bean or a bean list. The typed helpers read one top-level field and fall back to a
 * default, and the last parseString goes the other way, serializing an object to JSON text.
 */
package com.belveren.student.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Json解析
 */
public class JsonParse {

    public static JSONObject parseObject(String text) {
        return JSONObject.parseObject(text);
    }

    public static JSONArray parseArray(String text) {
        return JSONObject.parseArray(text);
    }

    public static <T> T parseJavaObject(String text, Class<T> clazz) {
        return JSONObject.parseObject(text, clazz);
    }

    public static <T> List<T> parseJavaArray(String text, Class<T> clazz) {
        return JSONObject.parseArray(text, clazz);
    }

    public static int parseInt(String text, String key) {
        // Empty text or key returns 0 without parsing. A missing key also yields 0 from
        // getIntValue, so callers cannot tell an absent field from zero. Malformed text throws
        // from fastjson.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return 0;
        }
        return JSONObject.parseObject(text).getIntValue(key);
    }

    public static short parseShort(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return 0;
        }
        return JSONObject.parseObject(text).getShortValue(key);
    }

    public static long parseLong(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return 0l;
        }
        return JSONObject.parseObject(text).getLongValue(key);
    }

    public static String parseString(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            // Returns null both for empty arguments and, through getString, for a missing key; a
            // non-string value comes back as its text form.
            return null;
        }
        return JSONObject.parseObject(text).getString(key);
    }

    public static String parseString(Object object) {
        // Although it shares its name with the reader above, this overload serializes rather than
        // parses.
        return JSONObject.toJSONString(object);
    }
}
