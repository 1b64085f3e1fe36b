package com.valravia.plugins.download.disk;

/**
 *
 * 磁盘缓存监听器
 */

public interface OnDiskListener {
    /**
     * 成功回调事件
     */
    void onSuccess();
    /**
     * 失败回调事件
     * @param msg 失败信息
     */
    void onFailed(String msg);

}
