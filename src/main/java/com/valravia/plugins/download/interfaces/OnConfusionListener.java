/*
 * The method returns nothing, so an implementation can only change the chunk in place.
 */
package com.valravia.plugins.download.interfaces;

/**
 * Replaces the built-in confusion of video files: called with each chunk before it is written.
 */
public interface OnConfusionListener {
    void onConfusion(String taskId, byte[] data);
}
