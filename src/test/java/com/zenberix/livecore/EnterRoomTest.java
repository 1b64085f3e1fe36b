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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class EnterRoomTest extends LiveRoomTestBase {

    @Test
    public void entersTheRoomAndQuits() {
        final LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);

        assertEquals(ROOM_ID, room.getRoomId());
        assertEquals("Demo live class", room.getRoomTitle());
        assertNotNull(room.getCurrentUser().getUserId());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return servers.room(ROOM_ID).onlineCount() == 1;
            }
        });
        assertNotNull(room.getPlayer());

        room.quitRoom();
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
        final LiveRoom[] launched = new LiveRoom[1];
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
        await(() -> launched[0] != null);
        assertEquals(ROOM_ID, launched[0].getRoomId());
        // a guest gets a generated user number, kept for the day
        assertTrue(launched[0].getCurrentUser().getNumber().length() > 10);
        assertNotNull(launched[0].getPlayer());
    }
}
