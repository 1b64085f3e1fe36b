/*
 * Serves message signals from a list of segment files, keeping only the segment that covers the
 * requested end offset, plus the one before it, parsed into a MessageSignalSelector.
 * getAllMessages reloads only when the covering segment changes, and then slices the loaded
 * messages by offset. close clears the selector but leaves mCurrentSegmentIndex set.
 */
package com.zenberix.player.sae.file;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.zenberix.player.sae.signal.MessageSignalSelector;
import com.zenberix.player.sae.signal.Signal;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MsgSignalFile {

    private Gson gson;
    private MessageSignalSelector mSignalSelector;
    private MsgFileSegment[] mMsgFileSegments;
    /**
     * Index of the segment currently loaded; -1 means none, so the first query that finds a
     * segment always loads it.
     */
    private int mCurrentSegmentIndex;

    public MsgSignalFile(MsgFileSegment[] msgFileSegments) {
        gson = new Gson();
        mSignalSelector = new MessageSignalSelector();
        mMsgFileSegments = msgFileSegments;
        mCurrentSegmentIndex = -1;
    }

    public void close() {
        mSignalSelector.clear();
    }

    /**
     * Reads the segment file as a JSON array and feeds each element to the selector; a null
     * segment is skipped.
     */
    private void loadSegment(MsgFileSegment segment) throws IOException {
        if (segment == null) {
            return;
        }
        JsonReader reader = gson.newJsonReader(new FileReader(segment.localFile));
        reader.beginArray();
        while (reader.hasNext()) {
            _dispatchSignals(reader);
        }
        reader.endArray();
        reader.close();
    }

    private void _dispatchSignals(JsonReader reader) throws IOException {
        JsonElement elem = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(elem instanceof JsonObject)) {
            return;
        }
        JsonObject obj = (JsonObject) elem;
        // Elements that are not objects, or that lack message_type or offset_timestamp, are
        // skipped without error.
        if (!obj.has("message_type")) {
            return;
        }
        if (!obj.has("offset_timestamp")) {
            return;
        }
        String messageType = obj.get("message_type").getAsString();
        int timestamp = obj.get("offset_timestamp").getAsInt();
        mSignalSelector.doSelector(messageType, timestamp, obj);
    }

    public List<? extends Signal> getAllMessages(int startOffset, int endOffset) {
        if (mMsgFileSegments == null) {
            return Collections.emptyList();
        }
        int targetSegment = findIndexOfOffset(endOffset);
        if (targetSegment >= 0 && targetSegment != mCurrentSegmentIndex) {
            mSignalSelector.clear();
            mCurrentSegmentIndex = targetSegment;
            try {
                // The previous segment is loaded as well, so slices that reach back before this
                // segment's range still see its messages.
                if (mCurrentSegmentIndex > 0) {
                    loadSegment(mMsgFileSegments[mCurrentSegmentIndex - 1]);
                }
                loadSegment(mMsgFileSegments[mCurrentSegmentIndex]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When no segment matches (index -1), the current contents are sliced unchanged.
        return mSignalSelector.slice(startOffset, endOffset);
    }

    /**
     * Picks the first segment whose endOffset is at least offset and above the previous segment's,
     * and maps anything past the last end to the last segment. With ends 100, 200 and 300, an
     * offset of 50 gives 0, 150 gives 1 and 350 gives 2. At i = 0 the final test fails on its
     * first comparison, so i - 1 is never read. Returns -1 when nothing matches, as with an empty
     * array.
     */
    private int findIndexOfOffset(int offset) {
        for (int i = 0; i < mMsgFileSegments.length; i++) {
            if (i == 0) {
                if (offset <= mMsgFileSegments[i].endOffset) {
                    return i;
                }
            }
            if (i == mMsgFileSegments.length - 1) {
                if (offset > mMsgFileSegments[i].endOffset) {
                    return i;
                }
            }
            if (offset <= mMsgFileSegments[i].endOffset && offset > mMsgFileSegments[i - 1].endOffset) {
                return i;
            }
        }
        return -1;
    }
}
