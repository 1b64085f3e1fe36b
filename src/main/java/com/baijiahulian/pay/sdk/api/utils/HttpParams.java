/*
 * Collects form parameters in a HashMap and turns every number into its String.valueOf text.
 * getParams returns the live map rather than a copy, so a put made later still shows through to
 * whoever holds it.
 */
package com.baijiahulian.pay.sdk.api.utils;

import java.util.HashMap;
import java.util.Map;

public class HttpParams implements IHttpParams {

    /**
     * A HashMap keeps no order, and a second put on the same key replaces the first value.
     */
    private final Map<String, String> mParams = new HashMap<String, String>();

    /**
     * A null value is sent as an empty string, so the signature and the form carry the same pairs.
     */
    @Override
    public void put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
    }

    @Override
    public void put(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public void put(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public void put(String key, float value) {
        // A float 100f is sent as "100.0" and 12.5f as "12.5".
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }
}
