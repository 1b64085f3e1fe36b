/*
 * Pins down how SignalFile and MsgSignalFile pick signals for a time window, using the fixture
 * room and the texts and segments helpers from SAEngineTest. Each expected string is the texts
 * rendering of one call's result, in order. The first test opens a SignalFile, runs every query on
 * it, and closes it in finally. The second reads chat that is split over segments and then closes
 * the reader.
 */
package com.zenberix.player.sae;

import com.zenberix.player.sae.file.MsgSignalFile;
import com.zenberix.player.sae.file.SignalFile;
import com.zenberix.player.sae.signal.DocSignal;

import org.junit.Test;

import java.io.File;

import static com.zenberix.player.sae.SAEngineTest.ROOM;
import static com.zenberix.player.sae.SAEngineTest.segments;
import static com.zenberix.player.sae.SAEngineTest.texts;
import static org.junit.Assert.assertEquals;

/** The rules the engine rests on: which signals a time window selects. */
public class SignalSelectionTest {

    @Test
    public void windowsTakeEventsFromStartUpToEndAndTheStateInForceAtTheEnd() throws Exception {
        // open() must come before any query, and the finally block closes the file even when an
        // assertion fails.
        SignalFile file = new SignalFile(new File(ROOM, "all.json"));
        file.open();
        try {
            // events in [6, 8): the student's entry; the latest count and page at 8
            assertEquals("[user_count_change@6, user_in@6, page_change@8, notice_change@5]",
                    texts(file.getAllSignals(6, 8, false)).toString());
            // shapes of one page: adds and deletes in time order
            assertEquals("[shape_add@6, shape_del@7]", texts(file.getAllShapes("d1", 1, 5, 8)).toString());
            // A page with no shapes anywhere in the span 0 to 9 gives an empty result.
            assertEquals("[]", texts(file.getAllShapes("d1", 2, 0, 9)).toString());
            // At time 5 the page in force is page 1 of document d1.
            DocSignal page = (DocSignal) file.getCurrentDoc(5);
            assertEquals("d1", page.getDocId());
            assertEquals(1, page.getPage());
            // before any page change the whiteboard is shown
            assertEquals("0", ((DocSignal) file.getCurrentDoc(0)).getDocId());
            // The user who entered at exactly 6 is not listed. Only the entry at 0 counts, so the
            // user list at a time leaves out entries made at that instant.
            assertEquals("[user_in@0]", texts(file.getAllUsers(6)).toString());
        } finally {
            file.close();
        }
    }

    @Test
    public void chatIsReadFromTheSegmentThatHoldsTheWindowEnd() {
        // segments() supplies the chat's segment files. The reader is closed at the end of the
        // test.
        MsgSignalFile chat = new MsgSignalFile(segments());
        assertEquals("[message_send@1]", texts(chat.getAllMessages(0, 3)).toString());
        // a window in the second segment still sees the end of the first
        assertEquals("[message_send@3, message_send@6]", texts(chat.getAllMessages(2, 7)).toString());
        // A window end past the last message still finds the final segment and its message at 8,
        // while the message at 6 falls before the start 7.
        assertEquals("[message_send@8]", texts(chat.getAllMessages(7, 20)).toString());
        chat.close();
    }
}
