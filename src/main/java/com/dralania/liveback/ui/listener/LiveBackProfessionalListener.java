/*
 * Player controls and state handed to plug-in code, covering dialogs, exit, play/pause, room
 * number, position and duration.
 */
package com.dralania.liveback.ui.listener;

import com.dralania.liveback.ui.fragment.BaseDialogFragment;

/**
 * 回放专业接口回调
 */

public interface LiveBackProfessionalListener {

    void showDialogFragment(BaseDialogFragment baseDialogFragment);

    void exit();

    void videoPlayOrPause();

    //获取房间号
    String getCurrentRoomNumber();

    int getCurrentPosition();

    int getDuration();
}
