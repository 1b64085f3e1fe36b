package com.common.lib.http.parser;

import org.json.JSONException;

/**
 * Turns a response body into a result.
 */
public interface Parser<T> {
    T parse(String result) throws JSONException;
}
