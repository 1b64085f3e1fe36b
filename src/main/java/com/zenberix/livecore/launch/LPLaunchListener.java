package com.zenberix.livecore.launch;

import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;

/**
 * 教室创建监听
 */
public interface LPLaunchListener {

    /**
     * 教室创建成功 返回LiveRoom
     */
    void onLaunchSuccess(LiveRoom room);

    /**
     * 教室创建失败
     */
    void onLaunchError(LPError lpError);

    /**
     * 进度返回
     */
    void onLaunchSteps(int step, int message);
}
