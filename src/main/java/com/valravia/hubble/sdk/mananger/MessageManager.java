package com.valravia.hubble.sdk.mananger;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.api.ServerAPI;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.utils.HubbleConstants;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Queues events in memory and in the message table, and uploads them in batches. isSneding allows
 * only one request in flight; every path that does not post must clear it, or no later send can
 * start.
 */
public class MessageManager {

    private static final int RETRY_MAX_COUNT = 2;
    private static boolean isRelease = false;
    private static MessageManager messageManager;
    private static String singleReportUrl="http://click.stats.example/video/info?";

    private List<Message> messageList = new ArrayList<>();
    private List<Message> sendingList = new ArrayList<>();
    private boolean isSneding;

    private int mDelay;
    private int mRetryCount;
    private int delayUpperLimit = 2;

    private String mUrl = "https://pb0.stats.example/batch_event.gif";
    private ReportMode mReportMode = ReportMode.wifiRealTime;

    /**
     * delayUpperLimit is the extra backlog added on back-off. It is 2 below a delay count of 10,
     * otherwise a fifth of it, so 25 gives 5.
     */
    private MessageManager() {
        isRelease = false;
        int delayCount = HubbleStatisticsSDK.getDelayCount();
        if (delayCount < 10) {
            delayUpperLimit = 2;
        } else {
            delayUpperLimit = delayCount / 5;
        }
    }

    public static MessageManager getInstance() {
        if (messageManager == null) {
            synchronized (MessageManager.class) {
                if (messageManager == null) {
                    messageManager = new MessageManager();
                }
            }
        }
        return messageManager;
    }

    /**
     * A batch already in flight keeps its sendingList, so its response can still delete those rows
     * from the table.
     */
    public static void release() {
        isRelease = true;
        if (messageManager != null) {
            if (messageManager.messageList != null) {
                messageManager.messageList.clear();
            }
            // isRelease tells the pending callback to discard sendingList instead of reconciling
            // messageList.
            if (!messageManager.isSneding && messageManager.sendingList != null) {
                messageManager.sendingList.clear();
            }
            messageManager = null;
        }
    }

    public void setUrl(String url) {
        // An empty url keeps the current endpoint.
        if (TextUtils.isEmpty(url)) {
            Logger.i("{MessageManager} setUrl-> url is null! (mUrl=" + mUrl + ")");
        } else {
            mUrl = url;
            Logger.i("{MessageManager} setUrl-> mUrl=" + mUrl);
        }
    }

    public void setReportMode(ReportMode mode) {
        // A null mode keeps the current one.
        if (mode != null) {
            mReportMode = mode;
        }
    }

    public void setSingleReportUrl(){
        singleReportUrl = (HubbleStatisticsSDK.hubbleDeployType == HubbleConstants.HubbleDeployType.Release) ? "http://click.stats.example/video/info?"
                : "http://test-click.stats.example/video/info?";
    }

    /**
     * The message is persisted before it is queued, so it survives a restart if the send never
     * succeeds. Nothing happens without a DAO session.
     */
    public void addMessage(Message message) {
        if (HubbleStatisticsSDK.getDaoSession() != null) {
            HubbleStatisticsSDK.getDaoSession().getMessageDao().insert(message);
            // Newest at the head, and batchSend reads from the tail.
            messageList.add(0, message);
            Logger.i("{MessageManager} addMessage-> messageList.size=" + messageList.size() + " / table.count="
                    + HubbleStatisticsSDK.getDaoSession().getMessageDao().count());
            sendMessage();
        }
    }

    public void sendMessage() {
        sendMessage(false);
    }

