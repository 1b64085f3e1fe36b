package com.zenberix.livecore.models.imodels;

import com.zenberix.livecore.context.LPConstants;

import java.io.Serializable;

/**
 * Serializable, so implementations can be passed through Java serialization. Each getter may
 * return null when the source data lacks the field.
 */
public interface IUserModel extends Serializable {
    /**
     * get user id
     *
     * @return String
     */
    String getUserId();

    /**
     * get user number
     *
     * @return String
     */
    String getNumber();

    /**
     * get user type
     *
     * @return LPUserType
     */
    LPConstants.LPUserType getType();

    /**
     * get user name
     *
     * @return String
     */
    String getName();

    /**
     * get user avatar
     *
     * @return String
     */
    String getAvatar();

    /**
     * get user end type
     *
     * @return LPEndType
     */
    LPConstants.LPEndType getEndType();
}
