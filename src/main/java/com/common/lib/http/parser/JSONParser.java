/*
 * Parser that maps a JSON string onto the class given at construction, using fastjson.
 */
package com.common.lib.http.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class JSONParser<T> implements Parser<T> {

	private Class<?> clazz;

	public JSONParser(Class<?> clazz){
		this.clazz = clazz;
	}

	public T parse(String result) throws JSONException{
		// A null response returns null before any parsing is attempted.
		if (result == null) {
			return null;
		}

		return (T) JSON.parseObject(result, clazz);
	}
}
