package com.zenberix.player.videoview;

import android.view.View;
import android.widget.MediaController;

/**
 * 视频控制管理器接口。<br/>
 *
 */
public interface IMediaController {

    /**
     * 设置视频播放器控制器。
     * {@link MediaController.MediaPlayerControl}
     *
     * @param player 视频播放器。
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 设置视频控制管理器的锚点。
     *
     * @param view 控制管理器的锚点。
     */
    void setAnchorView(View view);

    /**
     * 设置管理器是否可用。
     *
     * @param enabled 是否可用。
     */
    void setEnabled(boolean enabled);

    /**
     * 显示管理器。
     */
    void show();

    /**
     * 显示管理器。
     *
     * @param timeout 显示超时时间。
     */
    void show(int timeout);

    /**
     * 显示管理器，仅显示一次。
     *
     * @param view   锚点视图。
     */
    void showOnce(View view);

    /**
     * 隐藏管理器。
     */
    void hide();

    /**
     * 管理器是否显示。
     *
     * @return true：显示；false：未显示。
     */
    boolean isShowing();
}
