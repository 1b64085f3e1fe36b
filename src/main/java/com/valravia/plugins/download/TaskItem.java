/*
 * Serializable description of one file to fetch: its url, target path, md5, size and flags for
 * post-download handling.
 */
package com.valravia.plugins.download;

import java.io.Serializable;

public class TaskItem implements Serializable {
    public String url;
    public String path;
    public String md5;
    public long size = 0;
    public boolean isSetSize = false;
    public boolean isDeleteZip = true;
    public boolean confusion;
    public boolean uncompression = false;
}
