/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String),
 * returning an empty string when the value is null or any Throwable occurs. save copies a property
 * into a map under its own key.
 */
package com.valravia.hubble.sdk.utils;

import java.lang.reflect.Method;
import java.util.Map;

public class SystemProperties {
    public static void save(Map<String, Object> args, String key) {
        args.put(key, get(key));
    }

    @SuppressWarnings("unchecked")
    public static String get(String key) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            get.setAccessible(true);
            if ((ret = (String) get.invoke(null, new Object[]{key})) == null) {
                ret = "";
            }
        } catch (Throwable e) {
        }
        return ret;
    }
}
