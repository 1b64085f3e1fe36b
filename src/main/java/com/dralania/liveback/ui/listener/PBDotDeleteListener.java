/*
 * Reports whether deleting a dot (mark point) succeeded or failed.
 */
package com.dralania.liveback.ui.listener;

/**
 * 打点删除接口监听
 */
public interface PBDotDeleteListener {
    void deleteSuccess();
    void deleteFailed(Exception e);

}
