/*
 * Chat login reply that holds the message list read from message_list.
 */
package com.zenberix.livecore.models.chatresponse;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPDataModel;
import com.zenberix.livecore.models.LPMessageModel;

import java.util.List;

/**
 * login_res of the chat server: the room's chat history, newest first.
 */
public class LPResChatLoginModel extends LPDataModel {
    /**
     * Kept in the order received, and null when the reply has no message_list.
     */
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
}
