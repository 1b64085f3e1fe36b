/*
 * Keeps the last unread-message count in a lazily created singleton and refreshes it on request.
 * requestUnReadMsgNum asks the server using the last seen message id, stores the count, and
 * broadcasts it in a Bundle under "count". A failure leaves the stored count unchanged and
 * broadcasts nothing. The AbstractManager hooks are empty.
 */
package com.valravia.student.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.common.lib.appcompat.AbstractManager;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.valravia.student.api.MessageApi;
import com.valravia.student.application.AppContext;

/**
 * Push messages: the number of unread messages, asked of the server after the last message the
 * user has seen (MessageApi.getUnreadMsg), and broadcast as ACTION_UNREAD_MSG when it arrives.
 * The vendor push service itself is not part of this app's code.
 */
public class PushManager extends AbstractManager {
    private static PushManager instance;
    /**
     * 0 until the first successful reply; returned by getUnread_message_number.
     */
    private int unread_message_number;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            // The lock is only taken while no instance exists; the second check inside it stops
            // two threads from both creating one.
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /** Starts the push service; this build has none, so there is nothing to register. */
    public void initPush() {
    }

    public int getUnread_message_number() {
        return unread_message_number;
    }

    public void requestUnReadMsgNum() {
        // Without a logged-on user and settings there is no last message id to ask with, so no
        // request is sent.
        if (AppContext.getInstance() == null || !AppContext.getInstance().isLogon()
                || AppContext.getInstance().userSetting == null) {
            return;
        }
        MessageApi.getUnreadMsg(AppContext.getInstance().userSetting.getLastMessageId(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                JSONObject result = response.getResultJSONObject();
                // A reply without a result object counts as zero unread messages.
                unread_message_number = result == null ? 0 : result.getIntValue("unread_message_number");
                Bundle bundle = new Bundle();
                bundle.putInt("count", unread_message_number);
                // Receivers read the number from the "count" entry of the bundle.
                sendBroadcast("ACTION_UNREAD_MSG", 1048580, bundle);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }
}
