/*
 * Sits between a player view, a video-info loader and an ActionStatistics sink, and decides what
 * the player plays and what gets reported. A caller first creates the loader through initPartner
 * or setInfoLoader, then picks a source with initVideoUrl (a local URL) or one of the
 * initVideoSerial overloads (an id plus a token), each of which resets the per-video state. The
 * first playVideo either builds a local VideoItem or starts an async load that returns through
 * onSuccess or onFailure. Later playVideo calls use isPrepared to choose between start and
 * prepareAsync. Definition and CDN index select the PlayItem and CDNInfo whose decoded URL is
 * played, and player events are forwarded to the statistics object.
 */
package com.zenberix.player.playerview;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.HttpException;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import com.zenberix.player.BJFileLog;
import com.zenberix.player.bean.CDNInfo;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.PlayItem;
import com.zenberix.player.bean.ReportInfo;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.playerview.stat.ActionStatistics;
import com.zenberix.player.utils.Utils;

import java.net.URI;

public class PlayerPresenter implements IPlayerViewContact.IPlayer, PlayerInfoLoader.OnVideoInfoCallback<VideoItem> {

    /**
     * 是否已经结束预加载
     */
    private boolean isPrepared = false;
    /**
     * 是否需要倍速播放
     */
    private boolean mNeedVideoRate = false;
    /**
     * 当前视频的清晰度
     */
    private int mVideoDefinition = 0;
    /**
     * 当前CDN的index
     */
    private int mCdnIndex = 0;

    /**
     * 当前速度
     */
    private int mVideoRate = 0;

    /**
     * Must be non-blank when playVideo loads by id, otherwise playVideo throws; resetParams clears
     * it.
     */
    private String specialToken = null;

    private String playBackRoomNumber = null;
    /**
     * Set by switchCDN once rotation wraps back to index 0 or there is only one CDN; read through
     * isCDNSwitchRound.
     */
    private boolean isSwitchRound = false;

    private IPlayerViewContact.PlayerView mPlayerView;
    private ActionStatistics mActionStatistics;
    private PlayerInfoLoader mInfoLoader;
    private long mPartenerId;
    private long mVideoId;
    /**
     * Both initVideoSerial overloads leave this at 0, and it is passed as the second id only in
     * non-sign loads.
     */
    private long mSerialID;
    private VideoItem mVideoItem;
    private SectionItem[] mCustomSectionList;
    /**
     * Kept in the range 0..2 by initPartner and forwarded to every loader request.
     */
    private int mDeploy;
    private String uaString;

    //签名相关参数
    private String userNumber;
    private String timestamp;
    private String isEncrypted;
    /**
     * Chooses which loader overload playVideo calls: the signed one with user number, timestamp
     * and expiry, or the plain token one.
     */
    private boolean isSignMode = true;
    private String expiresIn;
    private String partnerId;

    /**
     * A non-null URL with no positive mVideoId means local playback, which skips the loader and
     * the CDN ping.
     */
    private String mInitUrl;

    public PlayerPresenter(IPlayerViewContact.PlayerView view, ActionStatistics actionStatistics) {
        mPlayerView = view;
        mActionStatistics = actionStatistics;
    }

    private int curUserOrigin = 0;//当前用户的角色

    /**
     * Restores per-video defaults before a new source is set; mVideoDefinition goes back to 1
     * (high), not to the field's initial 0. It leaves mCustomSectionList, mNeedVideoRate, the
     * loader, mDeploy, uaString and curUserOrigin untouched, so those carry over between videos.
     */
    private void resetParams() {
        mVideoDefinition = 1;
        mCdnIndex = 0;
        mVideoRate = 0;
        mPartenerId = 0;
        mVideoId = 0;
        mSerialID = 0;

        userNumber = null;
        timestamp = null;
        isEncrypted = null;
        expiresIn = null;
        partnerId = null;

        specialToken = null;
        mInitUrl = null;

        isPrepared = false;
        isSwitchRound = false;

        mVideoItem = null;

        specialToken = null;
    }

