/*
 * Gives each job test a fresh stub server with the pay and app services, a logged-in user, and
 * helpers that drive the app as a user would. Setup registers services, lets a subclass add its
 * own through moreServers(), starts the server, waits for initialization and logs in through the
 * login API. The helpers keep the main looper running while replies arrive on other threads:
 * waitFor() polls, next() and nextForResult() start the activity the app asked for, tap() clears
 * the repeated-tap guard, layout() binds list rows. Teardown stops the server and clears
 * process-wide singletons holding this test's app.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.image.PictureLoaders;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.app.AppServer;
import stubserver.pay.PayServer;

/** Starts the app and pay replacements, waits for MyApplication and logs a user in as the login page does. */
public abstract class CourseJobsBase {
    /**
     * Created anew for each test in startAndLogIn() and stopped in stop().
     */
    protected StubServer stubServer;
    protected AppServer appServer;
    protected PayServer payServer;
    /** The user who logs in: 1001 (one course), or 1003 (a running and an expired course, a dozen orders). */
    protected String mobile = "13800001001", password = "abc12345";

    @Before
    public void startAndLogIn() throws Exception {
        stubServer = new StubServer();
        // The pay service is made first because the app service is linked to it with withPay().
        payServer = new PayServer().registerOn(stubServer);
        appServer = new AppServer().registerOn(stubServer).withPay(payServer);
        // A subclass's services join before start, so they answer from the first request.
        moreServers(stubServer);
        stubServer.start();
        waitFor(() -> AppContext.getInstance().initializeComplete);
        // Logs in with the mobile and password fields, which a subclass may set in an instance
        // initializer, since those run before this method.
        UserApi.loginAuth(mobile, password, "86", null);
        // The login reply arrives on another thread; waitFor() idles the main looper until the app
        // counts as logged on.
        waitFor(() -> AppContext.getInstance().isLogon());
    }

    /** Registers the other replacements a job needs, before the server starts. */
    protected void moreServers(StubServer server) throws Exception {
    }

    @After
    public void stop() throws Exception {
        stubServer.stop();
        // Clears the tap times so the next test's first tap is not taken as a repeat.
        clearTaps();
        // the user's database stays open under its name for the next test's app: close it, as a logoff does
        if (AppContext.getInstance().userDB != null) AppContext.getInstance().userDB.close();
        // process-wide singletons outlive the test's application: its context, and the token of its server
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        instance = com.valravia.student.common.ServiceApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and the local broadcasts, whose receivers (this test's activities) would answer the next test's broadcasts
        instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and the download manager, whose network receiver is registered with this test's application
        instance = com.belveren.student.manager.VideoDownloadManager.class.getDeclaredField("manager");
        instance.setAccessible(true);
        instance.set(null, null);
        // and the picture loaders, which the app set up with this test's application
        PictureLoaders.reset();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 30 s deadline. Each round idles the main looper before checking, so work already
        // posted runs first; past the deadline the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The activity the app (a route, or `from`) started last, started as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> clazz) {
        // With no `from`, the intent comes from the application's queue, where routes started
        // without an activity land; either way it is taken off the queue.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent, brought up and made visible, so its views are shown and
        // can be tapped.
        return Robolectric.buildActivity(clazz, intent).setup().visible().get();
    }

    /** The activity `from` started for a result, started as the system would. */
    protected static <T extends Activity> T nextForResult(Activity from, Class<T> clazz) throws Exception {
        // Peeks until the request appears, then takes it off the queue; unlike next(), the
        // activity is not made visible.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** Hands the result `from` finished with back to `to`, as the system does. */
    protected static void returnResult(Activity from, Activity to) {
        // Gives `to` the result code and data that `from` set, under `from`'s intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static View findByText(View root, String text) {
        // Depth-first search for the first shown TextView whose text contains `text` as a
        // substring; returns null when none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap, a while after the last one (the app drops a repeated tap within a second). */
    protected static void tap(View view) throws Exception {
        // performClick() returns true only when a click listener ran, so a view without one fails
        // the assertion.
        clearTaps();
        assertTrue(view.performClick());
    }

    private static void clearTaps() throws Exception {
        // The tap guard's times are a static SparseArray on ButtonSlop; emptying it makes the next
        // tap count as the first.
        Field last = com.belveren.student.util.click.ButtonSlop.class.getDeclaredField("lastClickTimes");
        last.setAccessible(true);
        ((android.util.SparseArray<?>) last.get(null)).clear();
    }

    /** Lays the list out so that its rows are bound. */
    protected static void layout(View list) {
        View root = list.getRootView();
        // Measures the whole window at exactly 1080 by 10000 pixels, far taller than a screen, so
        // most rows get a view holder; the idle then runs what the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 10000);
        ShadowLooper.idleMainLooper();
    }

    /** The list itself, or the first list inside a view (a RefreshRecyclerView). */
    protected static RecyclerView recycler(View view) {
        // Depth-first; returns null when the view holds no list.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static int count(RecyclerView list) {
        // The adapter's own count, which for a BaseQuickAdapter also counts header and footer
        // views, unlike getData().size().
        return list.getAdapter().getItemCount();
    }
}
