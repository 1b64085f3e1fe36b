package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.viewmodels.OnlineUserVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class OnlineUsersTest extends LiveRoomTestBase {

    @Test
    public void listsTeacherSelfAndOthersAndFollowsLeaving() {
        RawUser early = rawUser("s0", 0);
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        RawUser late = rawUser("s3", 0);
        OnlineUserVM users = room.getOnlineUserVM();
        users.getObservableOfOnlineUser().subscribe(list -> { });
        users.loadMoreUser();

        await(() -> users.getUserCount() == 4);
        assertEquals("t1", users.getUser(0).getNumber());
        assertEquals("s1", users.getUser(1).getNumber());
        assertEquals(teacher.id(), users.getUserById(teacher.id()).getUserId());
        assertEquals(early.id(), users.getUserById(early.id()).getUserId());

        late.socket.close(1000, null);
        await(() -> users.getUserCount() == 3);
        assertEquals(null, users.getUserById(late.id()));
    }
}