    public void setInfoLoader(PlayerInfoLoader loader) {
        mInfoLoader = loader;
    }

    @Override
    public void initPartner(long partnerId, String key, int deploy) {
        // Clamps the value, so 5 becomes 2 and -1 becomes 0.
        mDeploy = Math.max(0, Math.min(2, deploy));
        mActionStatistics.initHubble(mDeploy);
        // Replaces any loader set earlier, and the new loader does not receive a previously stored
        // uaString; call initUAString after this so the loader gets it.
        mInfoLoader = new PlayerInfoLoader(partnerId, key);
    }

    @Override
    public void initUAString(String uaString) {
        this.uaString = uaString;
        if (mInfoLoader != null)
            mInfoLoader.setUaString(uaString);
    }

    public String getUaString() {
        // Never returns null; an unset value comes back as an empty string.
        return uaString == null ? "" : uaString;
    }

    @Override
    public void initVideoUrl(String videoUrl) {
        // The reset leaves mVideoId at 0, so this URL alone selects the local path in playVideo.
        resetParams();
        mInitUrl = videoUrl;
    }

    @Override
    public void setUserInfo(String userId) {
        mActionStatistics.onUserInfo(userId);
    }

    @Override
    public void setReportInfo(ReportInfo reportInfo) {
        mActionStatistics.onReportInfo(reportInfo);
    }

    @Override
    synchronized public void initVideoSerial(long serialID, String specialToken, String userNum, String timestamp,
                                             String expiresIn, String isEncrypted, String partnerId) {
        // Sign mode: all signing fields are kept and later passed unchanged to the signed loader
        // request.
        resetParams();

        mSerialID = 0;
        mVideoId = serialID;
        this.userNumber = userNum;
        this.timestamp = timestamp;
        this.expiresIn = expiresIn;
        this.partnerId = partnerId;
        this.specialToken = specialToken;
        this.isEncrypted = isEncrypted;
        isSignMode = true;
    }

    @Override
    synchronized public void initVideoSerial(long serialID, String specialToken, int clarity) {
        // The clarity is not sent to the loader; onSuccess replaces it with the highest definition
        // present, so it lasts only if playInfo has no entries at all.
        resetParams();

        mSerialID = 0;
        mVideoId = serialID;
        this.specialToken = specialToken;
        mVideoDefinition = clarity;
        isSignMode = false;
    }

    @Override
    public void setCustomSectionList(SectionItem[] customSections) {
        // If a video is already loaded, the sections are applied at once and the view is told to
        // refresh with a null error; otherwise onSuccess applies them on arrival.
        mCustomSectionList = customSections;
        if (mVideoItem != null) {
            mVideoItem.sectionList = mCustomSectionList;
            mPlayerView.onVideoLoaded(null);
        }
    }

