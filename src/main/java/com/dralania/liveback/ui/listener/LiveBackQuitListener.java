package com.dralania.liveback.ui.listener;

import android.app.Activity;

/**
 * 退出前回调接口监听
 */

public interface LiveBackQuitListener {

    /**
     * Receives the play position before quitting, so the caller can save progress.
     */
    void onPlayPosition(int playposition);

    /**回放退出回调
     * 处理面对在线，回放可能面临的不同的退出
     * @param activity rootActivity
     * @param liveBackProfessionalListener 专业接口
     * @return true表示不走框架的退出，自己处理退出逻辑。false则回放作为一个 Activity的finish
     */
    boolean onQuit(Activity activity, LiveBackProfessionalListener liveBackProfessionalListener);
}
