/*
 * A response envelope with code and msg, whose data wraps the sections read from section_list.
 */
package com.zenberix.player.bean;

import com.google.gson.annotations.SerializedName;

public class SectionListData {
    public int code;
    public String msg;
    public SectionList data;

    public static class SectionList {
        @SerializedName("section_list")
        public SectionItem[] sectionList;
    }
}
