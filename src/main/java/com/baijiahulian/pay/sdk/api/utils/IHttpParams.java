/*
 * Request code fills parameters through the typed put overloads and reads them back as one map of
 * string pairs.
 */
package com.baijiahulian.pay.sdk.api.utils;

import java.util.Map;

/**
 * Form parameters of one pay request; every value is kept as its string form.
 */
public interface IHttpParams {

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    Map<String, String> getParams();
}
