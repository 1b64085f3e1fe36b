/*
 * Tests the online-user list of a room's view model. With the page size cut to 2, the four users
 * (three raw participants and this student) arrive over two pages, the teacher first and the
 * current user second. A user who joins later is then added and removed again when it leaves.
 * pageSize is a static field, so it is restored in finally to keep other tests on the normal size.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.viewmodels.OnlineUserVM;
import com.zenberix.livecore.viewmodels.impl.LPOnlineUsersViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class OnlineUsersTest extends LiveRoomTestBase {

    @Test
    public void listsTeacherSelfAndOthersPageByPageAndFollowsComingAndLeaving() {
        int pageSize = LPOnlineUsersViewModel.pageSize;
        // With pages of 2, the four users need the page that comes with the launch and one
        // loadMoreUser.
        LPOnlineUsersViewModel.pageSize = 2;
        try {
            // The three raw users log in before enter, so they are already in the room when it
            // launches.
            RawUser early = rawUser("s0", 0);
            RawUser teacher = rawUser("t1", 1);
            RawUser third = rawUser("s2", 0);
            LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
            OnlineUserVM users = room.getOnlineUserVM();
            users.getObservableOfOnlineUser().subscribe(list -> { });
            // a teacher already in the room is on the room's active user list
            room.getSpeakQueueVM().requestActiveUsers();

            // the first page (two users) comes with the launch, the next one when asked for
            users.loadMoreUser();
            // Four users are t1, s1, s0 and s2; only the first two positions are fixed, and the
            // rest are checked by id.
            await(() -> users.getUserCount() == 4);
            assertEquals("t1", users.getUser(0).getNumber());
            assertEquals("s1", users.getUser(1).getNumber());
            assertEquals(teacher.id(), users.getUserById(teacher.id()).getUserId());
            assertEquals(early.id(), users.getUserById(early.id()).getUserId());
            assertEquals(third.id(), users.getUserById(third.id()).getUserId());

            RawUser late = rawUser("s3", 0);
            await(() -> users.getUserCount() == 5);
            // Code 1000 is a normal close; the server drops the user and the list falls back to
            // four.
            late.socket.close(1000, null);
            await(() -> users.getUserCount() == 4);
            assertNull(users.getUserById(late.id()));
        } finally {
            LPOnlineUsersViewModel.pageSize = pageSize;
        }
    }
}
