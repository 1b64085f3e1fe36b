/*
 * Base for the replay tests. Before each test it starts a stub server with the player, replay and
 * statistics services, reports Wi-Fi, and clears the lock flag and play history. After each test
 * it destroys the screen, clears the SDK and statistics store, and stops the server. Tests call
 * setUpSdk, then lesson for a signed item, then enter or open; open keeps its controller for
 * teardown. The three wait helpers differ in the main looper's clock: waitInRealTime keeps it
 * still, waitUntil moves it 50 ms per step, and playInRealTime moves it with the wall clock.
 */
package com.dralania.liveback.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.listener.LiveBackEnterListener;
import com.dralania.liveback.ui.manager.LiveBackPlayHistoryManager;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.LiveBackParam;
import com.dralania.liveback.ui.view.LiveBackPlayerView;
import com.dralania.liveback.ui.presenter.LiveBackControlPresenter;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.player.SurfaceViewWithSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.valravia.student.common.image.ImageLoaderInitializer;
import com.valravia.student.common.image.PictureLoaders;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;
import stubserver.player.PlayerServices;
import stubserver.player.ReplayService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replay as the app's EnterLiveBackActivity opens it: the SDK set up with the app's
 * parameters, LiveBackUiSDK.enterLiveBack with one lesson, on Wi-Fi, against the player and replay
 * replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceViewWithSurface.class, qualifiers = "land")
public abstract class ReplayTestBase {
    /**
     * Used both as the SDK's partnerId and in signing each lesson, so the two always agree.
     */
    protected static final long PARTNER_ID = 53864840;
    protected static final String USER = "20001";
    /**
     * Built per test instance, since JUnit creates one per test method; started in startServers
     * and stopped in stopServers.
     */
    protected final StubServer server = new StubServer();
    protected PlayerServices player;
    protected ReplayService replay;
    protected HubbleServer hubble;
    /**
     * Filled by enter()'s listener in callback order; tests clear it between calls and read index
     * 0.
     */
    protected final List<String> enterEvents = new ArrayList<>();
    /**
     * Set by open(); null when a test only calls enter(), and then teardown skips it.
     */
    protected ActivityController<LiveBackActivity> controller;

    @Before
    public void startServers() throws Exception {
        // animations off, as on a test device (Robolectric turns them on again after the test): while one runs,
        // Robolectric moves the looper clock (the player's clock) a frame at a time within one idle(), so the
        // danmaku's 4 s fade (at once and every 9 s of real time, also from the screens of earlier tests, whose
        // danmaku timers outlive them) played the video on 4 s in setup() or in any wait
        ValueAnimator.setDurationScale(0);
        player = new PlayerServices(server);
        replay = new ReplayService(server);
        hubble = new HubbleServer();
        hubble.registerOn(server);
        // Started only after every service is registered on it.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderInitializer.initialize(app); // as the app's start does
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported as the active one in every test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A static flag, so a value left by an earlier test would otherwise carry into this one.
        LiveBackControlPresenter.isLocked = false;
        // the replay's database outlives a test in this JVM: no position is kept from another test
        new LiveBackPlayHistoryManager(app).delete(LiveBackPlayHistoryManager.PlayHistoryDeleteType.All, null);
    }

    @After
    public void stopServers() throws Exception {
        if (controller != null) {
            // Torn down in lifecycle order, before server.stop() below.
            controller.pause().stop().destroy();
        }
        LiveBackUiSDK.clear();
        // getDaoSession is null when the statistics SDK was never set up; otherwise stored
        // messages are dropped so none carry into the next test.
        if (HubbleStatisticsSDK.getDaoSession() != null) HubbleStatisticsSDK.getDaoSession().getMessageDao().deleteAll();
        server.stop();
        PictureLoaders.reset();
    }

    /** The SDK's parameters as EnterLiveBackActivity gives them. */
    protected void setUpSdk(boolean canMarkPoint) {
        // canMarkPoint is the only parameter tests vary; courseNumber course-1 is what
        // LiveBackHistoryTest reads back from the history.
        LiveBackUiSDK.initPBDeployType(LPConstants.LPDeployType.Product);
        LiveBackUiSDK.setLiveBackParam(new LiveBackParam.Builder()
                .partnerId(PARTNER_ID)
                .courseNumber("course-1")
                .isOffline(false)
                .isCircle(true)
                .clientType(PBConstants.ClientType.JinYou)
                .userId(USER)
                .deviceId("device-1")
                .canMarkPoint(canMarkPoint)
                .isAllowBackgroundPlay(true)
                .isShowCatalogBtn(false)
                .isShowDownloadBtn(true)
                .build());
    }

