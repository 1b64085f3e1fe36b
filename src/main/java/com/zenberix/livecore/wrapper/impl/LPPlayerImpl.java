/*
 * Plays remote users' audio and video through a LivePlayer, reaching each publisher either through
 * a UDP downlink server or through a TCP CDN pull URL. A subscription to the media view-model
 * keeps mediaModels filled with the users who currently have audio or video on, and every play
 * method reads its address, port, codec and publish index from there. Each play path closes any
 * existing stream for the user, calls playAV, records the stream in userStreams (and its view in
 * videoViews), then notifies the player listeners. switchModels holds per-user rotation counters
 * that switchStream advances to move a failing stream to the next downlink server or CDN domain.
 * The player-wide linkType changes only through setLinkType, gated by linkTypeLocked, which
 * follows the partner config flag liveLinkTypeConsistency.
 */
package com.zenberix.livecore.wrapper.impl;

import app.stream.StreamUrls;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ixtavan.wenzaizhibo.liveplayer.LivePlayer;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel.LPNetworkCDN;
import com.zenberix.livecore.models.LPMediaModel;
import com.zenberix.livecore.models.LPVideoSizeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPLogger;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.wrapper.LPPlayer;
import com.zenberix.livecore.wrapper.exception.InvalidMediaStatusException;
import com.zenberix.livecore.wrapper.listener.LPAVListener;
import com.zenberix.livecore.wrapper.listener.LPOnPlayReadyListener;
import com.zenberix.livecore.wrapper.listener.LPPlayerListener;
import com.zenberix.livecore.wrapper.model.LPAVMediaModel;
import com.zenberix.livecore.wrapper.model.LPMediaServerInfoModel;
import com.zenberix.livecore.wrapper.model.LPSwitchModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class LPPlayerImpl implements LPPlayer {
    /**
     * Index into serverInfo.downLinkServerList that buildStreamUrl uses for every non-TCP URL;
     * callers setting it must keep it below the list size.
     */
    public int currentUdpDownLinkIndex = 0;
    /**
     * Player-wide link type; assigned only inside setLinkType, which the constructor and
     * onRoomLinkTypeChanged also go through.
     */
    public LPConstants.LPLinkType linkType;
    /**
     * Native player that opens, closes and buffers every stream; destroy sets it to null.
     */
    public LivePlayer livePlayer;
    /**
     * Supplies the downlink server list, the CDN domain map, the room id and the initial downlink
     * type.
     */
    public LPMediaServerInfoModel serverInfo;
    // 记录流和视图的关系
    public SparseArray<View> videoViews;
    // key = userNumber
    public ConcurrentHashMap<Integer, LPAVMediaModel> userStreams;
    /**
     * Keyed by the publisher's user id; holds an entry only while that user has audio or video on,
     * so play methods return early for anyone missing here.
     */
    public ConcurrentHashMap<Integer, LPMediaModel> mediaModels;
    /**
     * Per-user rotation counters, created when playAudioStream or playVideoStream opens a stream
     * and advanced by playUdpStream and nextCdnPushAddress on each switch.
     */
    public ConcurrentHashMap<Integer, LPSwitchModel> switchModels;

    /**
     * Emits on every accepted setLinkType call, even when the value did not change.
     */
    public PublishSubject<LPConstants.LPLinkType> linkTypeSubject;
    /**
     * Fed by onVideoSizeChanged with the user id resolved from the native stream id.
     */
    public PublishSubject<LPVideoSizeModel> videoSizeSubject;

    public LPSDKContext sdkContext;

    /**
     * Created lazily by addPlayerListener, so it stays null until the first listener is added and
     * again after destroy.
     */
    public ArrayList<LPPlayerListener> playerListeners;

    public LPOnPlayReadyListener onPlayReadyListener;

    /**
     * Disposed by releaseSubscriptions.
     */
    public Disposable mediaSubscription;
    // 为 false 时 setLinkType 不生效
    public boolean linkTypeLocked = true;

    /**
     * Buffering time passed to playSetBufferingTime whenever the player-wide link type is TCP, in
     * playAudioStream, playVideoStream and rePlaySetBuffer.
     */
    public long tcpBufferingTime = 1L;

    /**
     * Maps and subjects must exist before setLinkType runs, because setLinkType may call
     * reconnectAllStreams and always emits on linkTypeSubject. linkTypeLocked is still true from
     * its initializer here, so the initial downLinkType always applies; initLinkTypeLock runs only
     * afterwards.
     */
    public LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext context) {
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        this.sdkContext = context;

        userStreams = new ConcurrentHashMap<>();
        mediaModels = new ConcurrentHashMap<>();
        videoViews = new SparseArray<>();
        switchModels = new ConcurrentHashMap<>();

        linkTypeSubject = PublishSubject.create();
        videoSizeSubject = PublishSubject.create();

        // The results are discarded; these calls only make construction fail with a
        // NullPointerException when either collection is null.
        serverInfo.downLinkServerList.size();
        serverInfo.cdnDomains.size();

        setLinkType(serverInfo.downLinkType);
        initLinkTypeLock();

        // 订阅用户是否有音视频信息，用于判断播放流
        subscribeMediaModels();
    }

    @Override
    public ConcurrentHashMap<Integer, LPAVMediaModel> getChmUserStream() {
        return userStreams;
    }

    @Override
    public int getCurrentUdpDownLinkIndex() {
        return currentUdpDownLinkIndex;
    }

    @Override
    public void setCurrentUdpDownLinkIndex(int currentDownLinkIndex) {
        this.currentUdpDownLinkIndex = currentDownLinkIndex;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    /**
     * 订阅用户信息是否有音视频流
     */
    public final void subscribeMediaModels() {
        // The returned subscriber is kept as the Disposable that releaseSubscriptions later
        // disposes.
        mediaSubscription = sdkContext.getMediaVM().getMediaStreamSubject()
                .subscribeWith(new LPErrorPrintSubscriber<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel mediaModel) {
                        // The user id string must be numeric; Integer.parseInt throws a
                        // NumberFormatException otherwise.
                        int userId = Integer.parseInt(mediaModel.getUser().getUserId());
                        // A user with both audio and video off is dropped, which makes later
                        // playAudioStream or playVideoStream calls for that user return without
                        // opening a stream.
                        if (!mediaModel.audioOn && !mediaModel.videoOn) {
                            if (mediaModels.containsKey(userId)) {
                                mediaModels.remove(userId);
                            }
                        } else {
                            mediaModels.put(userId, mediaModel);
                        }
                    }
                });
    }

    @Override
    public boolean isVideoPlaying(String userId) {
        // Null or empty ids throw; a user counts as playing video exactly when a view is
        // registered under the numeric id.
        if(TextUtils.isEmpty(userId))throw new NullPointerException("userId == null");
        return videoViews.get(Integer.parseInt(userId)) != null;
    }

    /**
     * 切换linkType时，封装处理重复逻辑
     */
    public final synchronized void reconnectAllStreams() {
        // With no streams there is nothing to rebuild and the map is left as is.
        if (userStreams.size() == 0) return;
        // The old map is kept aside and a fresh one installed, so each entry can be re-added,
        // closed and replayed one at a time while iterating the untouched backup.
        ConcurrentHashMap<Integer, LPAVMediaModel> backUp = userStreams;
        userStreams = new ConcurrentHashMap<>();
        for (Map.Entry<Integer, LPAVMediaModel> entry : backUp.entrySet()) {
            int userId = entry.getKey();
            LPAVMediaModel avMediaModel = entry.getValue();
            // 先放回，便于 closeStream 关闭该流
            userStreams.put(userId, avMediaModel);

            // Read before closeStream, because closeStream removes the user's view entry.
            View videoView = videoViews.get(userId);
            // 除了播放视图还要close
            closeStream(userId);
            // Video is replayed only if a view was registered; a video stream without a view comes
            // back as audio only. If the play call finds no media model, the user ends up absent
            // from userStreams.
            if (avMediaModel.mediaType == LPConstants.LPMediaType.Video && videoView != null) {
                playVideoStream(userId, videoView);
            } else {
                playAudioStream(userId);
            }
        }
        // Empties the old map; the live entries now sit in the new map, written by the play calls.
        backUp.clear();
    }

    /**
     * 下行地址切换的返回方法
     * @param avListener
     */
    public void switchStream(int streamId, LPAVListener avListener) {
        try {
            // Throws InvalidMediaStatusException, caught below, when no tracked stream has this
            // id.
            int playUserId = findUserIdByStreamId(streamId);
            // Users whose own publisher link_type is TCP are never switched here.
            if (mediaModels.get(playUserId).link_type == LPConstants.LPLinkType.TCP) return;

            // The failure count grows only while the player-wide link type is UDP, and the
            // listener receives the already incremented count.
            LPAVMediaModel streamModel = userStreams.get(playUserId);
            //record connection failure for link type
            if (linkType == LPConstants.LPLinkType.UDP)
                streamModel.streamSwitchCount++;
            if (avListener != null)
                avListener.onPlaySwitch(playUserId, streamModel.userLinkType, streamModel.mediaType, streamModel.streamSwitchCount);
            // 重新创建流
            if (linkType == LPConstants.LPLinkType.TCP) {
                // The TCP path moves to the next CDN domain through nextCdnPushAddress, which
                // needs a switchModels entry for this user; the UDP path below moves to the next
                // downlink server.
                playTcpStream(playUserId, streamModel.mediaType == LPConstants.LPMediaType.Audio);
            } else if (linkType == LPConstants.LPLinkType.UDP) {
                playUdpStream(playUserId, streamModel.mediaType == LPConstants.LPMediaType.Audio);
            }
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when liveLinkTypeConsistency is 1. It briefly sets the flag that lets setLinkType
     * through, applies the room's link type, then blocks setLinkType again. With the flag at 1,
     * setLinkType does not reconnect streams, so this only updates linkType and emits it.
     */
    public void onRoomLinkTypeChanged(LPResRoomLinkTypeChangeModel linkTypeChangeModel) {
        if (sdkContext == null) {
            return;
        }
        if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 1) {
            return;
        }
        linkTypeLocked = true;
        setLinkType(linkTypeChangeModel.linkType);
        linkTypeLocked = false;
    }

    /**
     * udp 下行地址切换的创建方法
     * @param playUserId
     * @param audioOnly 是否只订阅了音频流
     */
    public final void playUdpStream(int playUserId, boolean audioOnly) {
        // 有则让视图流继续播放
        View videoView = videoViews != null ? videoViews.get(playUserId) : null;
        // The view is read first because closeStream drops it; it is put back after playAV.
        closeStream(playUserId);

        // Buffering is 200 while the local recorder has audio attached, otherwise 1000.
        if (sdkContext.getAVManager().getRecorder().isAudioAttached()) {
            livePlayer.playSetBufferingTime(200);
        } else {
            livePlayer.playSetBufferingTime(1000);
        }

        // Assumes a media model exists for the user; the lookups below read it again.
        LPConstants.LPLinkType userLinkType = resolveLinkType(mediaModels.get(playUserId).link_type);
        int publishIndex = mediaModels.get(playUserId).publishIndex;
        // 播放地址
        String playAddress = mediaModels.get(playUserId).publishServer.ipAddr;
        int port = mediaModels.get(playUserId).publishServer.port;
        int videoCodecType = mediaModels.get(playUserId).videoCodec;

        // Without a switch model the first downlink server is used. Example: udpIndex starts at 0,
        // the first switch makes it 1, and with 3 servers 1 % 3 picks server 1; the fourth switch
        // gives 4 % 3, which is server 1 again after passing server 0.
        int index = 0;
        if (switchModels.containsKey(playUserId)) {
            switchModels.get(playUserId).udpIndex++;
            index = switchModels.get(playUserId).udpIndex;
        }
        // An empty downlink list makes the modulo throw an ArithmeticException.
        String downLinkIpAddress = serverInfo.downLinkServerList.get(index % serverInfo.downLinkServerList.size()).ipAddr;
        int downLinkPort       = serverInfo.downLinkServerList.get(index % serverInfo.downLinkServerList.size()).port;

        String udpAddress = StreamUrls.buildAddress(downLinkIpAddress, downLinkPort);
        // The cast binds to bufferUdpDefault before the multiplication, so a configured 1.5
        // becomes 1 and then 1000. The publisher's own address and port travel beside the downlink
        // address.
        int streamId = livePlayer.playAV(udpAddress, audioOnly, playUserId, playAddress, port, videoView, (int) sdkContext.getPartnerConfig().avConfig.bufferUdpDefault * 1000, videoCodecType);
        if (videoView != null) videoViews.put(playUserId, videoView);

        LPAVMediaModel streamModel = new LPAVMediaModel();
        streamModel.streamId = streamId;
        streamModel.userLinkType = userLinkType;
        if (audioOnly)
            streamModel.mediaType = LPConstants.LPMediaType.Audio;
        else
            streamModel.mediaType = LPConstants.LPMediaType.Video;
        streamModel.userPublishIndex = publishIndex;
        streamModel.userIpAddr = playAddress;
        streamModel.userPort = port;

        // 状态追踪
        userStreams.put(playUserId, streamModel);

        // Listeners are told success as soon as playAV returns a stream id.
        if (playerListeners == null) return;
        for (LPPlayerListener playerListener : playerListeners) {
            if (audioOnly)
                playerListener.onPlayAudioSuccess(playUserId);
            else
                playerListener.onPlayVideoSuccess(playUserId);
        }
    }

    /**
     * tcp 多cdn节点切换时的创建方法
     * @param playUserId
     * @param audioOnly
     */
    public final void playTcpStream(int playUserId, boolean audioOnly) {
        // Read before closeStream removes the user's view entry.
        View videoView = videoViews != null ? videoViews.get(playUserId) : null;
        closeStream(playUserId);

        LPConstants.LPLinkType userLinkType = resolveLinkType(mediaModels.get(playUserId).link_type);
        int publishIndex = mediaModels.get(playUserId).publishIndex;
        // 播放地址
        String playAddress = nextCdnPushAddress(playUserId);
        int port = mediaModels.get(playUserId).publishServer.port;
        int videoCodecType = mediaModels.get(playUserId).videoCodec;

        // If the resolved user link type is not TCP, buildStreamUrl returns the current downlink
        // address instead of a CDN pull URL.
        String url = buildStreamUrl(userLinkType, playUserId, publishIndex, playAddress);
        // TCP switches open the stream with a buffer value of 0.
        int streamId = livePlayer.playAV(url, audioOnly, playUserId, playAddress, port, videoView, 0, videoCodecType);
        if (videoView != null) videoViews.put(playUserId, videoView);

        LPAVMediaModel streamModel = new LPAVMediaModel();
        streamModel.streamId = streamId;
        streamModel.userLinkType = userLinkType;
        if (audioOnly)
            streamModel.mediaType = LPConstants.LPMediaType.Audio;
        else
            streamModel.mediaType = LPConstants.LPMediaType.Video;
        streamModel.userPublishIndex = publishIndex;
        streamModel.userIpAddr = playAddress;
        streamModel.userPort = port;

        // 状态追踪
        userStreams.put(playUserId, streamModel);

        if (playerListeners == null) return;
        for (LPPlayerListener playerListener : playerListeners) {
            if (audioOnly)
                playerListener.onPlayAudioSuccess(playUserId);
            else
                playerListener.onPlayVideoSuccess(playUserId);
        }
    }

    /**
     * 依次在线播放cdn域名
     */
    public final String nextCdnPushAddress(int playUserId) {
        // Lookup by index modulo size assumes the map keys run from 0 to size-1; a missing key
        // yields an empty address. Example: keys 0, 1, 2 and tcpIndex 2 give 3, so 3 % 3 selects
        // key 0. An empty map makes the modulo throw.
        TreeMap<Integer, LPNetworkCDN> cdnDomains = serverInfo.cdnDomains;

        // Must exist, which holds once playAudioStream or playVideoStream has opened the stream
        // with a TCP user link type.
        LPSwitchModel switchModel = switchModels.get(playUserId);

        int curTcpIndex = switchModel.tcpIndex;
        curTcpIndex++;
        switchModel.tcpIndex = curTcpIndex;

        return cdnDomains.get(curTcpIndex % cdnDomains.size()) != null ? cdnDomains.get(curTcpIndex % cdnDomains.size()).push : "";
    }

    // 给上面cdn域名切换的方法匹配索引
    public final int findCdnIndex(String cdnPushAddress, TreeMap<Integer, LPNetworkCDN> cdnDomains) {
        // Null or empty maps fall back to index 0.
        if (cdnDomains == null || cdnDomains.size() <= 0) return 0;
        // The TreeMap is walked in ascending key order, so the first key whose push address
        // matches wins; no match also gives 0.
        for (Map.Entry<Integer, LPNetworkCDN> entry : cdnDomains.entrySet()) {
            if (cdnPushAddress.equals(entry.getValue().push)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    // 始终返回 0
    public final int findDownLinkIndex(String playAddress, ArrayList<LPIpAddress> downLinkServerList) {
        // Both arguments are ignored, so a new UDP stream starts its rotation at 0 and its first
        // playUdpStream switch moves to list entry 1 modulo the list size.
        return 0;
    }

    @Override
    public void setOnPlayReadyListener(LPOnPlayReadyListener listener) {
        // Holds a single listener; a later call replaces it.
        onPlayReadyListener = listener;
    }

    @Override
    public void addPlayerListener(LPPlayerListener playerListener) {
        // Duplicates, judged by equals, are not added twice.
        if (playerListeners == null) playerListeners = new ArrayList<>();
        if (!playerListeners.contains(playerListener)) {
            playerListeners.add(playerListener);
        }
    }

    @Override
    public void removePlayerListener(LPPlayerListener playerListener) {
        if (playerListeners == null) return;
        if (playerListeners.contains(playerListener)) {
            playerListeners.remove(playerListener);
        }
    }

    public final void closeStream(final int streamUserId) {
        // Unknown users are ignored and listeners get no close callback.
        if (!userStreams.containsKey(streamUserId)) return;
        livePlayer.playAVClose(userStreams.get(streamUserId).streamId);
        userStreams.remove(streamUserId);
        // After this, isVideoPlaying reports false for the user, so callers that want to reopen
        // video must read the view first.
        if (videoViews.get(streamUserId) != null) videoViews.remove(streamUserId);

        if (playerListeners == null) return;
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayClose(streamUserId);
        }
    }

    @Override
    public void playAudio(final String streamUserId) {
        // Integer.parseInt runs on the caller's thread before just, so a bad id throws right away;
        // the stream itself is opened on the Android main thread.
        Observable.just(Integer.parseInt(streamUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer userId) {
                        playAudioStream(userId);
                        logPlayingStreams();
                    }
                });
    }

    public final void playAudioStream(int playUserId) {
        // Any existing stream is closed before the media check, so a user without media ends up
        // with nothing playing.
        if (userStreams.containsKey(playUserId)) {
            closeStream(playUserId);
        }

        if (mediaModels.get(playUserId) == null) return;

        LPConstants.LPLinkType userLinkType = resolveLinkType(mediaModels.get(playUserId).link_type);
        int publishIndex = mediaModels.get(playUserId).publishIndex;
        // 播放地址
        String playAddress = mediaModels.get(playUserId).publishServer.ipAddr;
        int port = mediaModels.get(playUserId).publishServer.port;
        int videoCodecType = mediaModels.get(playUserId).videoCodec;

        livePlayer.playSetBufferingTime(300);
        // TCP uses tcpBufferingTime; otherwise buffering is 200 while the local recorder has audio
        // or video attached, else 1000.
        if (linkType == LPConstants.LPLinkType.TCP) {
            livePlayer.playSetBufferingTime(tcpBufferingTime);
        } else {
            boolean mIsConnected = (sdkContext.getAVManager().getRecorder().isAudioAttached()
                    || sdkContext.getAVManager().getRecorder().isVideoAttached());

            if (mIsConnected)
                livePlayer.playSetBufferingTime(200);
            else
                livePlayer.playSetBufferingTime(1000);
        }

        // Config values in whole units are multiplied by 1000 after truncation; any exception
        // while reading the config leaves 0.
        int finallyTime = 0;
        try {
            if (linkType == LPConstants.LPLinkType.UDP) {
                finallyTime = (int) sdkContext.getPartnerConfig().avConfig.bufferUdpDefault * 1000;
            } else {
                finallyTime = (int) sdkContext.getPartnerConfig().avConfig.bufferTcpDefault * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 本地在推音视频时不设播放缓冲
        if (sdkContext.getAVManager().getRecorder().isAudioAttached() || sdkContext.getAVManager().getRecorder().isVideoAttached())
            finallyTime = 0;

        String playAddress2;
        int streamId;
        // 播放地址
        if (userLinkType == LPConstants.LPLinkType.TCP) {
            // When the user resolves to TCP but the publisher sent over UDP, the first CDN push
            // domain is used if it is non-empty; otherwise the publisher's own address is used. An
            // empty CDN map makes firstEntry return null and this line throw.
            playAddress2 = (mediaModels.get(playUserId).link_type == LPConstants.LPLinkType.UDP && !TextUtils.isEmpty(serverInfo.cdnDomains.firstEntry().getValue().push))
                    ? serverInfo.cdnDomains.firstEntry().getValue().push
                    : mediaModels.get(playUserId).publishServer.ipAddr;

            // Records where in the CDN map this stream started, so the next nextCdnPushAddress
            // call continues from the following domain.
            LPSwitchModel switchModel = new LPSwitchModel();
            switchModel.tcpIndex = findCdnIndex(playAddress2, serverInfo.cdnDomains);
            switchModel.udpIndex = -1;
            switchModels.put(playUserId, switchModel);
        } else {
            playAddress2 = playAddress;
            if (userLinkType == LPConstants.LPLinkType.UDP) {
                // UDP rotation starts at index 0; link types other than TCP and UDP get no switch
                // model.
                LPSwitchModel switchModel = new LPSwitchModel();
                switchModel.tcpIndex = -1;
                switchModel.udpIndex = findDownLinkIndex(playAddress, serverInfo.downLinkServerList);
                switchModels.put(playUserId, switchModel);
            }
        }
        String url = buildStreamUrl(userLinkType, playUserId, publishIndex, playAddress2);
        // TCP audio is opened with an empty address, port 0 and codec 0; other types pass the
        // publisher's address, port and codec.
        if (userLinkType == LPConstants.LPLinkType.TCP) {
            streamId = livePlayer.playAV(url, true, playUserId, "", 0, null, finallyTime, 0);
        } else {
            streamId = livePlayer.playAV(url, true, playUserId, playAddress2, port, null, finallyTime, videoCodecType);
        }

        LPAVMediaModel streamModel = new LPAVMediaModel();
        streamModel.streamId = streamId;
        streamModel.userLinkType = userLinkType;
        streamModel.mediaType = LPConstants.LPMediaType.Audio;
        streamModel.userPublishIndex = publishIndex;
        streamModel.userIpAddr = playAddress2;
        streamModel.userPort = port;

        // 状态追踪
        userStreams.put(playUserId, streamModel);

        if (playerListeners == null) return;
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayAudioSuccess(playUserId);
        }
    }

    /**
     * The parameter linkType shadows the field, so the caller's resolved per-user type decides the
     * branch.
     */
    public final String buildStreamUrl(LPConstants.LPLinkType linkType, int userId, int publishIndex, String playAddress) {
        String address;
        String streamSuffix;
        if (linkType == LPConstants.LPLinkType.TCP) {
            // The stream suffix is built from the room id, the user id and the publish index.
            streamSuffix = StreamUrls.buildStreamUrl(String.valueOf(serverInfo.roomId), String.valueOf(userId), publishIndex);
            // 根据播放地址取拉流地址
            LPNetworkCDN netCdn = null;
            // Maps the chosen push domain to its pull domain; with no matching push domain the
            // pull address is empty.
            for (LPNetworkCDN cdn : serverInfo.cdnDomains.values()) {
                if (!playAddress.equals(cdn.push))
                    continue;
                netCdn = cdn;
                break;
            }
            address = (netCdn == null) ? "" : netCdn.pull;
            return StreamUrls.buildPublishUrl(address, streamSuffix);
        } else {
            // 当前保存的下行地址
            address = StreamUrls.buildAddress(serverInfo.downLinkServerList.get(currentUdpDownLinkIndex).ipAddr, serverInfo.downLinkServerList.get(currentUdpDownLinkIndex).port);
            // Non-TCP URLs are only the downlink server at currentUdpDownLinkIndex; user id,
            // publish index and playAddress do not enter it, and playAV receives the publisher
            // separately.
            return address;
        }
    }

    @Override
    public void playVideo(final String streamUserId, final View videoView) {
        // Same threading as playAudio: the id is parsed on the caller's thread, and playback
        // starts on the main thread.
        Observable.just(Integer.parseInt(streamUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer userId) {
                        playVideoStream(userId, videoView);
                        logPlayingStreams();
                    }
                });
    }

    @Override
    public void playAVClose(final String streamUserId) {
        // The close runs on the main thread; a bad id throws on the caller's thread.
        Observable.just(Integer.parseInt(streamUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer userId) {
                        closeStream(userId);
                        logPlayingStreams();
                    }
                });
    }

    @Override
    public void mute() {
        // Silences the output of every stream at once, leaving the streams open.
        livePlayer.setOutputMute(true);
    }

    @Override
    public void unMute() {
        livePlayer.setOutputMute(false);
    }

    @Override
    public void rePlaySetBuffer() {
        // Same swap-and-re-add pattern as reconnectAllStreams.
        if (userStreams.size() == 0) return;
        ConcurrentHashMap<Integer, LPAVMediaModel> backUp = userStreams;

        userStreams = new ConcurrentHashMap<>();
        for (Map.Entry<Integer, LPAVMediaModel> entry : backUp.entrySet()) {
            int userId = entry.getKey();
            LPAVMediaModel avMediaModel = entry.getValue();
            userStreams.put(userId, avMediaModel);
            View videoView = videoViews.get(userId);
            if (avMediaModel.mediaType == LPConstants.LPMediaType.Video && videoView != null) {
                // Under UDP each stream is closed and reopened so the new buffering values apply;
                // under TCP only the buffering time is reset and the stream keeps running.
                if (linkType == LPConstants.LPLinkType.UDP) {
                    closeStream(userId);
                    playVideoStream(userId, videoView);
                } else {
                    livePlayer.playSetBufferingTime(tcpBufferingTime);
                }
            } else {
                if (linkType == LPConstants.LPLinkType.UDP) {
                    closeStream(userId);
                    playAudioStream(userId);
                } else {
                    livePlayer.playSetBufferingTime(tcpBufferingTime);
                }
            }
        }
        // Empties the old map; the live entries sit in the new map.
        backUp.clear();
    }

    @Override
    public void replay(String streamUserId) {
        // The view is read now, because the scheduled close removes it from videoViews.
        if (isVideoPlaying(streamUserId)) {
            View videoView = videoViews.get(Integer.parseInt(streamUserId));
            // Both calls schedule their work on the main thread, the close first; playVideoStream
            // would also close an existing stream on its own.
            playAVClose(streamUserId);
            playVideo(streamUserId, videoView);
        } else {
            playAVClose(streamUserId);
            playAudio(streamUserId);
        }
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        // Returns false while linkTypeLocked is false, which initLinkTypeLock sets when
        // liveLinkTypeConsistency is 1.
        if (!linkTypeLocked) {
            return false;
        }
        // Streams are rebuilt only on a real change and only when liveLinkTypeConsistency is not
        // 1.
        if (this.linkType != linkType) {
            this.linkType = linkType;
            if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 1) {
                reconnectAllStreams();
            }
        }
        linkTypeSubject.onNext(linkType);
        return true;
    }

    @Override
    public Observable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject;
    }

    public void onVideoSizeChanged(int streamId, int width, int height) {
        // -1 marks an unknown stream id, whose size change is dropped.
        int playUserId = -1;
        try {
            playUserId = findUserIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }

        if (playUserId == -1) return;

        videoSizeSubject.onNext(new LPVideoSizeModel(String.valueOf(playUserId), width, height));
    }

    @Override
    public Flowable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        // distinct remembers every value seen by this subscription, using LPVideoSizeModel's
        // equals and hashCode, so a size already reported for a user is not emitted again; each
        // call builds a new chain.
        return videoSizeSubject.toFlowable(BackpressureStrategy.BUFFER).distinct();
    }

    public void notifyAVPlayFailed(int streamId, LPAVListener avListener) {
        try {
            // For an unknown stream id the exception is printed and the listener is not called.
            int failedUserId = findUserIdByStreamId(streamId);
            if (avListener != null)
                avListener.onAVPlayFailed(failedUserId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
    }

    public void notifyAVConnectFailed(int streamId, LPAVListener avListener) {
        try {
            // For an unknown stream id the exception is printed and the listener is not called.
            int failedUserId = findUserIdByStreamId(streamId);
            if (avListener != null)
                avListener.onAVConnectFailed(failedUserId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
    }

    public void notifyPlayReady(int streamId) {
        try {
            // For an unknown stream id the exception is printed and the ready callback is skipped.
            if (onPlayReadyListener != null)
                onPlayReadyListener.ready(findUserIdByStreamId(streamId));
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
    }

    public final int findUserIdByStreamId(int streamId) {
        // Linear scan over the tracked streams; the first entry with this native stream id wins.
        for (Map.Entry<Integer, LPAVMediaModel> entry : userStreams.entrySet()) {
            if (entry.getValue().streamId == streamId) return entry.getKey();
        }
        // Reached when no tracked stream carries the id, for example after it was closed.
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId + " in lag");
    }

    public final void playVideoStream(int playUserId, View videoView) {
        // A null view throws at once, before any state changes.
        if (videoView == null) {
            throw new NullPointerException("video view is null");
        }
        // Unlike playAudioStream, a user without media returns here before any existing stream is
        // closed.
        if (mediaModels.get(playUserId) == null) return;
        if (mediaModels.get(playUserId) == null) return;

        if (userStreams.containsKey(playUserId)) {
            closeStream(playUserId);
        }

        LPConstants.LPLinkType userLinkType = resolveLinkType(mediaModels.get(playUserId).link_type);
        int publishIndex = mediaModels.get(playUserId).publishIndex;
        // 播放地址
        String playAddress = mediaModels.get(playUserId).publishServer.ipAddr;
        int port = mediaModels.get(playUserId).publishServer.port;
        int videoCodecType = mediaModels.get(playUserId).videoCodec;

        livePlayer.playSetBufferingTime(300);
        // Buffering follows the same rules as in playAudioStream: TCP uses tcpBufferingTime,
        // otherwise 200 or 1000 depending on local capture.
        if (linkType == LPConstants.LPLinkType.TCP) {
            livePlayer.playSetBufferingTime(tcpBufferingTime);
        } else {
            boolean mIsConnected = (sdkContext.getAVManager().getRecorder().isAudioAttached()
                    || sdkContext.getAVManager().getRecorder().isVideoAttached());

            if (mIsConnected)
                livePlayer.playSetBufferingTime(200);
            else
                livePlayer.playSetBufferingTime(1000);
        }

        int finallyTime = 0;
        try {
            if (linkType == LPConstants.LPLinkType.UDP) {
                finallyTime = (int) sdkContext.getPartnerConfig().avConfig.bufferUdpDefault * 1000;
            } else {
                finallyTime = (int) sdkContext.getPartnerConfig().avConfig.bufferTcpDefault * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 本地在推音视频时不设播放缓冲
        if (sdkContext.getAVManager().getRecorder().isAudioAttached() || sdkContext.getAVManager().getRecorder().isVideoAttached())
            finallyTime = 0;

        String playAddress2;
        // 播放地址
        if (userLinkType == LPConstants.LPLinkType.TCP) {
            // Same CDN fallback as in playAudioStream, including the throw when the CDN map is
            // empty.
            playAddress2 = (mediaModels.get(playUserId).link_type == LPConstants.LPLinkType.UDP && !TextUtils.isEmpty(serverInfo.cdnDomains.firstEntry().getValue().push))
                    ? serverInfo.cdnDomains.firstEntry().getValue().push
                    : mediaModels.get(playUserId).publishServer.ipAddr;

            LPSwitchModel switchModel = new LPSwitchModel();
            switchModel.tcpIndex = findCdnIndex(playAddress2, serverInfo.cdnDomains);
            switchModel.udpIndex = -1;
            switchModels.put(playUserId, switchModel);
        } else {
            playAddress2 = playAddress;
            if (userLinkType == LPConstants.LPLinkType.UDP) {
                LPSwitchModel switchModel = new LPSwitchModel();
                switchModel.tcpIndex = -1;
                switchModel.udpIndex = findDownLinkIndex(playAddress, serverInfo.downLinkServerList);
                switchModels.put(playUserId, switchModel);
            }
        }
        String url = buildStreamUrl(userLinkType, playUserId, publishIndex, playAddress2);
        // Unlike the TCP audio path, video always passes the chosen address, port and codec.
        int streamId = livePlayer.playAV(url, false, playUserId, playAddress2, port, videoView, finallyTime, videoCodecType);
        videoViews.put(playUserId, videoView); //记录视图流

        LPAVMediaModel streamModel = new LPAVMediaModel();
        streamModel.streamId = streamId;
        streamModel.userLinkType = userLinkType;
        streamModel.mediaType = LPConstants.LPMediaType.Video;
        streamModel.userPublishIndex = publishIndex;
        streamModel.userIpAddr = playAddress2;
        streamModel.userPort = port;

        // 状态追踪
        userStreams.put(playUserId, streamModel);

        if (playerListeners == null) return;
        for (LPPlayerListener playerListener : playerListeners) {
            playerListener.onPlayVideoSuccess(playUserId);
        }
    }

    public void destroy() {
        // Completes both subjects, so their subscribers receive onComplete.
        releaseSubscriptions();
        if (playerListeners != null) {
            playerListeners.clear();
            playerListeners = null;
        }

        // Bookkeeping is cleared without playAVClose calls.
        mediaModels.clear();
        userStreams.clear();
        videoViews.clear();

        // Set to null after the maps are cleared.
        livePlayer = null;

        sdkContext = null;
    }

    public final void logPlayingStreams() {
        // Logs one line per user id tracked in userStreams.
        for (int playingId : userStreams.keySet()) {
            LPLogger.i("current playing:" + playingId);
        }
    }

    public final void releaseSubscriptions() {
        // Stops updates to mediaModels from the media view-model.
        LPRxUtils.unSubscribe(mediaSubscription);
        linkTypeSubject.onComplete();
        videoSizeSubject.onComplete();
    }

    /**
     * liveLinkTypeConsistency 为 1 时不处理 setLinkType，仅由房间 linkType 变更触发
     */
    public final void initLinkTypeLock() {
        // True lets setLinkType apply changes; false makes it return false, leaving
        // onRoomLinkTypeChanged as the only path that changes the link type.
        if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 1) {
            linkTypeLocked = true;
        } else {
            linkTypeLocked = false;
        }
    }

    /**
     * Returns the live map, so callers see later media updates.
     */
    public ConcurrentHashMap<Integer, LPMediaModel> getMediaModels() {
        return mediaModels;
    }

    /**
     * liveLinkTypeConsistency 为 1 时用推流端的 linkType，否则非 TCP 时用当前 linkType
     * @param avLinkType
     * @return
     */
    public final LPConstants.LPLinkType resolveLinkType(LPConstants.LPLinkType avLinkType) {
        // Example: with the flag at 1 a UDP publisher stays UDP regardless of the player-wide
        // type.
        if(sdkContext.getPartnerConfig().liveLinkTypeConsistency == 1){
            return avLinkType;
        }
        // Otherwise a TCP publisher stays TCP, and any other publisher follows the player-wide
        // type; a UDP publisher on a TCP player resolves to TCP.
        return avLinkType==LPConstants.LPLinkType.TCP ? LPConstants.LPLinkType.TCP : linkType;
    }
}
