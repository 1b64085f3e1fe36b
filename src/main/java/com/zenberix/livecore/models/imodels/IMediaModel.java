package com.zenberix.livecore.models.imodels;

public interface IMediaModel {
    /**
     * get user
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

    /**
     * Implementations may return 0 when the size is unknown, as LPMediaModel does without a
     * resolution.
     */
    int getOriginalVideoWidth();

    int getOriginalVideoHeight();
}
