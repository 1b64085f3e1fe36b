/*
 * Wraps a LivePlayer to publish the local user's audio and video, either over TCP to a CDN push
 * URL or over UDP to an uplink server address. Subscribable holders for camera, mic, beauty
 * filter, link type and video definition are updated alongside each player call, and
 * refreshMediaState asks the media view model to republish state after track changes. The
 * constructor subscribes to re-login events, which republish and reattach whatever tracks were
 * live, and to remote media control, which starts or stops publishing. release disposes both
 * subscriptions, stops publishing and then nulls the player, context and preview.
 */
package com.zenberix.livecore.wrapper.impl;

import app.stream.StreamUrls;

import android.hardware.Camera;
import android.view.View;

import com.ixtavan.wenzaizhibo.liveplayer.CameraGLSurfaceView;
import com.ixtavan.wenzaizhibo.liveplayer.CameraGLTextureView;
import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.models.LPMediaResolutionModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSubscribeObject;
import com.zenberix.livecore.wrapper.LPRecorder;
import com.zenberix.livecore.wrapper.exception.InvalidMediaStatusException;
import com.zenberix.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class LPRecorderImpl implements LPRecorder {

    public LPSDKContext sdkContext;
    public LivePlayer livePlayer;
    public View preview;

    /**
     * Gates setLinkType; computed by initLinkTypeSwitchable at construction and recomputed by
     * onLinkTypeChanged.
     */
    public boolean linkTypeSwitchable;

    public LPSubscribeObject<Boolean> cameraOn;
    public LPSubscribeObject<Boolean> micOn;
    public LPSubscribeObject<Boolean> beautyFilterOn;
    public LPSubscribeObject<LPConstants.LPLinkType> linkType;
    /**
     * getUpLinkServer reads the uplink server at this index, starting at 0; publishUdp reads entry
     * 0 directly.
     */
    public int upLinkServerIndex;
    /**
     * Rebuilt on every publishTcp or publishUdp call from the room id, the user id and
     * publishIndex taken modulo 999.
     */
    public String streamName;
    public LPMediaServerInfoModel serverInfo;

    public Disposable reLoginDisposable;

    /**
     * Incremented only by setLinkType when indexChange is 0, so a link switch yields a new stream
     * name; for example, 1000 becomes index 1 in the name.
     */
    public int publishIndex;
    public LPMediaResolutionModel resolution;

    public PublishSubject<LPResRoomMediaControlModel> mediaControlSubject;
    public Disposable mediaControlDisposable;
    public LPSubscribeObject<LPConstants.LPResolutionType> videoDefinition;
    /**
     * Toggled locally by switchCamera and never read back from the player; starts true.
     */
    public volatile boolean cameraOrientation = true;

    /**
     * Holders start with the server's uplink type, false flags and LOW definition; subscriptions
     * are made last, after switchability is known.
     */
    public LPRecorderImpl(LivePlayer livePlayer,
                          LPMediaServerInfoModel serverInfoModel,
                          LPSDKContext sdkContext) {

        this.sdkContext = sdkContext;
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfoModel;
        publishIndex = 0;
        upLinkServerIndex = 0;
        linkType = new LPSubscribeObject<LPConstants.LPLinkType>(serverInfoModel.upLinkType);
        cameraOn = new LPSubscribeObject<Boolean>(false);
        micOn = new LPSubscribeObject<Boolean>(false);
        beautyFilterOn = new LPSubscribeObject<>(false);
        videoDefinition = new LPSubscribeObject<LPConstants.LPResolutionType>(LPConstants.LPResolutionType.LOW);

        linkType.setParameter(serverInfoModel.upLinkType);

        initLinkTypeSwitchable();
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // Acts only while publishing; attached tracks are recorded before detachAll because
        // detachAll clears them and closes the stream, then it republishes with the same
        // publishIndex and reattaches the same tracks.
        reLoginDisposable = sdkContext.getReLoginPublishSubject().subscribeWith(new LPErrorPrintSubscriber<Integer>() {
            @Override
            public void call(Integer i) {
                if (isPublishing()) {
                    boolean hasVideo = isVideoAttached();
                    boolean hasAudio = isAudioAttached();
                    detachAll();
                    // Uses the stored link type, so the stream comes back on the same transport as
                    // before.
                    if (getLinkType() == LPConstants.LPLinkType.TCP) {
                        publishTcp();
                    } else {
                        publishUdp();
                    }

                    // These calls go to livePlayer directly, so micOn and cameraOn are set again
                    // here after detachAll cleared them.
                    if (hasAudio) {
                        livePlayer.attachAudio();
                        micOn.setParameter(true);
                    }

                    if (hasVideo) {
                        livePlayer.attachVideo();
                        cameraOn.setParameter(true);
                    }
                    refreshMediaState();
                }
            }
        });

        // Created before the remote-control subscription because its handler emits each handled
        // model here after the recorder has acted on it.
        mediaControlSubject = PublishSubject.create();

        mediaControlDisposable = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomMediaControlModel>() {

                    @Override
                    public void call(LPResRoomMediaControlModel lpResRoomMediaControlModel) {

                        // Echoes the requested audio and video flags back to the room server under
                        // the current user id before changing anything locally.
                        LPRecorderImpl.this.sdkContext.getRoomServer().sendRemoteControl(
                                LPRecorderImpl.this.sdkContext.getCurrentUser().getUserId(),
                                lpResRoomMediaControlModel.isAudioOn(),
                                lpResRoomMediaControlModel.isVideoOn());

                        // When agreed, publishing starts if needed and audio is attached only if
                        // requested and not yet attached, which avoids attachAudio's exception;
                        // video is not attached here. Otherwise publishing stops.
                        if (lpResRoomMediaControlModel.isApplyAgreed()) {
                            if (!isPublishing()) {
                                publish();
                            }
                            if (lpResRoomMediaControlModel.audio_on && !isAudioAttached()) {
                                attachAudio();
                            }
                        } else {
                            stopPublishing();
                        }
                        mediaControlSubject.onNext(lpResRoomMediaControlModel);

                    }
                });
    }


    /**
     * Completing the subject first lets its observers get onComplete before both upstream
     * subscriptions are disposed.
     */
    public final void unsubscribeEvents() {
        mediaControlSubject.onComplete();
        LPRxUtils.unSubscribe(reLoginDisposable);
        LPRxUtils.unSubscribe(mediaControlDisposable);
    }

    /**
     * With consistency 1, a Teacher is switchable only if the login model's teacherSwitchable is 1
     * and any other user type never is; any other consistency value makes everyone switchable.
     */
    public final void initLinkTypeSwitchable() {
        LPConstants.LPUserType lpUserType = sdkContext.getCurrentUser().getType();
        int consistency = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if (consistency == 1) {
            if (lpUserType == LPConstants.LPUserType.Teacher) {
                linkTypeSwitchable = sdkContext.getRoomLoginModel().teacherSwitchable == 1;
            } else {
                linkTypeSwitchable = false;
            }
        } else {
            linkTypeSwitchable = true;
        }

    }

    /**
     * 切换分辨率
     */
    @Override
    public void setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
        if (type == LPConstants.LPResolutionType.HIGH) {
            livePlayer.setCaptureVideoDefinition(2);
        } else if (type == LPConstants.LPResolutionType.LOW) {
            livePlayer.setCaptureVideoDefinition(1);
        }
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            livePlayer.attachVideo();
        }
        videoDefinition.setParameter(type);
    }

    @Override
    public void invalidVideo() {

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isVideoAttached()) {
            return;
        }

        livePlayer.detachVideo();
        livePlayer.attachVideo();
    }

    @Override
    public void publish() {
        // Transport is chosen from the current link type, so a value stored by setLinkType while
        // idle applies here.
        if (linkType.getParameter() == LPConstants.LPLinkType.TCP) {
            publishTcp();
            linkType.setParameter(LPConstants.LPLinkType.TCP);
        } else {
            publishUdp();
            linkType.setParameter(LPConstants.LPLinkType.UDP);
        }
    }

    public final void publishTcp() {
        // The local copy shadows the field; modulo keeps a non-negative index within 0 to 998.
        int publishIndex = this.publishIndex % 999;
        streamName = StreamUrls.buildStreamUrl(
                String.valueOf(serverInfo.roomId), sdkContext.getCurrentUser().getUserId(), publishIndex);
        // Takes the push address of the lowest-keyed CDN entry; the stream name lives in the URL,
        // so the player gets 0 and an empty name.
        LPLoginModel.LPNetworkCDN networkCDN = serverInfo.cdnDomains.firstEntry().getValue();
        String pushUrl = StreamUrls.buildPlayUrl(networkCDN.push, streamName);
        livePlayer.publishAV(pushUrl, 0, "");
    }

    public final void publishUdp() {
        int publishIndex = this.publishIndex % 999;
        streamName = StreamUrls.buildStreamUrl(
                String.valueOf(serverInfo.roomId), sdkContext.getCurrentUser().getUserId(), publishIndex);
        // The UDP target is the first uplink server; the user id is parsed as an int and throws
        // NumberFormatException if it is not numeric.
        String pushUrl = StreamUrls.buildAddress(serverInfo.upLinkServerList.get(0).ipAddr,
                serverInfo.upLinkServerList.get(0).port);
        livePlayer.publishAV(pushUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), streamName);
    }

    @Override
    public void stopPublishing() {
        // Media state is refreshed only if a track was attached, so closing a stream with no
        // tracks sends no update.
        if (this.isPublishing()) {
            boolean refresh = detachAll();
            if (refresh) {
                refreshMediaState();
            }
        }
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType value) {

        if(!linkTypeSwitchable){
            return false;
        }

        if (linkType.getParameter() == value) {
            return false;
        }

        // Tracks are detached before the stream closes and reattached on the new one; micOn and
        // cameraOn stay as they are because the player is called directly, and media state is not
        // refreshed.
        if (livePlayer.isPublishing()) {
            boolean isAudio = livePlayer.isAudioAttached();
            boolean isVideo = livePlayer.isVideoAttached();

            if (isAudio) {
                livePlayer.detachAudio();
            }
            if (isVideo) {
                livePlayer.detachVideo();
            }

            livePlayer.publishAVClose();

            // With indexChange 0, publishIndex 0 becomes 1 and the new stream is published under a
            // new name.
            if(sdkContext.getPartnerConfig().avConfig.indexChange==0){
                publishIndex++;
            }

            if (value == LPConstants.LPLinkType.TCP) {
                publishTcp();
            } else {
                publishUdp();
            }

            if (isAudio) {
                livePlayer.attachAudio();
            }
            if (isVideo) {
                livePlayer.attachVideo();
            }
        }
        linkType.setParameter(value);

        return true;

    }

    /**
     * Attaching twice throws InvalidMediaStatusException; after release, when livePlayer is null,
     * this does nothing.
     */
    @Override
    public void attachAudio() {

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isAudioAttached()) {
            livePlayer.attachAudio();
            micOn.setParameter(true);
            refreshMediaState();
        } else {
            throw new InvalidMediaStatusException("audio is attached");
        }
    }

    /**
     * Throws when audio is not attached, so callers must check isAudioAttached first.
     */
    @Override
    public void detachAudio() {

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isAudioAttached()) {
            throw new InvalidMediaStatusException("audio is not attached");
        }

        livePlayer.detachAudio();
        micOn.setParameter(false);
        refreshMediaState();

    }

    /**
     * Requires a preview from setPreview, checked even before the player; unlike attachAudio, an
     * already attached video is silently ignored.
     */
    @Override
    public void attachVideo() {

        if (preview == null) {
            throw new NullPointerException("cameraGLSurfaceView is null");
        }

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isVideoAttached()) {
            livePlayer.attachVideo();
            cameraOn.setParameter(true);
            refreshMediaState();
        }

    }

    @Override
    public void detachVideo() {

        if (livePlayer == null) {
            return;
        }

        if (!livePlayer.isVideoAttached()) {
            throw new InvalidMediaStatusException("video is not attached");
        }

        livePlayer.detachVideo();
        cameraOn.setParameter(false);
        refreshMediaState();

    }

    @Override
    public void openFlashLight() {
        livePlayer.setFlashLightStatus(true);
    }

    @Override
    public void closeFlashLight() {
        livePlayer.setFlashLightStatus(false);
    }

    @Override
    public int getCameraCount() {
        // Counts device cameras through the Camera API, independent of the player.
        return Camera.getNumberOfCameras();
    }

    @Override
    public void switchCamera() {
        livePlayer.switchCamera();
        cameraOrientation = !cameraOrientation;
    }

    @Override
    public boolean getCameraOrientation() {
        return cameraOrientation;
    }

    @Override
    public View getPreview() {
        return preview;
    }

    @Override
    public boolean isVideoAttached() {
        return livePlayer.isVideoAttached();
    }

    @Override
    public boolean isAudioAttached() {
        return livePlayer.isAudioAttached();
    }

    @Override
    public Observable<Boolean> getObservableOfCameraOn() {
        return cameraOn.newObservableOfParameterChanged();
    }

    @Override
    public Observable<Boolean> getObservableOfMicOn() {
        return micOn.newObservableOfParameterChanged();
    }

    @Override
    public Observable<Boolean> getObservableOfBeautyFilterChange() {
        return beautyFilterOn.newObservableOfParameterChanged();
    }

    /**
     * Volume comes from the media view model, not from the player.
     */
    @Override
    public Observable<Integer> getObservableOfVolume() {
        return sdkContext.getMediaVM().getSpeechLevelObservable();
    }

    @Override
    public Observable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkType.newObservableOfParameterChanged();
    }

    @Override
    public Observable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return videoDefinition.newObservableOfParameterChanged();
    }

    @Override
    public void closeBeautyFilter() {
        // Beauty level 0 turns the filter off; openBeautyFilter uses 1.
        livePlayer.setBeautyLevel(0);
        beautyFilterOn.setParameter(false);
    }


    @Override
    public void openBeautyFilter() {
        livePlayer.setBeautyLevel(1);
        beautyFilterOn.setParameter(true);
    }

    @Override
    public boolean isBeautyFilterOn() {
        return beautyFilterOn.getParameter();
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType.getParameter();
    }

    @Override
    public int getPublishIndex() {
        return publishIndex;
    }

    @Override
    public String getStreamName() {
        return streamName;
    }

    /**
     * Reuses one instance and overwrites its size, so a result a caller holds also changes on
     * later calls.
     */
    @Override
    public LPMediaResolutionModel getResolution() {

        if (resolution == null) {
            resolution = new LPMediaResolutionModel(livePlayer.getVideoWidth(), livePlayer.getVideoHeight());
        } else {
            resolution.height = livePlayer.getVideoHeight();
            resolution.width = livePlayer.getVideoWidth();
        }
        return resolution;
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return this.videoDefinition.getParameter();
    }

    @Override
    public boolean isPublishing() {
        return livePlayer.isPublishing();
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        // Throws IndexOutOfBoundsException when the list has no entry at upLinkServerIndex.
        return serverInfo.upLinkServerList.get(upLinkServerIndex);
    }

    /**
     * Unsubscribes first so re-login or remote-control events cannot republish during teardown,
     * and stops publishing before the player is nulled because detachAll needs it.
     */
    public void release() {
        unsubscribeEvents();
        if (livePlayer.isPublishing()) {
            stopPublishing();
        }
        livePlayer = null;
        sdkContext = null;
        preview = null;
    }

    /**
     * Storing the view satisfies attachVideo's precondition; it is passed to the player only if
     * one is still set.
     */
    @Override
    public void setPreview(CameraGLSurfaceView glSurfaceView) {

        preview = glSurfaceView;

        if (livePlayer != null) {
            livePlayer.setLocalPreview(glSurfaceView);
        }
    }

    @Override
    public void setPreview(CameraGLTextureView glSurfaceView) {
        preview = glSurfaceView;
        if (livePlayer != null) {
            livePlayer.setLocalPreview(glSurfaceView);
        }
    }

    /**
     * Called after each change to attached tracks so the media view model republishes the current
     * media state.
     */
    public final void refreshMediaState() {
        sdkContext.getMediaVM().publishMedia();
    }

    /**
     * Detaches each attached track and clears its flag, then always closes the stream; returns
     * true if any track was attached, e.g. audio only gives true, leaving the refresh to the
     * caller.
     */
    public final boolean detachAll() {
        boolean isAudio = livePlayer.isAudioAttached();
        boolean isVideo = livePlayer.isVideoAttached();

        if (isAudio) {
            livePlayer.detachAudio();
            micOn.setParameter(false);
        }
        if (isVideo) {
            livePlayer.detachVideo();
            cameraOn.setParameter(false);
        }
        livePlayer.publishAVClose();

        return isVideo || isAudio;
    }

    /**
     * Ignored after release or unless consistency is 1; switching is enabled briefly so
     * setLinkType is not rejected, then recomputed from the model's teacherSwitchable rather than
     * the login model.
     */
    public void onLinkTypeChanged(LPResRoomLinkTypeChangeModel model){
        if(sdkContext == null){
            return;
        }

        int consistency = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if(consistency != 1){
            return;
        }

        linkTypeSwitchable = true;
        setLinkType(model.linkType);

        linkTypeSwitchable = (sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Teacher)&&(model.teacherSwitchable == 1);
    }


    /**
     * Being a PublishSubject, it gives late subscribers no earlier events, and it completes in
     * unsubscribeEvents.
     */
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlSubject(){
        return mediaControlSubject;
    }
}
