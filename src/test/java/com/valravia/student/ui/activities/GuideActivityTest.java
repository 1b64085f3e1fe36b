package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.app.AppServer;

/** The guide: its pictures from /startup/load_pic; the last page leads to login when logged off. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private StubServer server;

    @After
    public void close() throws Exception {
        server.stop();
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void theLastGuidePageOpensLogin() throws Exception {
        server = new StubServer();
        new AppServer().registerOn(server);
        server.start();
        waitFor(() -> AppContext.getInstance().initializeComplete);
        ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.mData.get(2).performClick();

        assertEquals(LogonActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
