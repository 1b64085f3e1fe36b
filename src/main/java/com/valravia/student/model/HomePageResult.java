/*
 * The blocks of the old home page: banners, categories, the headline, a dynamics block and teacher
 * blocks.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

import java.util.List;

/**
 * The old home page (GET /v2/homepage/index), also kept in the user settings.
 */
public class HomePageResult implements BaseModel {
    public List<BannerItem> banner_list;
    public List<SubjectItem> category;
    public KeyInformation key_information;
    public Dynamics dynamics;
    public List<SubjectModel> teacher_block;

    /**
     * A titled block with a link and its list of items.
     */
    public static class Dynamics {
        public String title;
        public String url;
        public List<DynamicItem> list;
    }
}
