/*
 * User model extended with a group number read from the JSON key group.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPSignalUserLoginModel extends LPUserModel {

    @SerializedName("group")
    public int groupId;
}
