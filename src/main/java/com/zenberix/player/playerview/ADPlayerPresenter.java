/*
 * Connects an ad video view to an ADPlayListener. The constructor registers the presenter for six
 * player callbacks, and loadVideo sets autoplay, the path and the start position, then records the
 * content type. Prepared, will-play, completion and error events are posted through DispatchAsync
 * to runInMain and passed to the listener with that type. Buffering and position updates are only
 * logged. The content type is the one piece of state that all the callbacks share.
 */
package com.zenberix.player.playerview;

import android.content.Context;
import android.util.Log;

import com.zenberix.player.bean.SectionItem;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.mediaplayer.IMediaPlayer;
import com.zenberix.player.playback.dataloader.DispatchAsync;
import com.zenberix.player.videoview.BJVideoView;

public class ADPlayerPresenter implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnWillPlayListener,
        IMediaPlayer.OnUpdatePlayPositionListener,
        IMediaPlayer.OnErrorListener {

    /** 广告播放器监听 */
    private ADPlayerPresenter.ADPlayListener mAdPlayListener;

    /** BJVideoView */
    private BJVideoView mAdVideoView;

    /** 视频对象 */
    private VideoItem mVideoItem = new VideoItem();

    /** 当前播放内容类型 */
    private int mContentType = 0;

    private String TAG = "ADPlayerPresenter";

    /**
     * adVideoView must be non-null, because the callbacks are registered on it straight away.
     */
    public ADPlayerPresenter(ADPlayListener adPlayListener, BJVideoView adVideoView) {
        mAdPlayListener = adPlayListener;
        mAdVideoView = adVideoView;

        mAdVideoView.onBufferingUpdate(this)
                .onCompletion(this)
                .onError(this)
                .onWillPlay(this)
                .onUpdatePlayPosition(this)
                .onPrepared(this);
    }

    /**
     * 初始化视频对象并设置机构号
     *
     * @param partnerId 机构号
     */
    public void initPartner(long partnerId) {
        // Resets the guid to empty and replaces videoInfo with a new SectionItem whose only set
        // field is the partner id, dropping any earlier section data.
        mVideoItem.guid = "";
        mVideoItem.videoInfo = new SectionItem();
        mVideoItem.videoInfo.partnerId = partnerId;
    }

    /**
     * 加载视频
     */
    public void loadVideo(String videoUrl, boolean isH5Video, Context context, int contentType, int mStartPosition) {
        Log.d(TAG, "loadVideo - contentType=" + contentType + ", startPos=" + mStartPosition);

        mAdVideoView.setAutoPlay(isH5Video);
        mAdVideoView.setVideoPath(videoUrl);
        mAdVideoView.play(mStartPosition);
        // The type is stored after play is called. runInMain reads the field when it runs, so an
        // event from an earlier load that runs after this line is reported with the new type.
        mContentType = contentType;
    }

    public int getCurrentPlayPosition() {
        return mAdVideoView.getCurrentPosition();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        Log.d(TAG, " ad onBufferingUpdate " + percent + " type:" + mContentType);

    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // isValidMsg accepts every player, so this guard never returns early.
        if (!isValidMsg(player)) {
            Log.d(TAG, "ad onCompletion() found invalid msg");
            return;
        }
        Log.d(TAG, "ad onCompletion type:" + mContentType);

        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                mAdPlayListener.onAdPlayFinish(mContentType, false);
            }
        });

    }

    @Override
    public boolean onError(IMediaPlayer player, int i, int i1) {
        if (!isValidMsg(player)) {
            Log.d(TAG, "ad onError() found invalid msg");
            return false;
        }
        Log.d(TAG, "ad onError type:" + mContentType + ", what:" + i + ", extra:" + i1);

        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                mAdPlayListener.onAdPlayFinish(mContentType, true);
            }
        });

        // Returns true once the error has been passed on; false comes only from the guard above.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d(TAG, "ad onPrepared type:" + mContentType);

        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                mAdPlayListener.onAdPrepared(mContentType);
            }
        });
    }

    @Override
    public void onWillPlay(IMediaPlayer player) {
        Log.d(TAG, "ad onWillPlay type:" + mContentType);

        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                mAdPlayListener.onAdWillPlay(mContentType);
            }
        });
    }

    @Override
    public void onUpdatePlayPosition(IMediaPlayer mp, int msec) {
        Log.d(TAG, "ad onUpdatePlayPosition " + msec + ", type:" + mContentType);
    }

    /**
     * Receives ad events tagged with the content type given to loadVideo; onAdPlayFinish covers
     * both normal completion (isError false) and errors (isError true).
     */
    public interface ADPlayListener {
        void onAdPrepared(int contentType);

        void onAdWillPlay(int contentType);

        void onAdPlayFinish(int contentType, boolean isError);

    }

    private boolean isValidMsg(IMediaPlayer player) {
        return true;
    }


}
