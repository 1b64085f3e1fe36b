/*
 * Runs without the shared test base. It starts its own stub server, logs in through UserApi, and
 * clears the AppContext singleton afterwards. The test follows the unread-message count from
 * PushManager to the nav-bar badge, then opens MessageActivity from the nav-bar action. It pages
 * the list until all 12 messages are loaded, checks that a click removes one red dot, and checks
 * that closing the screen stores the last message id and resets the badge.
 */
package com.valravia.student.ui.activities.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.manager.PushManager;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.app.AppServer;

/** Messages: the badge from the unread count, the cursor pages, unread marks against the last id. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private StubServer server;

    @After
    public void close() throws Exception {
        if (server != null) server.stop();
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Polls, letting the main looper run, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 s. Each round sleeps 20 ms of real time for background threads and
        // advances the looper 20 ms for posted and delayed work, and the final assert fails the
        // test if the deadline passed.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    /** Starts the app API replacement and logs the seed user in through the app's login call. */
    public static StubServer logIn() throws Exception {
        StubServer server = new StubServer();
        new AppServer().registerOn(server);
        server.start();
        // The app must finish its own setup before ServiceApi and UserApi are used.
        waitFor(() -> AppContext.getInstance().initializeComplete);
        ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test
        // Logs in with the seed user's mobile and password; the two trailing arguments are null.
        UserApi.loginAuth("13800001001", "abc12345", null, null);
        waitFor(() -> AppContext.getInstance().isLogon());
        return server;
    }

    /**
     * Counts red dots only among the rows currently laid out as children, not among all rows in
     * the adapter.
     */
    private static int dots(ListView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_message_red_dot).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    @Test
    public void badgeListPagesAndReadMarks() throws Exception {
        server = logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The seed user starts with 12 unread messages.
        waitFor(() -> PushManager.getInstance().getUnread_message_number() == 12);
        // The second nav-bar menu item shows that count as its tip text.
        waitFor(() -> "12".equals(main.get().navBarLayout.getMenuItem(1).getTipText()));

        ViewGroup actions = (ViewGroup) main.get().navBarLayout.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action);
        // Robolectric only records the started intent, so the test builds MessageActivity itself
        // from that intent.
        actions.getChildAt(1).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, open).setup();
        ListView list = ((com.valravia.student.ui.viewsupport.paginglistview.PagingListView)
                messages.get().findViewById(R.id.activity_message_list)).getListView();
        // The first page holds at least 10 messages, and the rest come only when the list is
        // scrolled down.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
        // scroll to the last message (the "more" footer below it can't be selected)
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        // Once headers and footers are subtracted, exactly 12 message rows remain, so the second
        // page arrived.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
        // Scrolls back to the top so the laid-out children start at the first message.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        int unread = dots(list);
        assertTrue(unread > 0);
        // Clicks the first message row after the headers, which should clear exactly one red dot.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unread - 1, dots(list));

        // Closing the message screen stores "12" as the last message id, and the unread count and
        // badge then drop to zero.
        messages.pause().stop().destroy();
        assertEquals("12", AppContext.getInstance().userSetting.getLastMessageId());
        waitFor(() -> PushManager.getInstance().getUnread_message_number() == 0);
        waitFor(() -> main.get().navBarLayout.getMenuItem(1).getTipText() == null);
        main.destroy();
    }
}
