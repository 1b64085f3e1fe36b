/*
 * Registers a host listener for iframe operations that records each operation and returns no
 * dialog. It then opens lesson 1003 and plays at real-time pace until the listener is called. The
 * test checks the operation's key and quiz id, that the video is paused at 3 s, and that only one
 * call arrived.
 */
package com.dralania.liveback.ui;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.listener.LiveBackIframeOperationActionListener;
import com.dralania.liveback.ui.listener.LiveBackProfessionalListener;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** An interaction marked in the lesson video (a question at 2 s) pauses it and reaches the host's listener. */
public class LiveBackInteractionTest extends ReplayTestBase {

    @Test
    public void pausesAtTheInteractionAndHandsItToTheHost() throws Exception {
        setUpSdk(false);
        final List<JsonObject> actions = new ArrayList<>();
        // Set after setUpSdk and before the screen opens, so the SDK holds it while the lesson
        // plays; returning null leaves the test only recording.
        LiveBackUiSDK.setLiveBackIframeOperationActionListener(new LiveBackIframeOperationActionListener() {
            @Override
            public BaseDialogFragment action(JsonObject operation, LiveBackProfessionalListener listener) {
                actions.add(operation);
                return null;
            }
        });
        final LiveBackActivity activity = open(lesson("1003", PBConstants.EntityType.VIDEO));
        playInRealTime("no interaction", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any recorded operation ends the wait.
                return !actions.isEmpty();
            }
        });
        assertEquals("iframe_operation_interactiveQuiz", actions.get(0).get("key").getAsString());
        // The quiz id sits under value, then data, in the operation's JSON.
        assertEquals("q-1003", actions.get(0).getAsJsonObject("value").getAsJsonObject("data").get("quizId").getAsString());
        assertFalse(activity.getVideoPlayer().isPlaying());
        assertEquals(3, activity.getVideoPlayer().getCurrentPosition());
        // Still one after the checks above, so the interaction was handed over only once.
        assertEquals(1, actions.size());
    }
}
