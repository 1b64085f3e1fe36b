/*
 * Wraps the news banner items in one BaseModel object, with list holding them in order.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

import java.util.List;

/**
 * The news banner list kept in the user settings (UserSetting.setNewsBannerList).
 */
public class NewsListResult implements BaseModel {
    public List<BannerItem> list;
}
