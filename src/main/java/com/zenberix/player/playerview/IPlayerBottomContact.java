/*
 * Pairs a bottom control bar with the player it drives. The bar is bound to an IPlayer through
 * onBind and calls it to play, pause, seek, switch orientation or section. The player pushes
 * duration, position, play state, buffering and orientation back to the bar.
 */
package com.zenberix.player.playerview;

import com.zenberix.player.bean.VideoItem;

public interface IPlayerBottomContact {
    interface IPlayer {
        VideoItem getVideoItem();

        int getOrientation();

        void switchOrientation();

        void playVideo();

        void pauseVideo();

        void seekVideo(int seek);

        void onPlaySection(int position);

        boolean isPlaying();

        boolean hasNext();
    }

    interface BottomView {
        void onBind(IPlayer player);

        void setOrientation(int rotated);

        void setDuration(int duration);

        void setSeekBarDraggable(boolean seekBarDraggable);

        void setCurrentPosition(int currentPosition);

        void setIsPlaying(boolean isPlaying);

        void onBufferingUpdate(int percent);
    }
}
