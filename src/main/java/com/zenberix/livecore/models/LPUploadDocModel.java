/*
 * Upload reply mapped by Gson, with fid read into fileId.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of doc/upload; fileId -1 means the upload failed.
 */
public class LPUploadDocModel extends LPDataModel {
    /**
     * Preset to -1, so a reply without fid keeps the failure value.
     */
    @SerializedName("fid")
    public long fileId = -1;
    public String fext;
    public String name;
    public int width;
    public int height;
    public String url;
}
