/*
 * One definition's size and its CDN sources, which are read from cdn_list.
 */
package com.zenberix.player.bean;

import com.google.gson.annotations.SerializedName;

public class PlayItem {
    public String definition;
    public long size;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
