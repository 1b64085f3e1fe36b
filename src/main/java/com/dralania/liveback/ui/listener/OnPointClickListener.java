/*
 * Reports a click on a mark point, with the click coordinates.
 */
package com.dralania.liveback.ui.listener;

import com.zenberix.player.bean.CloudMarkPointModel;

/**
 * 标记点点击监听
 */
public interface OnPointClickListener {
    void click(int x, float y, CloudMarkPointModel.MarkPoint clickPoint);
}
