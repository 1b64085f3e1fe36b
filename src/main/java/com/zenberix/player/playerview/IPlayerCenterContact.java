/*
 * Pairs the center area of the player view with its player. The view, bound through onBind, asks
 * the player to play from a position, switch section, definition or rate, show or hide the top and
 * bottom bars, and toggle the network watcher. The player drives loading, warning, error, slide
 * and dialog feedback on the view.
 */
package com.zenberix.player.playerview;

import com.zenberix.player.bean.VideoItem;

public interface IPlayerCenterContact {
    interface IPlayer {
        VideoItem getVideoItem();

        int getOrientation();

        void playVideo();

        void playVideo(int currentPosition);

        void showTopAndBottom();

        void hideTopAndBottom();

        void onPlaySection(int index);

        void setVideoDefinition(int definition);

        void setVideoRate(int rate);

        int getVideoRate();

        int getVideoDefinition();

        void setEnableNetWatcher(boolean enable);

        int getCurrentPosition();

        int getDuration();

        boolean isPlayLocalVideo();
    }

    interface CenterView {
        void onBind(IPlayer player);

        void setOrientation(int orientation);

        void onShow();

        void onHide();

        void showLoading(String msg);

        void showProgressSlide(int progress);

        void showVolumeSlide(int currentVolume, int maxVolume);

        void showBrightnessSlide(int brightness);

        void showWarning(String warning);

        void dismissLoading();

        void showError(int code, String error);

        void onVideoInfoLoaded(VideoItem videoItem);

        boolean isDialogShowing();

        boolean onBackTouch();

        /**
         * This overload takes the two integer codes of a player error rather than a code and a
         * message.
         */
        void showError(int what, int extra);

        void updateDefinition();
    }
}
