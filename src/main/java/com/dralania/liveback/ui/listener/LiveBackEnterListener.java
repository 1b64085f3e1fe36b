/*
 * Callbacks reporting progress of entering a playback room, including errors.
 */
package com.dralania.liveback.ui.listener;

/**
 * 进入教室的回调
 */
public interface LiveBackEnterListener {

    void onLoadingComplete();

    void onLoading();

    void onLoadError(int code, String msg);
}
