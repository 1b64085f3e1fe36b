/*
 * Appends an OSS image-processing parameter to an image address.
 */
package com.dralania.liveback.ui.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Adds Aliyun OSS image processing to an image address: a 16:9 thumbnail for mark snapshots and a
 * screen-wide copy for the picture preview.
 */
public class AliCloudImageUtil {
    private static final String PROCESS = "x-oss-process=image/";

    public static String getRectUrl(String url) {
        return process(url, "resize,m_fill,w_320,h_180");
    }

    public static String getScreenScaledUrl(Context context, String url) {
        return process(url, "resize,w_" + DipUtil.getScreenWidthPixels(context));
    }

    private static String process(String url, String operation) {
        // An empty address, or one that already carries the processing parameter, comes back
        // unchanged, so processing is never added twice.
        if (TextUtils.isEmpty(url) || url.contains(PROCESS)) {
            return url;
        }
        // The parameter joins an existing query with & or starts one with ?: a.jpg becomes
        // a.jpg?x-oss-process=image/resize,m_fill,w_320,h_180, while a.jpg?v=1 becomes
        // a.jpg?v=1&x-oss-process=image/resize,m_fill,w_320,h_180.
        return url + (url.contains("?") ? "&" : "?") + PROCESS + operation;
    }
}
