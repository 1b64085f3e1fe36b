/*
 * Notifies a listener when playback starts and when it stops.
 */
package com.zenberix.player.mediadatasource;

public interface PlayStatusCallback {
    void onStart();
    void onStop();
}
