/*
 * Checks the app's data broadcast. RecordingManager subscribes to three actions and records every
 * delivery, and it throws on "boom" so that the error path runs. TestAppContext creates one
 * RecordingManager during init. startApp waits for that manager to receive the start broadcast
 * sent from the context's worker thread, then quits the thread. The second test shows that a
 * broadcast carries its action, flag and bundle, that unlisted actions are dropped, that
 * exceptions reach onError, and that nothing arrives after unregistering.
 */
package com.common.lib.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.common.lib.appcompat.AbstractManager;
import com.common.lib.appcompat.IAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class DataBroadcastTest {

    /** A manager that listens like the app's managers do, and keeps what reaches it. */
    static class RecordingManager extends AbstractManager {
        /**
         * Each entry is {action, flag, bundle}, or {"error", message, null} for a failure.
         */
        final List<Object[]> received = new ArrayList<>();

        @Override protected boolean registerReceiver() { return true; }
        @Override public void init() { }
        @Override public void release() { }

        /**
         * Only these three actions pass the filter, which is why ACTION_OTHER is never recorded.
         */
        @Override protected void setBroadcastFilter(IntentFilter filter) {
            filter.addAction("ACTION_APP_INITIALIZE_COMPLETE");
            filter.addAction("ACTION_LOGON");
            filter.addAction("boom");
        }

        @Override public void onReceive(String action, int flag, Bundle data) {
            // The exception is thrown so that its message comes back through onError as an "error"
            // entry.
            if ("boom".equals(action)) throw new IllegalStateException("boom");
            received.add(new Object[]{action, flag, data});
        }

        @Override public void onError(Exception e) {
            received.add(new Object[]{"error", e.getMessage(), null});
        }
    }

    static class TestAppContext extends IAppContext {
        RecordingManager manager;

        TestAppContext() { super(RuntimeEnvironment.getApplication()); }

        @Override protected boolean showLog() { return false; }
        @Override protected void initSetting() { }
        @Override protected void initDB() { }
        /**
         * startApp reads manager right after the constructor returns, so init has already run by
         * then.
         */
        @Override protected void init() { manager = new RecordingManager(); }
        @Override protected void asyncInit() { }
        @Override public void release() { }
    }

    /** Starts the app context and waits for its start broadcast from the worker thread. */
    private static TestAppContext startApp() throws InterruptedException {
        TestAppContext app = new TestAppContext();
        // Up to 200 passes of 10 ms each, about two seconds, stopping as soon as anything has been
        // received.
        for (int i = 0; i < 200 && app.manager.received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The worker thread is quit so that it does not outlive the test.
        app.handlerThread.quit();
        return app;
    }

    @Test
    public void theAppsStartBroadcastReachesAManagerItCreated() throws Exception {
        TestAppContext app = startApp();
        // The start broadcast arrives exactly once.
        assertEquals(1, app.manager.received.size());
        assertEquals("ACTION_APP_INITIALIZE_COMPLETE", app.manager.received.get(0)[0]);
        assertEquals(1048576, app.manager.received.get(0)[1]);
        assertNull(app.manager.received.get(0)[2]);
        assertTrue(app.initializeComplete);
    }

    @Test
    public void aBroadcastCarriesItsCodeAndBundleUntilTheListenerUnregisters() throws Exception {
        startApp();
        // A second manager created after startup also receives broadcasts. The app's own manager
        // still exists, but only this one is checked.
        RecordingManager manager = new RecordingManager();
        Bundle bundle = new Bundle();
        bundle.putString("message", "ok");
        IAppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048580, bundle);
        IAppContext.getBroadcast().sendBroadcast("ACTION_OTHER", 1048580, bundle);
        // "boom" makes onReceive throw, so the two recorded entries are ACTION_LOGON and an error.
        IAppContext.getBroadcast().sendBroadcast("boom", 1);
        // Deliveries go through the main looper, so they only arrive once it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, manager.received.size());
        assertEquals("ACTION_LOGON", manager.received.get(0)[0]);
        assertEquals(1048580, manager.received.get(0)[1]);
        assertEquals("ok", ((Bundle) manager.received.get(0)[2]).getString("message"));
        assertEquals("error", manager.received.get(1)[0]);

        manager.unregisterReceiver();
        IAppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048581);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, the count stays at 2.
        assertEquals(2, manager.received.size());
    }
}
