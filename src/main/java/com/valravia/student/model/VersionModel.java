/*
 * Holds a single version string so it can be stored as a BaseModel.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

/**
 * The home page version kept in the user settings (UserSetting.setHomeVersion).
 */
public class VersionModel implements BaseModel {
    public String version;
}