    /** A lesson signed for the replay's user, as the course API hands it out. */
    protected LiveBackItem lesson(String roomNo, PBConstants.EntityType type) {
        LiveBackItem item = new LiveBackItem();
        // Unix seconds taken now, so with expiresIn 3600 each lesson's signature is fresh whenever
        // the test builds it.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        item.playParams.roomNo = roomNo;
        item.playParams.userNumber = USER;
        item.playParams.timestamp = ts;
        item.playParams.expiresIn = "3600";
        item.playParams.isEncrypted = "0";
        item.playParams.lessonId = "lesson-" + roomNo;
        // Signed by the player stub from the same room, user, time, expiry and partner that the
        // item and the SDK carry.
        item.playParams.sign = player.sign(roomNo, USER, ts, "3600", PARTNER_ID);
        // May be null, leaving the type to enterLiveBack, as LiveBackEnterTest checks.
        item.playParams.entityType = type;
        item.canPlayback.flag = true;
        return item;
    }

    /** LiveBackUiSDK.enterLiveBack, recording what it tells the host, and the intent it starts. */
    protected Intent enter(LiveBackItem item) throws Exception {
        // the app's own screen that opens the replay (EnterLiveBackActivity)
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBackUiSDK.enterLiveBack(host, item, new LiveBackEnterListener() {
            @Override
            public void onLoading() {
                enterEvents.add("loading");
            }

            @Override
            public void onLoadError(int errorCode, String error) {
                enterEvents.add("error " + errorCode + " " + error);
            }

            @Override
            public void onLoadingComplete() {
                enterEvents.add("complete");
            }
        });
        final Intent[] started = new Intent[1];
        // Ends on either outcome: an intent recorded on the host or any callback. The intent is
        // kept as soon as it appears, because getNextStartedActivity removes it from the shadow.
        waitUntil("no screen and no error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(host).getNextStartedActivity();
                return started[0] != null || !enterEvents.isEmpty();
            }
        });
        // Null when the wait ended on a callback with no screen started.
        return started[0];
    }

    /** Opens the replay screen that enterLiveBack started. */
    protected LiveBackActivity open(LiveBackItem item) throws Exception {
        Intent intent = enter(item);
        // The recorded events go into the failure message to show why no screen opened.
        if (intent == null) fail("not started: " + enterEvents);
        controller = Robolectric.buildActivity(LiveBackActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs what is due on the main looper, without moving its clock, until the condition holds (at most 10 s). */
    protected static void waitInRealTime(String failure, Callable<Boolean> condition) throws Exception {
        // 200 steps of 50 ms sleep is about 10 s. idle() runs only what is due now, so other
        // threads (network, seeks) can post their results while timers on the looper clock stay
        // put.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail(failure);
    }

    /**
     * Plays at real-time pace (the main looper's clock kept to the wall clock) until the condition holds, at most
     * 10 s: the player reports its position on a wall-clock beat, and the room and the replay screen act on each
     * second it reports.
     */
    protected static void playInRealTime(String failure, Callable<Boolean> condition) throws Exception {
        // 500 steps of 20 ms sleep with 20 ms of looper clock each, so the clock keeps pace with
        // the wall for about 10 s.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        fail(failure + " (" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(String failure, Callable<Boolean> condition) throws Exception {
        // 400 steps, each sleeping 10 ms so other threads can work and moving the looper clock 50
        // ms: 20 s of clock in about 4 s of wall time.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail(failure + " (" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Waits for the player to reach the second of a seek, which it makes on its own thread. */
    protected static void waitForSeek(final LiveBackPlayerView player, final int second) throws Exception {
        // Exact equality: a jump from a 6 s mark needs 3, and a player already at 4 would not
        // match; the real-time wait keeps the clock from playing on past it.
        waitInRealTime("no seek to " + second + " s", () -> player.getCurrentPosition() == second);
    }

    /** A finger's tap on the video, which brings the controls up. */
    protected static void tapVideo(LiveBackActivity activity) {
        View video = activity.findViewById(R.id.layout_liveback_control_gesture_view);
        long tap = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart, a tap well short of a long press.
        video.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 300, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    /** Taps a control of the player as a finger does: where the controls are hidden, a tap on the video brings them up first. */
    protected static void tapControl(LiveBackActivity activity, int id) throws Exception {
        final View control = activity.findViewById(id);
        // while the lesson loads its controls hide again: the user taps again; a tap brings them up once no second
        // tap can follow (the double-tap time), and the clock moves no further for it
        waitUntil("not shown: " + activity.getResources().getResourceEntryName(id), () -> {
            // Taps only while the control is hidden, then gives the double-tap time for the single
            // tap to count.
            if (!control.isShown()) {
                tapVideo(activity);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
            }
            // A width above 0 is also required, so the control has been laid out and not just made
            // visible.
            return control.isShown() && control.getWidth() > 0;
        });
        // performClick runs the click listener directly, not through touch.
        control.performClick();
    }
}
