/*
 * Callback that receives a single string message through enterPBRoomMessage.
 */
package com.zenberix.player.playback.dataloader;

public interface OnEnterPBRoomMessageListener {
    void enterPBRoomMessage(String message);
}
