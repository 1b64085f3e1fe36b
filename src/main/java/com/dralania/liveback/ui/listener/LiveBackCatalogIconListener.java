package com.dralania.liveback.ui.listener;

import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.model.LiveBackItem;

import java.util.List;

/**
 * 回放首页目录按钮弹框点击回调
 */

public interface LiveBackCatalogIconListener {

    /**
     * 回放首页目录按钮弹框点击回调
     * @param currentPlay    当前播放的视频课号
     * @param videoList 课程列表
     * @param liveBackRouterListener  路由跳转点击回调的接口
     * @return 返回操作之后自己的dialog视图容器, 可以为null
     */
    BaseDialogFragment onClick(String currentPlay, List<LiveBackItem> videoList, PBRoomRouterListener liveBackRouterListener);
}
