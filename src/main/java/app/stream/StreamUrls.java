/*
 * Static helpers for stream addresses; getStreamName extracts the stream name from a pull or push
 * url by skipping the four-letter prefix and cutting at the first dash.
 */
package app.stream;

import android.text.TextUtils;

/**
 * 推流地址、拉流地址的处理
 */
public class StreamUrls {
    public static String buildStreamUrl(String domain, String id, int version) {
        return String.format("", domain, id, version, 1L);
    }

    public static String buildPlayUrl(String domain, String streamName) {
        return String.format("", domain, 1935, "mgclient", streamName);
    }

    public static String buildPublishUrl(String domain, String streamName) {
        return String.format("", domain, 1935, "mgclient", streamName);
    }

    public static String buildAddress(String ip, int port) {
        return String.format("", ip, port);
    }

    public static String getStreamName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Urls that do not start with pull or push yield an empty name, as do null or empty ones.
        if (!url.startsWith("pull") && !url.startsWith("push")) {
            return "";
        }
        // 4 is the length of both pull and push. Example: pullroom42-1 gives room42, and
        // pushroom42 gives room42.
        int start = 4;
        int end = url.indexOf("-");
        // Without a dash the name runs to the end of the url.
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }
}
