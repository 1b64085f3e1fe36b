/*
 * Plain JUnit tests, without Robolectric, of SAEngine over recorded room files: all.json for the
 * room state plus two chat segments. The listener puts each signal batch into a blocking queue.
 * The test drives positions, a seek and queries, and reads the batches in the order the engine
 * sends them, each turned into "type@offset" strings.
 */
package com.zenberix.player.sae;

import com.zenberix.player.sae.file.MsgFileSegment;
import com.zenberix.player.sae.signal.Signal;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signal engine answers the player's position, seek and query calls from a recorded class. */
public class SAEngineTest {
    /**
     * A relative path, so the test must run with the project directory as its working directory.
     */
    static final File ROOM = new File("stubs/server/stubserver/player/data/room");

    private final SAEngine engine = new SAEngine();
    private final BlockingQueue<List<? extends Signal>> received = new LinkedBlockingQueue<>();

    /**
     * Two chat segments: chat_0.json covers 0 to 5, and chat_1.json covers 5 to 10.
     */
    static MsgFileSegment[] segments() {
        return new MsgFileSegment[]{
                new MsgFileSegment(0, 5, new File(ROOM, "chat_0.json")),
                new MsgFileSegment(5, 10, new File(ROOM, "chat_1.json"))};
    }

    /**
     * Turns signals into "type@offset" strings such as "message_send@3". Initial-state signals
     * show an offset of -1.
     */
    static List<String> texts(List<? extends Signal> signals) {
        List<String> list = new ArrayList<>();
        for (Signal s : signals) list.add(s.getMessageType() + "@" + s.getOffsetTimeStamp());
        return list;
    }

    /**
     * Waits up to 5 s for the next batch and fails if none comes. Each call takes exactly one
     * batch, so the assertions depend on the engine's send order.
     */
    private List<String> next() throws InterruptedException {
        List<? extends Signal> list = received.poll(5, TimeUnit.SECONDS);
        assertTrue("no answer from the engine", list != null);
        return texts(list);
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    @Test
    public void playsPositionsSeeksAndQueriesFromTheRecordedClass() throws Exception {
        engine.setOnSignalListener(new SAEngine.OnSignalListener() {
            @Override
            public void onSignalRecv(SAEngine e, List<? extends Signal> signals) {
                // The engine passes itself as the first listener argument.
                assertTrue(e == engine);
                received.add(signals);
            }
        });
        // prepare sends the initial state without any position call.
        engine.prepare(new File(ROOM, "all.json"), segments());

        // initial state: the whiteboard and its page
        List<String> initial = next();
        assertTrue(initial.toString(), initial.contains("doc_add@-1") && initial.contains("page_change@-1"));

        // the player reaches second 5: the window from the start to 4 brings the page change, the shape drawn then and the chat
        engine.updatePosition(5);
        List<String> room = next();
        assertTrue(room.toString(), room.contains("page_change@3") && room.contains("shape_add@4"));
        assertEquals("[message_send@1, message_send@3]", next().toString());

        // a seek clears first, then sends the whole chat and room state up to the new position
        engine.seekTo(7);
        // The seek first sends one clear signal stamped with the new position, 7. The chat up to 7
        // and the room state follow as separate batches.
        assertEquals("[mock_clear_cache@7]", next().toString());
        assertEquals("[message_send@1, message_send@3, message_send@6]", next().toString());
        List<String> state = next();
        assertTrue(state.toString(), state.containsAll(java.util.Arrays.asList(
                "user_in@0", "user_in@6", "doc_add@2", "page_change@3", "notice_change@5", "presenter_change@1", "media_publish@1")));

        // The shape query for document d1, page 1, returns the shapes at 4 and 6.
        engine.queryShapes("d1", 1);
        assertEquals("[shape_add@4, shape_add@6]", next().toString());
        engine.queryAllUsers();
        assertEquals("[user_in@0, user_in@6]", next().toString());

        // play goes on from the seek, with no second lost where a position report was missed
        engine.updatePosition(11);
        List<String> window = next();
        // The jump from 7 to 11 still delivers the page change at 8 and the chat message at 8.
        assertTrue(window.toString(), window.contains("page_change@8"));
        assertEquals("[message_send@8]", next().toString());
    }
}