    public synchronized void sendMessage(boolean isForce) {
        Logger.d("{MessageManager} sendMessage-> isSneding=" + isSneding + " / isForce=" + isForce);
        if (!isSneding) {
            isSneding = true;
            if (isForce) {
                Logger.i("{MessageManager} sendMessage-> Forced report!");
                batchSend();
            } else {
                // The threshold grows by mDelay after repeated failures.
                int delayCount = HubbleStatisticsSDK.getDelayCount() + mDelay;
                if (messageList != null) {
                    Logger.d("{MessageManager} sendMessage-> delayCount=" + delayCount + " / messageCount="
                            + messageList.size() + " / mReportMode=" + mReportMode);
                    switch (mReportMode) {
                        // On Wi-Fi every message is sent. On other connections the send waits
                        // until the backlog reaches the threshold.
                        case wifiRealTime:
                            if (NetworkUtil.isWifi()) {
                                batchSend();
                            } else {
                                if (NetworkUtil.isConnected()) {
                                    if (messageList.size() >= delayCount) {
                                        batchSend();
                                    } else {
                                        isSneding = false;
                                    }
                                } else {
                                    isSneding = false;
                                }
                            }
                            break;
                        case realTime:
                            if (NetworkUtil.isConnected()) {
                                batchSend();
                            } else {
                                isSneding = false;
                            }
                            break;
                        case delay:
                            if (messageList.size() >= delayCount && NetworkUtil.isConnected()) {
                                batchSend();
                            } else {
                                isSneding = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reloads rows left from earlier runs and forces a send regardless of mode or threshold.
     */
    public void sendMessageByDatabase() {
        if (HubbleStatisticsSDK.getDaoSession() != null) {
            List<Message> list = HubbleStatisticsSDK.getDaoSession().getMessageDao().loadAll();
            if (list != null && list.size() > 0) {
                messageList.addAll(list);
                // The mode checks are skipped, but the call still does nothing while a request is
                // in flight.
                sendMessage(true);
                Logger.d("{MessageManager} sendMessageByDatabase-> size=" + messageList.size());
            }
        }
    }

    /**
     * Takes at most getReportCount() messages from the tail of messageList. With 25 queued and a
     * limit of 10, indices 15..24 are sent.
     */
    private void batchSend() {
        sendingList.clear();
        int size = messageList.size();
        int batchToServerMax = HubbleStatisticsSDK.getReportCount();
        // newest messages sit at the head, so the oldest batch is taken from the tail
        if (size > batchToServerMax) {
            sendingList.addAll(messageList.subList(size - batchToServerMax, size));
        } else {
            sendingList.addAll(messageList);
        }
        if (sendingList.size() > 0) {
            StringBuilder postParam = new StringBuilder();
            postParam.append("[");
            // Walks the batch backwards, so the oldest message comes first in the JSON array of
            // quoted aesString() values.
            for (int i = sendingList.size()-1 ; i >= 0; i--) {
                if (sendingList.get(i) != null) {
                    postParam.append("\"");
                    postParam.append(sendingList.get(i).aesString());
                    postParam.append("\"").append(",");
                }
            }
            // Drops the trailing comma left by the last element.
            postParam.deleteCharAt(postParam.length() - 1);
            postParam.append("]");
            Logger.d("{MessageManager} batchSend-> size=" + size + " / BATCH_TO_SERVER_MAX=" + batchToServerMax);
            Logger.d("{MessageManager} batchSend-> postParam=" + postParam.toString());
            ServerAPI.requestPost(mUrl, postParam.toString(), mCallback);
        } else {
            isSneding = false;
        }
    }

    /**
     * Builds a GET query from params. A trailing "&" is left after the last pair.
     */
    public void singleSend(HashMap<String,String> params) {
        StringBuilder bf = new StringBuilder(singleReportUrl);
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            bf.append(encodeQueryComponent(entry.getKey())).append("=")
                    .append(encodeQueryComponent(entry.getValue())).append("&");
        }
        ServerAPI.requestGet(bf.toString(), singleCallBack);
    }

    /**
     * URL-encodes as UTF-8. A null becomes the literal text "null", and the raw value is returned
     * if encoding fails.
     */
    private static String encodeQueryComponent(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Fire-and-forget: responses and failures are ignored.
     */
    private static BJNetCallback singleCallBack = new BJNetCallback() {
        @Override
        public void onResponse(BJResponse bjResponse) {
        }

        @Override
        public void onFailure(HttpException e) {
        }
    };

    private BJNetCallback mCallback = new BJNetCallback() {

        @Override
        public void onResponse(BJResponse response) {
            if (HubbleStatisticsSDK.getDaoSession() != null) {
                if (messageManager != null || isRelease) {
                    if (response.isSuccessful()) {
                        if (!isRelease) {
                            // Walks backwards so that removing a null by index does not shift
                            // entries not yet visited. Afterwards sendingList holds only the
                            // messages passed to deleteInTx.
                            int sendingLength = sendingList.size();
                            for (int i = sendingLength - 1; i >= 0; i--) {
                                Message delMsg = sendingList.get(i);
                                if (delMsg != null) {
                                    // Removes by equality, so the head may gain new messages
                                    // during the request without being disturbed.
                                    messageList.remove(delMsg);
                                } else {
                                    sendingList.remove(i);
                                }
                            }
                            Logger.d("{MessageManager} onResponse-> message count=" + messageList.size());
                        }
                        // Rows are deleted only after a successful response. A failed batch stays
                        // both in the table and in messageList for the next attempt.
                        HubbleStatisticsSDK.getDaoSession().getMessageDao().deleteInTx(sendingList);
                        if (isRelease) {
                            if (sendingList != null) {
                                sendingList.clear();
                                sendingList = null;
                            }
                        }
                        // Cleared before the follow-up send, which would otherwise return at once.
                        isSneding = false;
                        if (messageList != null && messageList.size() > 0) {
                            sendMessage();
                        }
                        mRetryCount = 0;
                        mDelay = 0;
                        Logger.d("{MessageManager} onResponse-> success!");
                    } else {
                        onFailed();
                        Logger.e("{MessageManager} onResponse-> responseCode=" + response.code());
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException e) {
            if (messageManager != null) {
                onFailed();
            }
        }

        private void removeNullObject(List<Message> messages) {
            if (messages != null) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i) == null) {
                        messages.remove(i);
                    }
                }
            }
        }
    };

    private void onFailed() {
        isSneding = false;
        // sendMessage runs before the counter is raised, so up to RETRY_MAX_COUNT immediate
        // retries follow the first failure.
        if (mRetryCount < RETRY_MAX_COUNT) {
            sendMessage();
            mRetryCount++;
        } else {
            // after repeated failures, raise the batch threshold to back off
            mRetryCount = 0;
            // Backs off by raising the threshold that delay and cellular sends must reach. With
            // getDelayCount() 10, 30 queued and delayUpperLimit 2, mDelay becomes 22 and the next
            // threshold is 32. A successful response resets it to 0.
            if (messageList.size() >= HubbleStatisticsSDK.getDelayCount()) {
                mDelay = messageList.size() - HubbleStatisticsSDK.getDelayCount() + delayUpperLimit;
            }
        }
        Logger.d("{MessageManager} onFailed-> retryCount=" + mRetryCount + " / delay=" + mDelay);
    }

}
