/*
 * Starts the app against a stub server that serves the player and replay services, waits for it to
 * finish initializing, logs user 7 on, reports Wi-Fi, and records every local offline-download
 * broadcast in events. Subclasses build a lesson with lesson(), hand it to the download manager
 * with queue() or download(), and poll with waitUntil(), which idles the main looper between
 * checks. After each test the receiver is unregistered, downloads are deleted and the manager
 * released, the server stopped, and the app context and picture loaders reset so the next test
 * starts fresh.
 */
package com.belveren.student;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.model.DownloadModel;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.image.PictureLoaders;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineCourse;
import com.valravia.student.model.OfflineVideo;
import com.valravia.student.model.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import stubserver.player.PlayerServices;
import stubserver.player.ReplayService;

/**
 * The download jobs under MyApplication: a logged-in user (uid 7) on Wi-Fi, the replay's download
 * information and files from the player replacement servers, the download broadcasts recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DownloadTestBase {
    /**
     * The course number shared by lesson(), which derives the course key from it with type 4, and
     * queue(), which files the task under a course of that number and type 4.
     */
    protected static final String COURSE = "course-9";
    /**
     * One server per test instance: started in startApp() once every service, including those from
     * register(), is on it, and stopped in stopApp().
     */
    protected final StubServer server = new StubServer();
    protected PlayerServices player;
    /**
     * Actions in arrival order, duplicates kept and never cleared during a test, so a check sees
     * every broadcast since setup.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is kept; the intent's extras are not recorded.
            events.add(intent.getAction());
        }
    };

    @Before
    public void startApp() throws Exception {
        // Both services are built on the server before it starts, and register() runs before start
        // too, so a test's extra services are in place before any request.
        player = new PlayerServices(server);
        new ReplayService(server);
        register(server);
        server.start();
        // Polls up to 100 times at 20 ms, about 2 s, for the app's initialization; if it never
        // completes the loop just ends and setup goes on without failing.
        for (int i = 0; i < 100 && !AppContext.getInstance().initializeComplete; i++) {
            Thread.sleep(20);
        }
        // Runs what initialization posted to the main looper before the user logs on.
        shadowOf(Looper.getMainLooper()).idle();
        UserAccount account = new UserAccount();
        account.uid = 7;
        // Uid 7 here matches the "7" that lesson() and queue() write as the user of each video and
        // task.
        AppContext.getInstance().onLogon("token", account);
        // The download manager sees a connected Wi-Fi network before any lesson is queued.
        network(ConnectivityManager.TYPE_WIFI);
        // the app drops a tap on a view id tapped within a second, in any test before
        Field taps = com.belveren.student.util.click.ButtonSlop.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((android.util.SparseArray<?>) taps.get(null)).clear();
        IntentFilter filter = new IntentFilter();
        // Builds the seven actions, e.g. "ACTION_OFFLINE_DOWNLOAD_COMPLETE", the one download()
        // waits for.
        for (String s : new String[]{"START", "STOP", "FAILED", "COMPLETE", "PROGRESS", "DELETE_TASK", "STATE_CHANGE"}) {
            filter.addAction("ACTION_OFFLINE_DOWNLOAD_" + s);
        }
        // Registered with the local broadcast manager, so only broadcasts sent through it are
        // recorded; stopApp() unregisters it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(recorder, filter);
    }

    /** Further replacement servers of a test. */
    protected void register(StubServer server) throws Exception {
    }

    @After
    public void stopApp() throws Exception {
        // The receiver goes first, so the cleanup's own broadcasts do not land in the list; all
        // downloads are then deleted before the manager is released.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(recorder);
        VideoDownloadManager.getInstance().deleteAll();
        VideoDownloadManager.getInstance().release();
        server.stop();
        // The static app context is cleared by reflection so the next test does not reuse this
        // test's instance.
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PictureLoaders.reset();
    }

    /** The connectivity broadcast the download manager follows. */
    protected void network(int type) {
        // The shadow connectivity service reports an active, connected, available network of the
        // given type, with subtype 0.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Creates the download manager, if it does not exist yet, before the broadcast, so its
        // network receiver is registered and hears it.
        VideoDownloadManager.getInstance();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast, which waits on the main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A lesson of the replay room 7001, as the download dialog lists it. */
    protected OfflineVideo lesson(String sectionId) {
        OfflineVideo video = new OfflineVideo();
        video.sectionId = sectionId;
        video.title = "第一讲";
        video.room_no = "7001";
        video.sign = "sign-7001";
        video.expireTime = -1;
        video.chapterId = "chapter-1";
        video.chapterIndex = 1;
        video.chapterTitle = "基础";
        video.index = 1;
        video.type = 1;
        video.showTitle = false;
        video.userNumber = "7";
        // The course key comes from the shared course number and type 4, the same type queue()
        // files the task under.
        video.courseKey = OfflineVideoManager.getInstance().getCourseKey(COURSE, 4);
        return video;
    }

    /** Queues the lesson the way the download dialog does (type 4, with its course). */
    protected void queue(OfflineVideo video) {
        OfflineCourse course = new OfflineCourse();
        course.number = COURSE;
        course.title = "精品课";
        course.courseType = 4;
        course.expireTime = -1;
        DownloadModel model = new DownloadModel();
        // The task id is the lesson's section id, so each section is one task.
        model.taskId = video.sectionId;
        model.title = video.title;
        model.user = "7";
        model.type = 4;
        // The lesson and its course travel in a map under the keys "object" and "course", with the
        // type repeated as "download_type".
        Map<String, Object> object = new HashMap<>();
        object.put("object", video);
        object.put("course", course);
        object.put("download_type", 4);
        model.object = object;
        // Hands over a one-task list and returns without waiting; download() is the variant that
        // waits for the end.
        VideoDownloadManager.getInstance().addModel(Collections.singletonList(model));
    }

    /** Downloads the lesson to the end. */
    protected void download(OfflineVideo video) throws Exception {
        queue(video);
        // Waits up to 10 s; the message is built once, right after queuing, so it shows the events
        // recorded up to then.
        waitUntil("not complete: " + events, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
            }
        });
    }

    /** A finger's tap on a view that is shown and has a size: the view, or the nearest one around it that takes taps, is clicked. */
    protected static void tap(View view) {
        // A hidden view, or one never laid out (zero width or height), fails here instead of being
        // clicked.
        assertTrue(view + " can't be tapped", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(String failure, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one already true returns without idling;
        // otherwise 200 rounds of a 50 ms sleep and a main-looper idle, about 10 s, end in
        // fail(failure).
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail(failure);
    }
}