    @Override
    public void playVideo() {
        // 初次播放时需加载 videoItem
        if (mVideoItem == null) {
            // Local playback: a synthetic item is built and reported with cdn "unknown" and size
            // 0, and no network request is made.
            if (mVideoId == 0 && mInitUrl != null) {
                mVideoItem = makeLocalVideoItem(mInitUrl);
                mPlayerView.onVideoLoaded(null);
                mActionStatistics.onVideoInited(null, mVideoDefinition, mVideoRate, "unknown", 0);
                return;
            }
            // With neither id nor URL set, the error is sent through onVideoLoaded instead of
            // being thrown.
            if (mVideoId == 0) {
                mPlayerView.onVideoLoaded(new HttpException(-1, "未找到相关视频"));
            } else {
                // Order requirement: a loader must exist and the token must be non-blank, or this
                // throws IllegalStateException.
                if (mInfoLoader == null)
                    throw new IllegalStateException("还未初始化合作方 ID");
                if (specialToken == null || specialToken.trim().equals("")) {
                    throw new IllegalStateException("视频token不正确(当前值为null或空白字符串)");
                } else {
                    // The loader reports back to this presenter through onSuccess or onFailure;
                    // mVideoItem stays null until then, so a repeated playVideo before that issues
                    // another load.
                    if (!isSignMode) {
                        mInfoLoader.load(mVideoId, mSerialID, mDeploy, specialToken, this);
                    } else {
                        mInfoLoader.load(mDeploy, mVideoId, specialToken, userNumber, timestamp, expiresIn, isEncrypted, partnerId, this);
                    }
                    mPlayerView.onVideoLoading();
                }
            }
        } else {
            // isPrepared is set by onPrepared and onSeekTo, and cleared by onError, onCompletion,
            // setVideoDefinition and forceClearPreparedStat.
            if (isPrepared) {
                Log.d("PlayerPresenter", "is prepared will call start");
                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "is prepared will call start");
                mPlayerView.start();
            } else {
                Log.d("PlayerPresenter", "not prepared will call prepareAsync");
                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "not prepared will call prepareAsync");
                PlayItem thisPlayItem = getPlayItem();
                // Reports the CDN number of the entry at the current index, together with the item
                // size, before preparing.
                String cdnNo = String.valueOf(thisPlayItem.cdnList[mCdnIndex].cdn);
                mActionStatistics.onVideoInited(mVideoItem, mVideoDefinition, mVideoRate, cdnNo, thisPlayItem.size);

                mPlayerView.prepareAsync();
            }
        }
    }

    @Override
    public boolean isPlayLocalVideo() {
        // Local when there is no positive video id and an init URL was given.
        return mVideoId <= 0 && mInitUrl != null;
    }

    @Override
    public void pauseVideo() {
        mPlayerView.pause();
    }

    @Override
    public void onVideoRate(boolean enable) {
        mNeedVideoRate = enable;
    }

    @Override
    public boolean needVideoRate() {
        return mNeedVideoRate;
    }

    @Override
    public void setVideoDefinition(int definition) {
        // Re-selecting the same definition does nothing; any other value raises the rate flag,
        // restarts CDN rotation at 0 and clears isPrepared, so the next playVideo re-prepares
        // instead of calling start.
        if (definition == mVideoDefinition) {
            return;
        }
        onVideoRate(true);
        mVideoDefinition = definition;
        mCdnIndex = 0;
        isPrepared = false;
        PlayItem thisPlayItem = getPlayItem();
        mActionStatistics.onSetDefinition(definition, thisPlayItem == null ? 0 : thisPlayItem.size);
    }

    @Override
    public VideoItem getVideoItem() {
        return mVideoItem;
    }

    @Override
    public String getSelectedVideoUrl() {
        // Nothing is loaded yet, so there is no URL to pick.
        if (mVideoItem == null) {
            return null;
        }

        String result = null;
        PlayItem thisPlayItem = getPlayItem();
        if (thisPlayItem == null || thisPlayItem.cdnList == null) {
            return null;
        }
        // The modulo keeps the index in range, so with 3 CDNs an index of 4 selects entry 1.
        CDNInfo cdnInfo = thisPlayItem.cdnList[(mCdnIndex % thisPlayItem.cdnList.length)];
        if (cdnInfo != null) {
            // Statistics receive the plain url, while the player receives the enc_url after
            // passing it through Utils.decodeUrl.
            mActionStatistics.onSelectVideoUrl(cdnInfo.url);
        }
        if (cdnInfo != null) {
            result = Utils.decodeUrl(cdnInfo.enc_url);
        }
        return result;
    }

    /**
     * Finds the section whose videoId equals the current item's and returns the one after it. For
     * section ids [7, 9, 12] and current 9 it returns 12; it returns null when the current id is
     * last or missing, or when there are fewer than two sections.
     */
    @Override
    public SectionItem nextSection() {
        if (mVideoItem == null) {
            return null;
        }
        if (mVideoItem.sectionList == null) {
            return null;
        }
        if (mVideoItem.sectionList.length <= 1) {
            return null;
        }
        for (int i = 0; i < mVideoItem.sectionList.length; i++) {
            if (mVideoItem.sectionList[i].videoId == mVideoItem.videoId) {
                if (i < mVideoItem.sectionList.length - 1) {
                    return mVideoItem.sectionList[i + 1];
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean switchCDN() {
        if (mVideoItem == null) {
            return false;
        }
        PlayItem thisPlayItem = getPlayItem();
        if (thisPlayItem == null) {
            return false;
        }
        if (thisPlayItem.cdnList == null || thisPlayItem.cdnList.length == 0)
            return false;
        // Rotates forward, so with 3 CDNs index 2 becomes 0. With a single CDN the new index
        // equals the old one, so nothing switches and false is returned, but the round is still
        // marked.
        int newIndex = (mCdnIndex + 1) % thisPlayItem.cdnList.length;
        if (newIndex == mCdnIndex) {
            // The round flag is never cleared here; only resetParams sets it back to false.
            isSwitchRound = true;
            return false;
        }
        mCdnIndex = newIndex;
        // Wrapping to 0 means every CDN has been tried once in this round.
        if (newIndex == 0) {
            isSwitchRound = true;
        }
        mActionStatistics.onSwitchCDN(thisPlayItem.cdnList[newIndex].cdn);
        if (mPlayerView != null) {
            mPlayerView.onSwitchCDN(thisPlayItem.cdnList[newIndex].cdn);
        }
        // Pings the newly selected host in the background to report its IP.
        updateCdnIp();
        return true;
    }

    private void updateNewCdnIp() {
        mInfoLoader.updateCNDIp((new PlayerInfoLoader.OnVideoInfoCallback<String>() {
            @Override
            public void onSuccess(String cdn) {
                mActionStatistics.onNewUpdateCdnIp(cdn);
            }

            @Override
            public void onFailure(HttpException error) {
                String info = error.toString();
                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "updateNewCdnIp failed" + info);
            }
        }));
    }

    @Override
    public int getVideoDefinition() {
        return mVideoDefinition;
    }

    @Override
    public boolean isCDNSwitchRound() {
        return isSwitchRound;
    }

    @Override
    public int getVideoRate() {
        return mVideoRate;
    }

    /**
     * Maps definition 0..4 to low, high, superHD, 720p and 1080p; mVideoItem and its playInfo must
     * be non-null. A missing or out-of-range entry falls back from the highest available downward,
     * so definition 2 with superHD absent and 720p present returns 720p. It returns null only when
     * all five entries are null.
     */
    public PlayItem getPlayItem() {
        PlayItem thisPlayItem = null;
        if (mVideoDefinition == 0) {
            thisPlayItem = mVideoItem.playInfo.low;
        } else if (mVideoDefinition == 1) {
            thisPlayItem = mVideoItem.playInfo.high;
        } else if (mVideoDefinition == 2) {
            thisPlayItem = mVideoItem.playInfo.superHD;
        } else if (mVideoDefinition == 3) {
            thisPlayItem = mVideoItem.playInfo._720p;
        } else if (mVideoDefinition == 4) {
            thisPlayItem = mVideoItem.playInfo._1080p;
        }
        if (thisPlayItem == null) {
            //没有对应清晰度时，从最高清晰度依次向下取
            thisPlayItem = mVideoItem.playInfo._1080p;
            if (thisPlayItem == null) {
                thisPlayItem = mVideoItem.playInfo._720p;
                if (thisPlayItem == null) {
                    thisPlayItem = mVideoItem.playInfo.superHD;
                    if (thisPlayItem == null) {
                        thisPlayItem = mVideoItem.playInfo.high;
                        if (thisPlayItem == null) {
                            thisPlayItem = mVideoItem.playInfo.low;
                        }
                    }
                }
            }
        }
        return thisPlayItem;
    }

    @Override
    public void onPrepared() {
        // After this, playVideo calls start instead of prepareAsync.
        isPrepared = true;
    }

    @Override
    public void onUpdatePlayPosition(int time) {
        mActionStatistics.onUpdatePlayPosition(time);
    }

    @Override
    public void onUpdateDuration(int duration) {
        mActionStatistics.onDuration(duration);
    }

    @Override
    public void onError(int extra, int errorType) {
        // Forces the next playVideo to prepare again after an error.
        isPrepared = false;
        mActionStatistics.onError(extra, errorType);
    }

    @Override
    public void onCompletion() {
        // After completion, playing again goes through prepareAsync.
        isPrepared = false;
        mActionStatistics.onComplete();
    }

    @Override
    public void onSeekTo(int time) {
        // A seek counts as prepared, so a following playVideo calls start.
        isPrepared = true;
        mActionStatistics.onSeekTo(time);
    }

    @Override
    public void onBufferingUpdate(int time, int size) {
        mActionStatistics.onBufferingUpdate(time, size);
    }

    @Override
    public void onBufferingBlock() {
        mActionStatistics.onBufferingBlock();
    }

    @Override
    public void onSetRate(int index) {
        // Stored so later onVideoInited reports carry the chosen rate index.
        mVideoRate = index;
        mActionStatistics.onSetVideoRate(index);
    }

    @Override
    public void onPlay(int time) {
        mActionStatistics.onPlay(time);
    }

    @Override
    public void onPause() {
        mActionStatistics.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending loader request as the player is torn down.
        mActionStatistics.onDestroy();
        if (mInfoLoader != null) {
            mInfoLoader.cancel();
        }
    }

    @Override
    public void onIjkCaton() {
        mActionStatistics.onIjkCaton();
    }

    @Override
    public void onCaton(String info) {
    }

    /**
     * The item has only a low entry with one CDN, so getPlayItem falls back to low even while
     * mVideoDefinition is 1. It has no sections, so nextSection returns null.
     */
    private VideoItem makeLocalVideoItem(String videoUrl) {
        VideoItem item = new VideoItem();
        // A sentinel id that sets local items apart from loaded ones.
        item.videoId = Integer.MIN_VALUE;
        item.videoInfo = new SectionItem();
        item.videoInfo.videoId = item.videoId;
        item.videoInfo.title = videoUrl;

        item.playInfo = new VideoItem.PlayInfo();
        item.playInfo.low = new PlayItem();
        item.playInfo.low.cdnList = new CDNInfo[1];
        CDNInfo cdnInfo = new CDNInfo();
        // The raw URL is stored as enc_url, so getSelectedVideoUrl passes it through
        // Utils.decodeUrl like any CDN address.
        cdnInfo.enc_url = videoUrl;
        item.playInfo.low.cdnList[0] = cdnInfo;
        return item;
    }

    @Override
    public void onFailure(HttpException error) {
        // The error is passed to the view and logged; no state changes, so a later playVideo tries
        // the load again.
        mPlayerView.onVideoLoaded(error);
        Log.e("PlayerPresenter", "load video info failure " + error.getMessage());
        String msg = error.getMessage();
        BJFileLog.e(PlayerPresenter.class, "PlayerPresenter", "load video info failure " + msg);
    }

    @Override
    synchronized public void onSuccess(VideoItem videoItem) {
        // Drops stale responses: if a different id was set after the request began, the result is
        // ignored. Being synchronized with initVideoSerial keeps this check and the assignment
        // from interleaving with a source change.
        if (mVideoId != videoItem.videoId) {
            Log.w("PlayerPresenter", "videoId not match");
            return;
        }
        mVideoItem = videoItem;

        //判断最高分辨率，设置mVideoDefinition
        mVideoDefinition = getVideoMaximumClarity();
        if (mVideoDefinition == -1) {
            if (curUserOrigin == 0) {
                mVideoDefinition = Utils.getVideoDefinitionFromString(videoItem.playbackDefDefinition);
            } else {
                mVideoDefinition = Utils.getVideoDefinitionFromString(videoItem.playbackDefDefinition);
            }
        }
        PlayItem thisPlayItem = getPlayItem();
        // mCdnIndex is 0 here after the reset, so the first CDN is reported.
        String cdnNo = String.valueOf(thisPlayItem.cdnList[mCdnIndex].cdn);
        mActionStatistics.onVideoInited(mVideoItem, mVideoDefinition, mVideoRate, cdnNo, thisPlayItem.size);

        mActionStatistics.setReportInterval(videoItem.reportInterval);

        // Caller-supplied sections take precedence over the loaded ones.
        if (mCustomSectionList != null) {
            mVideoItem.sectionList = mCustomSectionList;
        }
        mPlayerView.onVideoLoaded(null);
        // Runs after the view is notified, so pinging does not delay loading.
        updateCdnIp();
    }


    @Override
    public void onChangeContentType(int contentType) {
        mActionStatistics.onChangeContentType(contentType);
    }

    /**
     * Makes the next playVideo call prepareAsync even if the player had reported ready.
     */
    public void forceClearPreparedStat() {
        isPrepared = false;
    }

    private void updateCdnIp() {
        // Local files have no CDN host to ping.
        if (isPlayLocalVideo()) return;
        // getSelectedVideoUrl also reports the selected url to statistics as a side effect.
        final String videoUrl = getSelectedVideoUrl();
        if (videoUrl == null) {
            return;
        }
        // URI parsing and the ping are started off the caller's thread.
        Thread getHostThread = new Thread() {
            @Override
            public void run() {
                try {
                    URI uri = new URI(videoUrl);
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        Log.w("PlayerPresenter", "the host of cdn is empty");
                        BJFileLog.w(PlayerPresenter.class, "PlayerPresenter", "the host of cdn is empty");
                        return;
                    }
                    // Sends up to 3 pings 50 ms apart with a 3 s timeout each; the first reachable
                    // reply reports its IP and cancels the rest.
                    Ping ping = Ping.onAddress(host);
                    ping.setDelayMillis(50).setTimeOutMillis(3000).setTimes(3)
                            .doPing(new Ping.PingListener() {
                                @Override
                                public void onResult(PingResult pingResult) {
                                    if (pingResult.isReachable() && !pingResult.hasError() && pingResult.getAddress() != null) {
                                        String ip = pingResult.getAddress().getHostAddress();
                                        if (!TextUtils.isEmpty(ip)) {
                                            mActionStatistics.onUpdateCdnIP(ip);
                                            BJFileLog.i(PlayerPresenter.class, "PlayerPresenter", "update cdn ip=" + ip);
                                        }
                                        ping.cancel();
                                    } else {
                                        Log.d("PlayerPresenter", pingResult.toString());
                                        BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", pingResult.toString());
                                    }
                                }

                                @Override
                                public void onFinished(PingStats pingStats) {

                                }
                            });
                } catch (Exception e) {
                    Log.w("PlayerPresenter", "ping cdn host failed " + e.getMessage());
                    String failedInfo = "ping cdn host failed " + e.getMessage();
                    BJFileLog.w(PlayerPresenter.class, "PlayerPresenter", failedInfo);
                    e.printStackTrace();
                }
            }
        };
        getHostThread.start();
    }

    /**
     * 设置用户所属角色
     *
     * @param userOrigin
     */
    @Override
    public void setCurUserOrigin(int userOrigin) {
        this.curUserOrigin = userOrigin;
    }

    /**
     * 视频播放时长上报
     *
     * @param type
     */
    @Override
    public void onWatchDataReport(int type, long watchPlayTime, long watchSize) {
        if (mActionStatistics != null)
            mActionStatistics.onWatchDataReport(type, watchPlayTime, watchSize, isPlayLocalVideo());
    }

    /**
     * 首次播放上报
     *
     * @param startTime
     */
    @Override
    public void onFirstPlayReport(final long startTime) {
        // The first-play report is sent only after the CDN IP request succeeds; on failure nothing
        // is reported and only a log line is written.
        requestCDNIp(new PlayerInfoLoader.OnVideoInfoCallback<String>() {
            @Override
            public void onSuccess(String cdn) {
                if (mActionStatistics != null) {
                    mActionStatistics.onNewUpdateCdnIp(cdn);
                    mActionStatistics.onFirstPlayReport(startTime, isPlayLocalVideo());
                }
            }

            @Override
            public void onFailure(HttpException error) {
                String info = error.toString();
                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "onFirstPlayReport request cdn ip failed" + info);
            }
        });
    }

    /**
     * CDN切换原因上报
     *
     * @param connectIsFail
     * @param callBack
     */
    @Override
    public void onSwitchCDNReasonReport(final boolean connectIsFail, final PlayerInfoLoader.OnDnsRequestCallBack callBack) {
        // callBack.success runs on both outcomes so the caller's switch can go ahead, while the
        // switch reason is reported only when the IP request succeeds.
        requestCDNIp(new PlayerInfoLoader.OnVideoInfoCallback<String>() {
            @Override
            public void onSuccess(String cdn) {
                callBack.success();
                if (mActionStatistics != null) {
                    mActionStatistics.onNewUpdateCdnIp(cdn);
                    mActionStatistics.onSwitchCDNReport(connectIsFail, isPlayLocalVideo());
                }
            }

            @Override
            public void onFailure(HttpException error) {
                callBack.success();
                String info = error.toString();
                BJFileLog.d(PlayerPresenter.class, "PlayerPresenter", "onFirstPlayReport request cdn ip failed" + info);
            }
        });
    }

    /**
     * 请求云端打点
     *
     * @param deploy
     * @param videoId
     * @param onCloudMarkPointCallBack
     */
    @Override
    public void requestCloudMarkPoint(String deploy, String videoId, final PlayerInfoLoader.OnCloudMarkPointCallBack<CloudMarkPointModel> onCloudMarkPointCallBack) {
        // Requires a loader from initPartner or setInfoLoader; the string deploy and the clamped
        // mDeploy are both forwarded.
        mInfoLoader.requestCloudMarkPoint(deploy, videoId, mDeploy, onCloudMarkPointCallBack);
    }

    /**
     * 设置当前视频信息
     */
    @Override
    public void setVideoItem(VideoItem videoItem) {
        // Replaces the item without resetting definition, CDN index or prepared state;
        // initVideoDefinition reads this item, so a non-null item must be set before it is called.
        mVideoItem = videoItem;
    }

    /**
     * 初始化视频的清晰度
     */
    @Override
    public void initVideoDefinition() {
        // Same derivation as in onSuccess: the highest definition present, or the
        // playbackDefDefinition string when playInfo is null.
        mVideoDefinition = getVideoMaximumClarity();
        if (mVideoDefinition == -1) {
            if (curUserOrigin == 0) {
                mVideoDefinition = Utils.getVideoDefinitionFromString(mVideoItem.playbackDefDefinition);
            } else {
                mVideoDefinition = Utils.getVideoDefinitionFromString(mVideoItem.playbackDefDefinition);
            }
        }
    }

    /**
     * 获取合作方有的最高清晰度
     */
    private int getVideoMaximumClarity() {
        // Writes mVideoDefinition as a side effect and returns it. With 720p and low present the
        // result is 3. When playInfo exists but every entry is null, the current value is returned
        // unchanged; -1 comes back only for a null item or playInfo.
        if (mVideoItem != null && mVideoItem.playInfo != null) {
            if (mVideoItem.playInfo._1080p != null) {
                mVideoDefinition = 4;
            } else if (mVideoItem.playInfo._720p != null) {
                mVideoDefinition = 3;
            } else if (mVideoItem.playInfo.superHD != null) {
                mVideoDefinition = 2;
            } else if (mVideoItem.playInfo.high != null) {
                mVideoDefinition = 1;
            } else if (mVideoItem.playInfo.low != null) {
                mVideoDefinition = 0;
            }
        } else {
            return -1;
        }
        return mVideoDefinition;
    }

    /**
     * 请求cdn的ip
     *
     * @param callback
     */
    @Override
    public void requestCDNIp(PlayerInfoLoader.OnVideoInfoCallback<String> callback) {
        // Requires a loader; the result reaches the callback asynchronously.
        mInfoLoader.updateCNDIp(callback);
    }

}
