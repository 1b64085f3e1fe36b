/*
 * Defines the shared session context that room components read from. It hands out the chat, room
 * and web server connections, the global and media view models, the login results, room and user
 * identity, and device details, and it builds task queues. Launch and error listeners are
 * installed through setters, and onDestroy is its one teardown call.
 */
package com.zenberix.livecore.context;

import android.content.Context;

import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.launch.LPFeatureConfig;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.launch.LPRoomInfo;
import com.zenberix.livecore.manager.LPHubbleManager;
import com.zenberix.livecore.manager.LPNotificationManager;
import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.chatresponse.LPResChatLoginModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLoginModel;
import com.zenberix.livecore.network.ChatServer;
import com.zenberix.livecore.network.LPWebServer;
import com.zenberix.livecore.network.RoomServer;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.livecore.viewmodels.impl.LPGlobalViewModel;
import com.zenberix.livecore.viewmodels.impl.LPMediaViewModel;
import com.zenberix.livecore.wrapper.LPAVManager;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public interface LPSDKContext {

    /**
     * Each of the three queue factories takes a listener at creation, so every returned queue is
     * bound to the listener passed for it.
     */
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    String getDeviceBrand();

    String getSystemModel();

    String getSystemVersion();

    String getVersion();

    Context getContext();

    ChatServer getChatServer();

    RoomServer getRoomServer();

    LPWebServer getWebServer();

    LPGlobalViewModel getGlobalVM();

    LPMediaViewModel getMediaVM();

    String getPartnerId();

    LPConstants.LPDeployType getDeployType();

    LPConstants.LPUserType getRole();

    /**
     * The room id is a String here, whereas LiveRoom.getRoomId returns a long.
     */
    String getRoomId();

    String getRoomToken();

    boolean isParentRoom();

    LPUserModel getCurrentUser();

    /**
     * getEnterRoomConfig and getNativeInfo both return LPEnterRoomNative, and the interface does
     * not say whether they return the same instance.
     */
    LPEnterRoomNative getEnterRoomConfig();

    LPEnterRoomNative getNativeInfo();

    LPRoomInfo getRoomInfo();

    LPMediaModel getMediaInfo();

    LPIpAddress getMasterServerIpAddress();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPFeatureConfig getFeatureConfig();

    LPUserModel getTeacherUser();

    /**
     * Unlike the current user, the teacher user has a setter, so callers may see it change during
     * a session.
     */
    void setTeacherUser(LPUserModel lpUserModel);

    List<LPExpressionModel> getExpressions();

    LPLoginModel getMasterInfo();

    /**
     * Because this is a PublishSubject, a subscriber receives only the values emitted after it
     * subscribes.
     */
    PublishSubject<Integer> getReLoginPublishSubject();

    LPResRoomLoginModel getRoomLoginModel();

    LPResChatLoginModel getChatLoginModel();

    LPNotificationManager getNotificationManager();

    /**
     * Returns the OnLiveRoomListener installed by setErrorListener.
     */
    OnLiveRoomListener getRoomErrorListener();

    void setErrorListener(OnLiveRoomListener listener);

    void setLaunchListener(LPLaunchListener listener);

    void onDestroy();

    // 是否启用评论
    boolean isCommentAvailable();

    LPHubbleManager getHubbleManager();

    LPAVManager getAVManager();

}
