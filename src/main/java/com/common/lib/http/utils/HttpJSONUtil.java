/*
 * Parses a JSON string into the requested class and turns any failure into a ParseException
 * carrying the raw content.
 */
package com.common.lib.http.utils;

import com.alibaba.fastjson.JSON;
import com.common.lib.http.exception.ParseException;
import com.common.lib.utils.Logger;

public class HttpJSONUtil {
    public static <T> T consume(Class<T> clazz, String result) throws ParseException {
        try {
            return JSON.parseObject(result, clazz);
        } catch (Exception e) {
            Logger.e("Parser", e.getMessage());
            e.printStackTrace();

            // The cause is not chained here, so only the logged trace keeps it.
            throw new ParseException("error parse JSON content:" + result);
        }
    }
}
