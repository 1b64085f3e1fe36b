/*
 * Reads only the first response of a HEAD request and never follows redirects.
 */
package com.valravia.plugins.download.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHttpUtil {

    /**
     * Requests url without following redirects, so the log can name the CDN a 302 points to.
     * Null when the request fails.
     */
    public static DownloadHttpModel fetch302Url(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            // Only the connect timeout is set here; the read timeout stays at the connection's
            // default.
            conn.setConnectTimeout(5000);
            // HEAD asks for headers only, so no body is downloaded.
            conn.setRequestMethod("HEAD");
            DownloadHttpModel model = new DownloadHttpModel();
            model.responseCode = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            // Example: 302 with a Location header gives that location; 200 gives url; 301 without
            // Location also gives url.
            model.url = model.responseCode / 100 == 3 && location != null ? location : url;
            return model;
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnected in finally on both the success path and the error path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
