package com.dralania.liveback.ui.listener;

import com.dralania.liveback.ui.fragment.BaseDialogFragment;

/**
 * 回放首页下载按钮弹框点击回调
 */

public interface LiveBackDownloadIconListener {

    /**
     * 回放首页下载按钮弹框点击回调
     * @return 返回操作之后自己的dialog视图容器, 可以为null
     */
    BaseDialogFragment onClick();
}
