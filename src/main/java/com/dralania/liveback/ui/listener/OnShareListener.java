/*
 * Share callback that returns a dialog to display, or null.
 */
package com.dralania.liveback.ui.listener;

import com.dralania.liveback.ui.fragment.BaseDialogFragment;

/**
 * 分享回调接口
 */
public interface OnShareListener {

    BaseDialogFragment onShare();
}
