package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
