/*
 * Tests entering a live room through LiveSDK against the servers that LiveRoomTestBase starts.
 * They check the launched room's data, the server's online count, a launch by invite code, and how
 * a student follows the class between the parent room and group room 1002. Each test launches a
 * room and then polls with await, which also pumps the main looper, until the listener or the
 * server shows the expected state. Every room goes into rooms, so the base class quits any room
 * still open after the test.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class EnterRoomTest extends LiveRoomTestBase {

    @Test
    public void entersTheRoomAndQuits() {
        final LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);

        // enter has already waited for onLaunchSuccess, so the room id and title asked for here
        // are filled in by then.
        assertEquals(ROOM_ID, room.getRoomId());
        assertEquals("Demo live class", room.getRoomTitle());
        assertNotNull(room.getCurrentUser().getUserId());
        // The server takes the login in asynchronously, so the count is polled until it matches
        // rather than read once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return servers.room(ROOM_ID).onlineCount() == 1;
            }
        });
        assertNotNull(room.getPlayer());

        room.quitRoom();
        // isQuit is true as soon as quitRoom returns, but the server sees the client leave later,
        // hence the second wait for a count of zero.
        assertTrue(room.isQuit());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return servers.room(ROOM_ID).onlineCount() == 0;
            }
        });
    }

    @Test
    public void entersWithAnInviteCode() {
        // A one-element array lets the anonymous listener hand the room out, since a captured
        // local cannot be reassigned.
        final LiveRoom[] launched = new LiveRoom[1];
        // This overload takes no room id or sign, yet the room it launches is ROOM_ID, as the
        // assertion below checks; it is added to rooms so the base class quits it.
        rooms.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), "stu1001", "Guest",
                LPConstants.LPUserType.Student, "", new LPLaunchListener() {
                    @Override
                    public void onLaunchSuccess(LiveRoom room) {
                        launched[0] = room;
                    }

                    @Override
                    public void onLaunchError(LPError error) {
                    }

                    @Override
                    public void onLaunchSteps(int step, int total) {
                    }
                }));
        // onLaunchError records nothing, so a failed launch only shows up as await timing out
        // after 30 s.
        await(() -> launched[0] != null);
        assertEquals(ROOM_ID, launched[0].getRoomId());
        // a guest gets a generated user number, kept for the day
        assertTrue(launched[0].getCurrentUser().getNumber().length() > 10);
        assertNotNull(launched[0].getPlayer());
    }

    @Test
    public void followsTheClassBetweenTheParentRoomAndTheGroupRoom() {
        // a student of group room 1002 first sits in the parent room's class
        final LiveRoom room = enter(1002, "sign-1002", "s1", "Student One", LPConstants.LPUserType.Student);
        assertEquals(ROOM_ID, room.getRoomId());
        // await reads this list while the launch callbacks add to it, hence a copy-on-write list.
        final List<LiveRoom> relaunched = new CopyOnWriteArrayList<>();
        followSwitches(room, relaunched);

        // A teacher on its own socket (type 1) triggers the switch; room is still the same object,
        // and only its room id changes once the relaunch succeeds.
        rawUser(ROOM_ID, "t1", 1).send("{message_type:'class_switch_trigger'}");
        await(() -> relaunched.size() == 1);
        assertEquals(1002, room.getRoomId());
        // One user in each room: this student now in 1002, and t1 still in the parent room.
        await(() -> servers.room(1002).onlineCount() == 1 && servers.room(ROOM_ID).onlineCount() == 1);

        rawUser(1002, "t2", 1).send("{message_type:'class_switch_trigger'}");
        await(() -> relaunched.size() == 2);
        // After the second switch the student is back beside t1, so the parent room counts 2 while
        // t2 keeps 1002 at 1.
        assertEquals(ROOM_ID, room.getRoomId());
        await(() -> servers.room(ROOM_ID).onlineCount() == 2 && servers.room(1002).onlineCount() == 1);
    }

    @Test
    public void aGroupStudentLoggingInWhileTheClassIsSplitIsTakenToTheGroupRoom() {
        // The classmate logs in before the switch so that its received list shows when the server
        // has sent the switch out.
        RawUser classmate = rawUser(ROOM_ID, "s9", 0);
        rawUser(ROOM_ID, "t1", 1).send("{message_type:'class_switch_trigger'}");
        // Waiting for the classmate's class_switch makes sure the class is split before the
        // student logs in; otherwise the login could reach the server first and land in the parent
        // room.
        await(() -> classmate.has("class_switch"));

        LiveRoom room = enter(1002, "sign-1002", "s1", "Student One", LPConstants.LPUserType.Student);
        // The same launch that put the student in ROOM_ID in the test above lands in 1002 here,
        // because the class is split at login.
        assertEquals(1002, room.getRoomId());
        await(() -> servers.room(1002).onlineCount() == 1);
    }

    /**
     * As the room UI does: on a class switch, log in again where the class now is, and listen to
     * the new room's switches.
     */
    private static void followSwitches(final LiveRoom room, final List<LiveRoom> relaunched) {
        // The success callback subscribes again on the same room object, so the next switch is
        // followed too; each successful relaunch adds one entry, which the test counts.
        room.getObservableOfClassSwitch().subscribe(s -> room.switchRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSuccess(LiveRoom launched) {
                relaunched.add(launched);
                followSwitches(room, relaunched);
            }

            @Override
            public void onLaunchError(LPError error) {
            }

            @Override
            public void onLaunchSteps(int step, int total) {
            }
        }));
    }
}
