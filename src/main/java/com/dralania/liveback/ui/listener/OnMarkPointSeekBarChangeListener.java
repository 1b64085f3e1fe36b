/*
 * Seek bar callbacks mirroring SeekBar.OnSeekBarChangeListener, used by the mark-point seek bar.
 */
package com.dralania.liveback.ui.listener;

import android.widget.SeekBar;

/**
 * 标记点专用的seekbar监听
 */
public interface OnMarkPointSeekBarChangeListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
