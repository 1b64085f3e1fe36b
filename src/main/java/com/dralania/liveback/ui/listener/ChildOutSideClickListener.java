/*
 * Callback fired when a popup-style view is dismissed by an outside click.
 */
package com.dralania.liveback.ui.listener;

/**
 * 弹框类消失事件监听
 */

public interface ChildOutSideClickListener {

    void outSideClick();
}
