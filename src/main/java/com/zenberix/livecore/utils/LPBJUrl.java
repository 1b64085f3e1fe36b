/*
 * Parses a url string with Android's Uri and exposes only its host, so callers never handle the
 * Uri itself.
 */
package com.zenberix.livecore.utils;

import android.net.Uri;

/**
 * A parsed url; only its host is read.
 */
public class LPBJUrl {
    private final Uri uri;

    private LPBJUrl(Uri uri) {
        this.uri = uri;
    }

    public static LPBJUrl parse(String url) {
        return new LPBJUrl(Uri.parse(url));
    }

    public String getHost() {
        return uri.getHost();
    }
}
