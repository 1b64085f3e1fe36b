/*
 * Checks that a restart by a logged-in user on wifi sends an app_start event carrying that user to
 * the stub analytics server. The test logs on in a first run, then simulates a new process by
 * releasing the SDK, clearing the AppContext singleton and calling the application's onCreate
 * again. The server's recorded events are then searched for app_start.
 */
package com.valravia.student.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;

/** Analytics: the app's start reports its user to the Hubble replacement through the SDK's queue. */
@RunWith(RobolectricTestRunner.class)
public class HubbleManagerTest {
    /**
     * Null only when the test failed before creating it, which close checks.
     */
    private StubServer server;

    @After
    public void close() throws Exception {
        if (server != null) server.stop();
        endProcess();
    }

    /** What ends with the process: the app's context and the SDK's queue in memory. */
    private static void endProcess() throws Exception {
        // Releasing drops the SDK's in-memory queue so that the restarted application sets it up
        // afresh.
        HubbleStatisticsSDK.release();
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The same 60 s poll as in the other tests, but it idles before sleeping, so a condition met
     * by tasks already queued is seen without a wait.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // replies arrive on the main thread
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static JSONObject appStart(HubbleServer hubble) {
        // Returns the first recorded event whose event_id is app_start, or null while none has
        // arrived.
        return hubble.events.stream().filter(e -> "app_start".equals(e.getString("event_id"))).findFirst().orElse(null);
    }

    @Test
    public void theNextStartOfALoggedInUserOnWifiPostsAppStart() throws Exception {
        HubbleServer hubble = new HubbleServer();
        server = hubble.registerOn(new StubServer());
        server.start();
        waitFor(() -> AppContext.getInstance().initializeComplete);
        UserAccount account = new UserAccount();
        account.uid = 8;
        AppContext.getInstance().onLogon("token", account);

        // the process ends and starts again, on wifi, with the account stored
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is set before the restart so that the new onCreate sees wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        endProcess();
        RuntimeEnvironment.getApplication().onCreate();

        // (screens of earlier tests in this process may still report their own events)
        waitFor(() -> appStart(hubble) != null && HubbleStatisticsSDK.getDaoSession().getMessageDao().count() == 0);
        JSONObject start = appStart(hubble);
        // The user id is the uid 8 set at logon, sent as a string.
        assertEquals("8", start.getString("user_id"));
        assertEquals("zhikaotong", start.getString("app_type"));
        assertEquals("2", start.getString("user_role"));
    }
}
