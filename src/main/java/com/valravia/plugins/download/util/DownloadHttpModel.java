/*
 * Filled by DownloadHttpUtil.fetch302Url. url equals the requested address whenever no redirect
 * target is given.
 */
package com.valravia.plugins.download.util;

/**
 * The first answer to a request: its status and the address it points to (the redirect target
 * for a 3xx).
 */
public class DownloadHttpModel {
    public int responseCode;
    public String url;
}
