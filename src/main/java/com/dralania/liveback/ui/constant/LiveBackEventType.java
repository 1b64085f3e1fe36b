/*
 * Integer event codes for screen lock, unlock, definition switching and closing the chat drawer,
 * numbered consecutively from 0x1000.
 */
package com.dralania.liveback.ui.constant;

public interface LiveBackEventType {
    // 三种状态的切换与初始化
    int LIVE_PLAY_BACK_SCREEN_LOCK = 0x1000; // 锁屏
    int LIVE_PLAY_BACK_SCREEN_UNLOCK = 0x1001; // 解锁

    // 底部布局 视频清晰度切换
    int VIDEO_COURSE_DEFINITION = 0x1002;

    int LIVE_PLAY_BACK_CHAT_DRAWER_CLOSE = 0x1003; // chatView章节关闭
}
