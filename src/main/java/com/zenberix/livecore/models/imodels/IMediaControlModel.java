package com.zenberix.livecore.models.imodels;

/**
 * Apart from the media state, isApplyAgreed tells whether the request was agreed and
 * getSenderUserId names who sent it.
 */
public interface IMediaControlModel {
    /**
     * get user model
     *
     * @return IUserModel
     */
    IUserModel getUser();

    /**
     * is audio on
     *
     * @return boolean
     */
    boolean isAudioOn();

    /**
     * is video on
     *
     * @return boolean
     */
    boolean isVideoOn();

    boolean isApplyAgreed();

    String getSenderUserId();
}
