/*
 * Callback for fetching mixed-layout parameters, which yields either a LiveBackBlendModel or the
 * network library's HttpException.
 */
package com.dralania.liveback.ui.listener;

import com.baijiahulian.common.networkv2.HttpException;
import com.dralania.liveback.ui.model.LiveBackBlendModel;

/**
 * 获取混排参数的回调
 */

public interface LiveBackBlendParamsFetchListener {

    void success(LiveBackBlendModel liveBackBlendModel);

    void failed(HttpException e);
}
