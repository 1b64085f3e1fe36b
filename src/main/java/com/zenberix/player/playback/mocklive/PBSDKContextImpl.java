/*
 * Supplies an LPSDKContext for local playback, where most room, login and configuration getters
 * return null or fixed values and a mock room server stands in for both the room and chat servers.
 * Collaborators such as the room server, web server, AV manager, global view model, notification
 * manager and the two user models are created lazily on first request and cached in fields.
 * onDestroy releases the ones it holds and clears the context. The hubble manager is the one
 * component built eagerly in the constructor.
 */
package com.zenberix.player.playback.mocklive;

import android.content.Context;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.context.OnLiveRoomListener;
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
import com.zenberix.livecore.wrapper.impl.LPAVManagerImpl;
import com.zenberix.player.playback.mockserver.LPMockRoomServer;
import com.zenberix.player.sae.SAEngine;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class PBSDKContextImpl implements LPSDKContext {

    /**
     * Cleared in onDestroy; lazily created components read it through getContext.
     */
    private Context mContext;
    private SAEngine mSAEngine;
    private LPConstants.LPDeployType mDeployType;
    private LPMockRoomServer mRoomServer;
    private OnLiveRoomListener mRoomListener;
    private LPWebServer mWebServer;
    private LPUserModel mCurrentUser;
    private LPUserModel mTeacher;
    private LPAVManagerImpl avManager;
    private LPGlobalViewModel globalViewModel;
    private LPMediaViewModel mediaViewModel;
    private LPNotificationManager mNotificationManager;

    /**
     * Created in the constructor and never recreated, so getHubbleManager returns null after
     * onDestroy.
     */
    private LPHubbleManager hubbleManager;
    private LPMediaModel mediaInfo;

    public PBSDKContextImpl(Context context, LPConstants.LPDeployType deployType, SAEngine saEngine) {
        mContext = context;
        mSAEngine = saEngine;
        // The deploy type is only stored and returned by getDeployType.
        mDeployType = deployType;
        hubbleManager = new LPHubbleManager(mContext, this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LPUserModel getCurrentUser() {
        // Built once as an invisible Android assistant with a fixed id from Integer.MIN_VALUE,
        // which is -2147483648.
        if (mCurrentUser == null) {
            mCurrentUser = new LPUserModel();
            mCurrentUser.endType = LPConstants.LPEndType.Android;
            mCurrentUser.type = LPConstants.LPUserType.Assistant;
            mCurrentUser.userId = String.valueOf(Integer.MIN_VALUE);
            mCurrentUser.status = LPConstants.LPUserState.Invisible;
        }
        return mCurrentUser;
    }

    @Override
    public LPUserModel getTeacherUser() {
        if (mTeacher == null) {
            mTeacher = new LPUserModel();
            mTeacher.endType = LPConstants.LPEndType.Android;
            mTeacher.type = LPConstants.LPUserType.Teacher;
            mTeacher.name = "老师";
            // The teacher id is one above the current user's, so the two placeholder users never
            // share an id.
            mTeacher.userId = String.valueOf(-2147483647);
            mTeacher.status = LPConstants.LPUserState.Online;
        }
        return mTeacher;
    }

    /**
     * Ignores the argument; getTeacherUser keeps returning its own placeholder.
     */
    @Override
    public void setTeacherUser(LPUserModel teacherUser) {
        // do nothing
    }

    @Override
    public String getDeviceBrand() {
        return null;
    }

    @Override
    public String getSystemModel() {
        return null;
    }

    @Override
    public String getSystemVersion() {
        return null;
    }

    @Override
    public RoomServer getRoomServer() {
        // getChatServer fills the same field, so whichever is called first creates the one
        // LPMockRoomServer that serves as both RoomServer and ChatServer.
        if (mRoomServer == null) {
            mRoomServer = new LPMockRoomServer(mSAEngine);
        }
        return mRoomServer;
    }

    @Override
    public ChatServer getChatServer() {
        if (mRoomServer == null) {
            mRoomServer = new LPMockRoomServer(mSAEngine);
        }
        return mRoomServer;
    }

    @Override
    public LPWebServer getWebServer() {
        if (mWebServer == null) {
            // Uses the local mock address and the version string from getVersion.
            mWebServer = LPWebServer.getNewInstance(getContext(), "local://mockserver", getVersion());
        }
        return mWebServer;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        // Callers must not ask for a master server address, because this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRoomId() {
        return null;
    }

    @Override
    public boolean isParentRoom() {
        return false;
    }

    @Override
    public String getPartnerId() {
        return null;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return mDeployType;
    }

    @Override
    public String getRoomToken() {
        return null;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        return null;
    }

    @Override
    public String getVersion() {
        // A fixed version string, which is also passed into the web server.
        return "1.0.1";
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return null;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return null;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        return null;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        return null;
    }

    @Override
    public void setLaunchListener(LPLaunchListener loginListener) {
        // do nothing
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        LPSDKTaskQueue lpsdkTaskQueue = new LPSDKTaskQueue(null);
        return null;
    }

    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return null;
    }

    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        // Gives a new queue with no listener on each call; the passed listener is not attached.
        LPSDKTaskQueue lpsdkTaskQueue = new LPSDKTaskQueue(null);
        return lpsdkTaskQueue;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return null;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        return null;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return null;
    }

    @Override
    public LPEnterRoomNative getNativeInfo() {
        return null;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return null;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return null;
    }

    @Override
    public boolean isCommentAvailable() {
        return false;
    }

    /**
     * Stops and nulls each component it holds, so the lazy getters would build fresh ones
     * afterwards. Because mContext is cleared here, getNotificationManager and getAVManager must
     * not be asked to create new instances after this call.
     */
    @Override
    public void onDestroy() {
        if (mediaViewModel != null) {
            mediaViewModel.stop();
            mediaViewModel = null;
        }
        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }
        mContext = null;

        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        if (hubbleManager != null) {
            hubbleManager.onDestroy();
            hubbleManager = null;
        }
        if (mNotificationManager != null) {
            mNotificationManager.stop();
            mNotificationManager = null;
        }
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        return hubbleManager;
    }

    @Override
    public PublishSubject<Integer> getReLoginPublishSubject() {
        // Creates a new subject on each call, so events pushed into one never reach subscribers of
        // another.
        return PublishSubject.create();
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            // Double-checked creation under the class lock; start runs inside the lock on the call
            // that found the field null.
            synchronized (PBSDKContextImpl.class) {
                if (mNotificationManager == null) {
                    // Uses the application context, which needs mContext to still be set.
                    mNotificationManager = new LPNotificationManager(getContext().getApplicationContext());
                }
                mNotificationManager.start();
            }
        }
        return mNotificationManager;
    }

    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            // Built lazily, with this object passed in as its SDK context.
            avManager = new LPAVManagerImpl(getContext(), this);
        }
        return avManager;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        if (globalViewModel == null) {
            globalViewModel = new LPGlobalViewModel(this);
        }
        return globalViewModel;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        // No media view model is provided; callers get null.
        return null;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        return mRoomListener;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener listener) {
        // The listener is only stored here and handed back by getRoomErrorListener.
        mRoomListener = listener;
    }
}
