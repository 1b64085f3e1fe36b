/*
 * User model filled by Gson from its annotated keys and exposed through IUserModel. Identity is
 * the userId alone, used by both equals and hashCode. Two instances with different names or states
 * therefore compare equal when their ids match.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.IUserModel;

import java.util.Date;

/**
 * 用户模型
 */
public class LPUserModel implements IUserModel {

    @SerializedName("id")
    public String userId;

    @SerializedName("number")
    public String number;

    @SerializedName("type")
    public LPConstants.LPUserType type;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    @SerializedName("status")
    public LPConstants.LPUserState status;

    public Date joinTime;

    public LPUserModel() {
    }

    public LPUserModel(String userId) {
        this.userId = userId;
    }

    /**
     * Copies the IUserModel fields into a new instance; status and joinTime stay unset because
     * IUserModel has no getters for them.
     */
    public static LPUserModel newLPUserModel(IUserModel iUserModel) {
        LPUserModel lpUserModel = new LPUserModel(iUserModel.getUserId());
        lpUserModel.type = iUserModel.getType();
        lpUserModel.name = iUserModel.getName();
        lpUserModel.number = iUserModel.getNumber();
        lpUserModel.avatar = iUserModel.getAvatar();
        lpUserModel.endType = iUserModel.getEndType();
        return lpUserModel;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    /**
     * Overwrites this instance's fields with those of another, including status; joinTime keeps
     * its current value.
     */
    public void setUser(LPUserModel userModel) {
        this.userId = userModel.userId;
        this.number = userModel.number;
        this.type = userModel.type;
        this.name = userModel.name;
        this.avatar = userModel.avatar;
        this.endType = userModel.endType;
        this.status = userModel.status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPUserModel) {
            LPUserModel lpUserModel = (LPUserModel) obj;
            // This instance's userId must be non-null; a null userId on the other object just
            // compares unequal.
            if (this.userId.equals(lpUserModel.userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, which keeps hashCode consistent with equals; a non-null
        // userId is required here too.
        return userId.hashCode() * 31;
    }

    /**
     * Returns this instance itself, not a copy.
     */
    public LPUserModel getUser() {
        return this;
    }
}
