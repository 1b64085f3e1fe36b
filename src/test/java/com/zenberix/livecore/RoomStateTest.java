/*
 * Tests room-wide state as one client sees it against the server. It covers a teacher starting and
 * ending the class, a student being refused, announcements, the user count, a roll call answered
 * from its listener, and a second login of the same user ending the first. Events are gathered
 * from the room's observables and listeners into copy-on-write lists and then awaited. Room errors
 * are read from the errors list that the base class fills.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.listener.OnPhoneRollCallListener;
import com.zenberix.livecore.models.imodels.IAnnouncementModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomUserCountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class RoomStateTest extends LiveRoomTestBase {

    @Test
    public void teacherStartsAndEndsTheClass() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        RawUser student = rawUser("s2", 0);
        final List<String> starts = new CopyOnWriteArrayList<>();
        // Subscribed before the request so that the start event cannot be missed.
        room.getObservableOfClassStart().subscribe(starts::add);

        room.requestClassStart();
        await(() -> starts.size() == 1);
        assertTrue(room.isClassStarted());
        assertTrue(servers.room(ROOM_ID).isStarted());
        // The raw student's own socket gets class_start too.
        await(() -> student.has("class_start"));

        room.requestClassEnd();
        await(() -> !room.isClassStarted());
        // Checked without a wait: the server's state is expected to be ended by the time the
        // client has seen the class end.
        assertFalse(servers.room(ROOM_ID).isStarted());
    }

    @Test
    public void onlyTheTeacherMayStartTheClass() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        room.requestClassStart();
        // Read without await, so the refusal must already be in errors when requestClassStart
        // returns; the server never sees a start.
        assertEquals(-13, errors.get(0).getCode());
        assertFalse(servers.room(ROOM_ID).isStarted());
    }

    @Test
    public void announcementsUserCountAndRollCall() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        final List<IAnnouncementModel> notices = new CopyOnWriteArrayList<>();
        final List<LPResRoomUserCountModel> counts = new CopyOnWriteArrayList<>();
        room.getObservableOfAnnouncementChange().subscribe(notices::add);
        room.getObservableOfUserNumberChange().subscribe(counts::add);
        final int[] rollCall = new int[1];
        room.setOnRollCallListener(new OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int duration, RollCall call) {
                rollCall[0] = duration;
                // Answering the roll call is what makes the teacher receive roll_call_res.
                call.call();
            }

            @Override
            public void onRollCallTimeOut() {
                rollCall[0] = -1;
            }
        });

        room.requestAnnouncement();
        await(() -> notices.size() == 1);
        assertEquals("Welcome to the class", ((LPResRoomNoticeModel) notices.get(0)).content);

        RawUser teacher = rawUser("t1", 1);
        // s1 and the teacher make 2; the last value is checked because earlier counts may arrive
        // first.
        await(() -> !counts.isEmpty() && counts.get(counts.size() - 1).userCount == 2);
        teacher.send("{message_type:'notice_change_trigger', content:'Homework: page 3', link:''}");
        await(() -> notices.size() == 2);
        assertEquals("Homework: page 3", ((LPResRoomNoticeModel) notices.get(1)).content);

        teacher.send("{message_type:'roll_call_trigger', duration:30}");
        await(() -> teacher.has("roll_call_res"));
        // The duration passed to onRollCall is the 30 from the teacher's trigger.
        assertEquals(30, rollCall[0]);
    }

    @Test
    public void aSecondLoginOfTheSameUserEndsThisOne() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        // Logs in again as s1 from a raw socket; this room then reports error -12 to its listener.
        rawUser("s1", 0);
        await(() -> !errors.isEmpty());
        assertEquals(-12, errors.get(0).getCode());
    }
}
