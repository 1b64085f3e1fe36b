/*
 * Base for end-to-end job tests. Before each test it starts a stub app server whose every host
 * goes through a recording dispatcher, clears static state left by an earlier test and waits for
 * AppContext. Subclasses walk screens with start and next, which remember their controllers so
 * that stopServer can tear them down; waitFor, call and paths wait on and inspect the recorded
 * calls.
 */
package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belveren.student.util.click.ButtonSlop;
import com.valravia.student.common.image.PictureLoaders;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.student.ui.utils.CountDownTimerUtil;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import stubserver.app.AppServer;

/**
 * The app's job tests begin as a new user does: the app API replacement runs,
 * MyApplication initialises, the launcher asks for the privacy consent and opens the login
 * screen. Each request to the app API is kept as its path and parameters (query and form).
 */
public abstract class AppJobsTestBase {
    protected static final String MOBILE = "13800001001", PASSWORD = "abc12345";
    protected StubServer stubServer;
    protected AppServer appServer;
    /**
     * Written from the server's threads and read by the test thread, hence a copy-on-write list;
     * each map holds the parameters plus a path entry.
     */
    protected final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        stubServer = new StubServer();
        appServer = new AppServer().registerOn(stubServer);
        Dispatcher recording = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> call = new HashMap<>();
                // The body is cloned so that reading it here leaves it whole for appServer's
                // dispatch.
                String path = request.getPath(), body = request.getBody().clone().readUtf8();
                int q = path.indexOf('?');
                // Query and form body are joined into one list of pairs: for /a?x=1 with body y=2
                // the string is x=1&y=2. With no query it starts with an empty pair, which the eq
                // > 0 test skips, as it does pairs without a key; a body value replaces a query
                // value of the same name.
                for (String pair : ((q < 0 ? "" : path.substring(q + 1)) + "&" + body).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) call.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
                }
                // Put last, so a parameter named path can't hide the request path.
                call.put("path", q < 0 ? path : path.substring(0, q));
                calls.add(call);
                return appServer.dispatch(request);
            }
        };
        // Every app API host shares the recording dispatcher, so calls land in one ordered list
        // whichever host they use.
        for (String host : AppServer.API_HOSTS) stubServer.register(host, recording);
        stubServer.start();
        // a fresh process: no token, taps or countdowns of an earlier test
        ServiceApi.getInstance().setAuthToken(null);
        clearStatic(ButtonSlop.class, "lastClickTimes");
        clearStatic(CountDownTimerUtil.class, "mInstance");
        // The null check comes first so that initializeComplete is never read from a missing
        // instance.
        waitFor(() -> AppContext.getInstance() != null && AppContext.getInstance().initializeComplete);
    }

    @After
    public void stopServer() throws Exception {
        Thread.sleep(200); // replies still on their way reach this test's server and context
        shadowOf(Looper.getMainLooper()).idle();
        // Screens are torn down in the order they were started; a failure of one doesn't stop the
        // others.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        stubServer.stop();
        // The context and image loaders are reset after the server stops, so the next test's
        // application builds its own.
        clearStatic(AppContext.class, "mInstance");
        PictureLoaders.reset();
    }

    /**
     * A SparseArray is emptied in place and kept; any other static value is set to null.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof SparseArray) ((SparseArray<?>) field.get(null)).clear();
        else field.set(null, null);
    }

    /** Forgets earlier taps: the double-tap guard keys on real time. */
    protected static void resetClickSlop() throws Exception {
        clearStatic(ButtonSlop.class, "lastClickTimes");
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper's clock by 150 ms so delayed posts run, then checks;
        // past 60 s the assertion fails and reports the call paths so far.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (condition.call()) return;
            assertTrue("timed out; calls: " + paths(), System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** The paths of the app API calls so far, in order. */
    protected List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Map<String, String> call : calls) paths.add(call.get("path"));
        return paths;
    }

    /** The last call to this path (null if none). */
    protected Map<String, String> call(String path) {
        Map<String, String> found = null;
        // Scans the whole list so that the latest matching call wins.
        for (Map<String, String> call : calls) if (path.equals(call.get("path"))) found = call;
        return found;
    }

    protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
        // The controller is remembered so that stopServer tears the screen down, and the looper is
        // idled once so work posted during setup has run.
        ActivityController<T> c = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the screen that `from` asked for, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> clazz) throws Exception {
        waitFor(() -> {
            Intent intent;
            // Intents with no component are peeked and dropped until an explicit one is next; the
            // condition is true once one exists.
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity(); // a system screen (the permission request) is passed over
            }
            return intent != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return start(clazz, intent);
    }

    /** The app from its launcher to the login screen: the splash and the privacy consent. */
    protected LogonActivity openLogin() throws Exception {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        // Three seconds of looper time pass the splash before the consent dialog's confirm is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        return next(launcher, LogonActivity.class);
    }

    /** Logs a seed user (1001 unless named) in on the password tab and opens the main screen. */
    protected MainActivity loginToMain() throws Exception {
        return loginToMain(MOBILE, PASSWORD);
    }

    protected MainActivity loginToMain(String mobile, String password) throws Exception {
        LogonActivity logon = openLogin();
        type(logon, R.id.fragment_login_pw_edit_phone, mobile);
        type(logon, R.id.fragment_login_pw_edit_pw, password);
        logon.findViewById(R.id.fragment_login_pw_btn_loginin).performClick();
        // Waits until the login screen finishes, after which the activity it started is taken up.
        waitFor(logon::isFinishing);
        return next(logon, MainActivity.class);
    }

    /** A finger's tap on the middle of a view, through its window: a view hidden or of no size takes none. */
    public static void touch(View view) {
        // A hidden or zero-sized view fails the assertion instead of silently taking no tap.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (10, 20) that is 100 by 40 is touched at
        // (60, 40).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and are 50 ms apart; they go through the root view, so
        // touch handling and listeners run as for a real tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
