/*
 * One subject tab, an id and a display name, stored as a BaseModel.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

/**
 * A tab of a subject, kept in the user settings per category (UserSetting.setSubjectTabList).
 */
public class TabModel implements BaseModel {
    public String id;
    public String name;
}
