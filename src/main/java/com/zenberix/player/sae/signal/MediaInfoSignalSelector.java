/*
 * Keeps media_publish and media_republish messages that carry an audio or video flag, as
 * MediaInfoSignal entries in arrival order. slice returns those whose offset lies in a half-open
 * window.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInfoSignalSelector implements SignalSelector {

    private List<Signal> mMediaPublishSignals = new ArrayList<>();
    private static final String LP_ROOM_SERVER_MEDIA_PUBLISH = "media_publish";
    private static final String LP_ROOM_SERVER_MEDIA_REPUBLISH = "media_republish";

    @Override
    public boolean doSelector(String messageType, int _offsetTimeStamp, JsonObject json) {
        if (LP_ROOM_SERVER_MEDIA_PUBLISH.equals(messageType) || LP_ROOM_SERVER_MEDIA_REPUBLISH.equals(messageType)) {
            MediaInfoSignal signal = new MediaInfoSignal(json.toString(), _offsetTimeStamp, messageType);
            // A message with neither audio_on nor video_on is rejected and not stored; either flag
            // alone is enough, and user_id is optional.
            if (!json.has("audio_on") && !json.has("video_on")) {
                return false;
            }
            if (json.has("user_id")) {
                signal.setUserId(json.get("user_id").getAsString());
            }
            if (json.has("audio_on")) {
                signal.setAudioOn(json.get("audio_on").getAsBoolean());
            }
            if (json.has("video_on")) {
                signal.setVideoOn(json.get("video_on").getAsBoolean());
            }
            mMediaPublishSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp) {
        // Lower-bound searches on both ends keep signals with from <= offset < to; e.g. offsets
        // [2, 4, 4, 9] with from 4 and to 9 give indices 1 and 2.
        int fromIndex = SignalUtil.searchSignal(mMediaPublishSignals, fromOffsetTimeStamp, false);
        int endIndex = SignalUtil.searchSignal(mMediaPublishSignals, toOffsetTimeStamp, false);
        List<? extends Signal> list = SignalUtil.subList(mMediaPublishSignals, fromIndex, endIndex);
        if (list.size() > 0) {
            System.out.println();
        }
        return list;
    }

    @Override
    public void clear() {
        mMediaPublishSignals.clear();
    }
}
