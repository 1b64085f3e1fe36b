/*
 * Parser that returns the raw response string unchanged, without any parsing.
 */
package com.common.lib.http.parser;

import org.json.JSONException;

public class EmptyParser implements Parser<String> {
	public String parse(String result) throws JSONException{
		return result;
	}
}
