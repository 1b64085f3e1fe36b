/*
 * Splits the main player into a presenter side and a view side. IPlayer takes setup input
 * (partner, user agent, URL, serial credentials, report and user info) and receives playback
 * events from the view for reporting. It also handles CDN selection and switching, definition,
 * rate, section order and cloud mark point requests. PlayerView is the side the presenter drives:
 * it gets the loaded VideoItem, loading and loaded notices, prepare, start and pause commands, and
 * the name of a newly chosen CDN.
 */
package com.zenberix.player.playerview;

import com.baijiahulian.common.networkv2.HttpException;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.ReportInfo;
import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;

public interface IPlayerViewContact {
    interface IPlayer {
        void initPartner(long partnerId, String token, int compatibleBJH);

        void initUAString(String uaString);

        void initVideoUrl(String videoUrl);

        void initVideoDefinition();


        /**
         * There are two ways to name the video: a serial id with a token and a compatibility flag,
         * or the overload below, which takes an id with a client id, timestamp, nonce, signature
         * and user number.
         */
        void initVideoSerial(long serialId, String token, int compatibleBJH);

        void initVideoSerial(long vid, String t, String clientId, String timestamp,
                             String nonce, String signature, String userNumber);

        void setReportInfo(ReportInfo reportInfo);

        void setUserInfo(String jsonInfo);

        boolean isPlayLocalVideo();

        VideoItem getVideoItem();

        void setVideoItem(VideoItem mVideoItem);

        void onChangeContentType(int contentType);

        void onCompletion();

        void onError(int what, int extra);

        void onPause();

        /**
         * The CDN address comes back through the callback, typed on String, rather than as a
         * return value.
         */
        void requestCDNIp(PlayerInfoLoader.OnVideoInfoCallback<String> callback);

        boolean switchCDN();

        boolean isCDNSwitchRound();

        void onUpdateDuration(int duration);

        void onPlay(int playCount);

        void onUpdatePlayPosition(int currentPosition);

        void onPrepared();

        void onWatchDataReport(int playCount, long interval, long buffering_interval);

        void onDestroy();

        int getVideoRate();

        void onSeekTo(int playCount);

        void onBufferingUpdate(int percent, int interval);

        void onCaton(String msg);

        void onIjkCaton();

        boolean needVideoRate();

        void setCustomSectionList(SectionItem[] sectionList);

        void onVideoRate(boolean success);

        void pauseVideo();

        void playVideo();

        SectionItem nextSection();

        void onBufferingBlock();

        void setCurUserOrigin(int userOrigin);

        void setVideoDefinition(int definition);

        int getVideoDefinition();

        void onFirstPlayReport(long l);

        void onSetRate(int videoRate);

        void onSwitchCDNReasonReport(boolean need, PlayerInfoLoader.OnDnsRequestCallBack callback);

        String getSelectedVideoUrl();

        /**
         * 拉取课件标注
         *
         * @param videoId    视频信息
         * @param partnerId  机构号
         * @param callback   请求回调
         */
        void requestCloudMarkPoint(String videoId, String partnerId, PlayerInfoLoader.OnCloudMarkPointCallBack<CloudMarkPointModel> callback);
    }

    interface PlayerView {
        void setVideoItem(VideoItem videoItem);

        void onVideoLoading();

        void initVideoDefinition();

        void prepareAsync();

        void pause();

        void start();

        void onSwitchCDN(String currentCDN);

        void onVideoLoaded(HttpException e);
    }
}
