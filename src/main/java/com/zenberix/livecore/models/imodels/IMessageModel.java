package com.zenberix.livecore.models.imodels;

import com.zenberix.livecore.context.LPConstants;

import java.util.Date;

public interface IMessageModel {
    /**
     * get message id
     *
     * @return String
     */
    String getId();

    /**
     * get message content
     *
     * @return String
     */
    String getContent();

    /**
     * get message timestamp
     *
     * @return Date
     */
    Date getTimestamp();

    /**
     * Returns the sender header, which LPMessageModel leaves null unless the JSON key "from" is
     * present.
     */
    IUserModel getFrom();

    String getUrl();

    /**
     * get message channel
     *
     * @return String
     */
    String getChannel();

    /**
     * get message type
     *
     * @return MessageType
     */
    LPConstants.MessageType getMessageType();

    /**
     * get image width
     *
     * @return int
     */
    int getImageWidth();

    /**
     * get image height
     *
     * @return int
     */
    int getImageHeight();

    /**
     * Key of the emoji or image; it is null for plain text unless parsing set it.
     */
    String getKey();

}
