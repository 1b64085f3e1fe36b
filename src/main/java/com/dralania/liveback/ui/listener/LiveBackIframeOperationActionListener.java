/*
 * Turns an iframe operation's JSON result into a dialog to show, with access to player controls.
 */
package com.dralania.liveback.ui.listener;

import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.google.gson.JsonObject;

/**
 * iframe操作
 */

public interface LiveBackIframeOperationActionListener {
    BaseDialogFragment action(JsonObject operationResultJo, LiveBackProfessionalListener liveBackListener);
}
