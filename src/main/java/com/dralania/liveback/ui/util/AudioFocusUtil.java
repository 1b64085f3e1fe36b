/*
 * Keeps one process-wide focus request in static fields: requestFocus replaces any earlier request
 * and forwards focus changes to the caller's listener, and release gives the focus back.
 */
package com.dralania.liveback.ui.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus for the replay and tells the listener when it is lost or
 * comes back.
 */
public class AudioFocusUtil {
    private static AudioManager audioManager;
    private static AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public interface OnAudioFocusListener {
        void onGainFocus();

        void onLossFocus(int focusChange);
    }

    public static void requestFocus(Context context, final OnAudioFocusListener listener) {
        // The previous request is abandoned first, so only the latest listener receives changes.
        release();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // A full gain calls onGainFocus. All loss codes are negative, so focusChange < 0
                // covers permanent, transient and can-duck losses; other positive codes are
                // ignored.
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    listener.onGainFocus();
                } else if (focusChange < 0) {
                    listener.onLossFocus(focusChange);
                }
            }
        };
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void release() {
        if (audioManager != null && focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        // audioManager is kept and only the listener is cleared, so a second release abandons
        // nothing.
        focusChangeListener = null;
    }
}
