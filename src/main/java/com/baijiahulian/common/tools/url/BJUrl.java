/*
 * Splits a URL string by hand into protocol, host, path and a query map: the fragment is cut off
 * first, then the scheme, then the query, and what remains gives host and path.
 */
package com.baijiahulian.common.tools.url;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a URL of any scheme (http, or the app's own action scheme): protocol, host, path and
 * the query parameters, whose values stay as they are written (not decoded).
 */
public class BJUrl {
    private String protocol = "";
    private String host = "";
    private String path = "";
    private Map<String, String> parameters;

    /**
     * Returns null for a null or empty url.
     */
    public static BJUrl parse(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        BJUrl bjUrl = new BJUrl();
        String rest = url;
        // Everything from the first '#' on is dropped, so a '?' inside the fragment is never taken
        // as the query.
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            bjUrl.protocol = rest.substring(0, scheme);
            rest = rest.substring(scheme + 3);
        }
        int query = rest.indexOf('?');
        if (query >= 0) {
            bjUrl.parameters = parseQuery(rest.substring(query + 1));
            rest = rest.substring(0, query);
        }
        // Without "://" slash is 0, so host stays empty and the whole remainder becomes the path:
        // "page/a?x" gives host "" and path "page/a".
        int slash = scheme >= 0 ? rest.indexOf('/') : 0;
        if (slash < 0) {
            bjUrl.host = rest;
        } else {
            bjUrl.host = rest.substring(0, slash);
            bjUrl.path = rest.substring(slash);
        }
        return bjUrl;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            // Empty pairs from "&&" or a trailing '&' are skipped.
            if (pair.length() == 0) {
                continue;
            }
            int equals = pair.indexOf('=');
            if (equals < 0) {
                // A key without '=' maps to the empty string; only the first '=' splits, so "a==b"
                // gives value "=b", and a repeated key keeps its last value in its first position.
                parameters.put(pair, "");
            } else {
                parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return parameters;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null when the url has no query.
     */
    public Map<String, String> getParameters() {
        return parameters;
    }
}
