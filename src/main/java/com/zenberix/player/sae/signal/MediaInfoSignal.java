/*
 * The raw signal text, time offset and type go to Signal at construction. The user id and the two
 * flags start as null and false, are filled in afterwards through setters, and nothing here reads
 * them back.
 */
package com.zenberix.player.sae.signal;

/**
 * Signal for a media_publish / media_republish message: whose stream, and whether its audio and
 * video are on.
 */
public class MediaInfoSignal extends Signal {
    private String userId;
    private boolean audioOn;
    private boolean videoOn;

    public MediaInfoSignal(String _strSignal, int _offsetTimeStamp, String type) {
        super(_strSignal, _offsetTimeStamp, type);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }
}
