package com.dralania.liveback.ui.listener;

import android.app.Activity;

import com.dralania.liveback.ui.model.LiveBackCourse;
import com.dralania.liveback.ui.model.LiveBackItem;

/**
 * 回放播放相关接口回调
 */

public interface LiveBackPlayListener {

    /**
     * 即将播放的时候的回调
     * @param LiveBackItem 即将播放的视频item信息
     */
    void onWillPlay(LiveBackItem LiveBackItem);

    /**
     * 保存播放记录
     * @param liveBackCourse 课程信息
     * @param videoItem 视频item信息
     * @param totalTime 视频总时长
     * @param playPos 播放位置
     */
    void onSavePlayHistory(LiveBackCourse liveBackCourse, LiveBackItem videoItem, int totalTime, int playPos);

    /**
     * 视频列表播放完成
     * @param activity 当前页面
     */
    void onVideoListComplete(Activity activity);

}
