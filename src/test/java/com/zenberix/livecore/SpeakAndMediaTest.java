package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.listener.OnSpeakApplyCountDownListener;
import com.zenberix.livecore.models.imodels.IMediaControlModel;
import com.zenberix.livecore.wrapper.listener.LPPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stream.StreamUrls;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class SpeakAndMediaTest extends LiveRoomTestBase {

    @Test
    public void raisedHandIsAnsweredByTheTeacher() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        final List<IMediaControlModel> answers = new CopyOnWriteArrayList<>();
        room.getSpeakQueueVM().getObservableOfSpeakResponse().subscribe(answers::add);
        final int[] ticks = new int[1];
        room.getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
            @Override
            public void onTimeCountDown(int elapsed, int total) {
                ticks[0]++;
            }

            @Override
            public void onTimeOut() {
            }
        });

        await(() -> teacher.has("speak_apply_req"));
        assertEquals("s1", teacher.get("speak_apply_req").getAsJsonObject("from").get("number").getAsString());
        teacher.send("{message_type:'speak_apply_res', speak_state:0, user:{id:'" + room.getCurrentUser().getUserId() + "'}}");
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isApplyAgreed());
        assertTrue(ticks[0] > 0);
    }

    @Test
    public void playsTheTeachersStreamAndAnnouncesOwnAudio() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        final List<Integer> played = new CopyOnWriteArrayList<>();
        room.getPlayer().addPlayerListener(new LPPlayerListener() {
            @Override
            public void onReadyToPlay(int playIndex) {
            }

            @Override
            public void onPlayAudioSuccess(int playIndex) {
                played.add(playIndex);
            }

            @Override
            public void onPlayVideoSuccess(int playIndex) {
            }

            @Override
            public void onPlayClose(int playIndex) {
            }
        });

        teacher.send("{message_type:'media_publish_trigger', audio_on:true, video_on:false, link_type:0, publish_index:0,"
                + " publish_server:{ip:'push.cdn.classlive.example', port:1935}, user:" + teacher.user + "}");
        await(() -> room.getPlayer().getChmUserStream().containsKey(Integer.parseInt(teacher.id())));
        await(() -> played.size() == 1);

        room.getRecorder().attachAudio();
        assertTrue(room.getRecorder().isAudioAttached());
        await(() -> teacher.has("media_publish"));
        assertTrue(teacher.get("media_publish").get("audio_on").getAsBoolean());
        assertEquals(room.getCurrentUser().getUserId(), teacher.get("media_publish").getAsJsonObject("user").get("id").getAsString());
    }

    @Test
    public void aStreamWithNoAddressTakesTheRoomsFailurePath() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        RawUser classmate = rawUser("s2", 0);
        final List<Integer> ready = new CopyOnWriteArrayList<>();
        room.getPlayer().setOnPlayReadyListener(ready::add);

        teacher.send("{message_type:'media_publish_trigger', audio_on:true, video_on:false, link_type:1, publish_index:0,"
                + " publish_server:{ip:'push.cdn.classlive.example', port:1935}, user:" + teacher.user + "}");
        await(() -> ready.contains(Integer.parseInt(teacher.id())));
        assertTrue(errors.isEmpty());

        classmate.send("{message_type:'media_publish_trigger', audio_on:true, video_on:false, link_type:1, publish_index:0,"
                + " publish_server:{ip:'', port:0}, user:" + classmate.user + "}");
        await(() -> !errors.isEmpty());
        assertEquals(-16, errors.get(0).getCode());
        assertFalse(ready.contains(Integer.parseInt(classmate.id())));
    }

    @Test
    public void aStreamUrlWithNoDashIsNamedByAllAfterItsPrefix() {
        assertEquals("teacher1001", StreamUrls.getStreamName("pullteacher1001"));
        assertEquals("s1", StreamUrls.getStreamName("pushs1-0"));
    }
}
