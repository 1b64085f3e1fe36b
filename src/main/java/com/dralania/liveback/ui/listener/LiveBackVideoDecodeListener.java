/*
 * Receives decoded video bytes together with the ID of their video.
 */
package com.dralania.liveback.ui.listener;

/**
 * 回放播放的监听回调
 */

public interface LiveBackVideoDecodeListener {

    void onVideoDecode(String videoId, byte[] data);
}
