/*
 * Declares the contract between a presenter that runs an ad countdown, exposes the image and jump
 * URLs for the current slot and reports events, and a view that renders each tick, the skip text,
 * the detail button and the ad mask.
 */
package com.zenberix.player.imagead;

import com.zenberix.player.bean.VideoItem;

public interface AdImageContract {

    interface AdImagePresenter {
        void startTimer();

        void resumeTimer();

        void pauseTimer();

        void destroyTimer();

        int getAdHeadOrTail();

        String getFrontImageUrl();

        String getFrontJumpUrl();

        String getTailImageUrl();

        String getTailJumpUrl();

        int getAdType();

        void haboReport(int adHeadOrTail, int eventType, VideoItem videoItem);
    }

    interface AdImageView {
        void onTimeUpdate(long count);

        void onTimeCountdownComplete();

        void showJumpTextView();

        void hideJumpTextView();

        void showCheckDetailButton();

        void hideCheckDetailButton();

        void updateAdMask();
    }
}
