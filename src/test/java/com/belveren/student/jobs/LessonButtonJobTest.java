/*
 * Logs in, opens course K2001's course centre with the live services on the stub server, opens the
 * first chapter if the course has chapters, and taps a lesson's live button. The button leads
 * through the entry screen, which finishes itself, to the live room screen, whose title comes from
 * the live services' answer.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.ui.activity.EnterLiveRoomActivity;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.util.ActivityJumper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.live.LiveServers;

/** A lesson's action button, as the course centre shows it, leads where the server's answer says. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixtavan.wenzaizhibo.liveplayer")
public class LessonButtonJobTest extends CourseJobsBase {

    @Override
    protected void moreServers(StubServer server) {
        // The live services join the stub server before it starts, and audio, camera and Bluetooth
        // permissions are granted to the application beforehand.
        new LiveServers().registerOn(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Opens the course centre and the first chapter, and answers its lessons' list. */
    protected RecyclerView openChapter(String clazz) throws Exception {
        ActivityJumper.courseCenter(clazz);
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        RecyclerView list = recycler(centre.findViewById(R.id.student_activity_course_center_recycler));
        // Waits until the adapter exists and holds at least two items.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A course with chapters shows one at index 1 and needs it opened to load lessons;
        // otherwise the lessons are already listed.
        if (adapter.getData().get(1) instanceof CourseCenterModel.Chapter) {
            CourseCenterModel.Chapter chapter = (CourseCenterModel.Chapter) adapter.getData().get(1);
            layout(list);
            // Header count plus 1 turns data index 1 into its adapter position.
            tap(list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView);
            waitFor(chapter::hasSubItem);
        }
        // Laid out again so the lesson rows the chapter added have bound views.
        layout(list);
        return list;
    }

    @Test
    public void liveButtonEntersTheRoomScreen() throws Exception {
        RecyclerView list = openChapter("K2001");
        TextView live = (TextView) findByText(list, "进入直播");
        tap(live);
        // Peeks without consuming, so next() below can take the same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        EnterLiveRoomActivity enter = next(null, EnterLiveRoomActivity.class);
        // The entry screen finishes once it has started the room.
        waitFor(enter::isFinishing);
        LiveRoomActivity room = next(null, LiveRoomActivity.class);
        assertEquals("Demo live class", ((TextView) room.findViewById(R.id.live_room_title_tv)).getText().toString());
        // Leaves the room before the test ends.
        room.getLiveRoom().quitRoom();
    }
}
