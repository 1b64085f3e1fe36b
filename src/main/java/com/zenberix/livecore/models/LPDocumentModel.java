/*
 * Gson-mapped document record; the nested page-info and page-list types carry the page sizes and
 * image urls.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A courseware document of the room, with either its page info (one url per page built from the
 * prefix, or one image) or an explicit page list.
 */
public class LPDocumentModel extends LPDataModel {
    public String id;
    public String number;
    public String ext;
    public String name;
    /**
     * Read from the page_info key, and null when the server sends no such object.
     */
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;
    /**
     * An array rather than a list, so Gson fills it as one fixed-size array per document.
     */
    @SerializedName("page_list")
    public LPDocPageModel[] pageList;

    /**
     * Describes the pages through a count and a url prefix, or through a single url.
     */
    public static class LPDocPageInfoModel {
        public int width;
        public int height;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("is_doc")
        public boolean isDoc;
        public String url;
    }

    public static class LPDocPageModel {
        public int width;
        public int height;
        public String url;
    }
}
