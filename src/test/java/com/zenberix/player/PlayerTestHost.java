package com.zenberix.player;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenberix.player.playerview.IPlayerBottomContact;
import com.zenberix.player.playerview.IPlayerCenterContact;
import com.zenberix.player.playerview.IPlayerTopContact;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.student.common.image.PictureLoaders;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;
import stubserver.player.PlayerServices;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replay screen's side of the player in tests: a BJPlayerView in an activity on Wi-Fi, with
 * controller views and a listener that record what the player tells them, and the player servers.
 */
public class PlayerTestHost {
    public final StubServer server = new StubServer();
    public final PlayerServices services;
    public final HubbleServer hubble;
    public final Activity activity;
    public final BJPlayerView player;
    /**
     * Synchronized and concurrent collections, because callbacks can record from player threads
     * while the test thread polls.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, Object[]> lastArgs = new ConcurrentHashMap<>();

    public PlayerTestHost() throws Exception {
        services = new PlayerServices(server);
        hubble = new HubbleServer();
        hubble.registerOn(server);
        // Both services register their routes on the server before it starts.
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player = new BJPlayerView(activity);
        // The player fills the activity's width and is given a fixed height of 400 pixels.
        activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        player.setBottomPresenter(recorder(IPlayerBottomContact.BottomView.class, "bottom."));
        player.setTopPresenter(recorder(IPlayerTopContact.TopView.class, "top."));
        player.setCenterPresenter(recorder(IPlayerCenterContact.CenterView.class, "center."));
        player.setOnPlayerViewListener(recorder(OnPlayerViewListener.class, ""));
    }

    /** As the replay screen sets up a lesson video: partner, reports, tail ads each time, signed id. */
    public void openLessonVideo(long vid) {
        player.initPartner(53864840, 2);
        player.setCanReport(true);
        player.setHeadTailPlayMethod(2);
        player.setEnableNetWatcher(false);
        // The timestamp is in whole seconds. The same ts, user "u1" and "3600" that are signed
        // here have to be passed to setVideoId, or the request will not match the signature.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = services.sign(String.valueOf(vid), "u1", ts, "3600", 53864840);
        player.setVideoId(vid, sign, "u1", ts, "3600", "0", "53864840", "2");
    }

    /**
     * Reports whether any event that the statistics server received carries the given event_id.
     */
    private boolean sent(String eventId) {
        for (com.alibaba.fastjson.JSONObject event : hubble.events) if (eventId.equals(event.getString("event_id"))) return true;
        return false;
    }

    /**
     * Builds a proxy of any interface that logs each call as prefix plus method name, followed by
     * its String, Number, Boolean or null arguments separated by spaces. For example,
     * setIsPlaying(true) on the "bottom." proxy becomes "bottom.setIsPlaying true". Other
     * arguments are kept only in lastArgs.
     */
    @SuppressWarnings("unchecked")
    public <T> T recorder(Class<T> type, final String prefix) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object methods are not logged. equals compares identity, and hashCode gives 0.
                if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
                StringBuilder event = new StringBuilder(prefix + method.getName());
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean) event.append(' ').append(arg);
                }
                lastArgs.put(prefix + method.getName(), args == null ? new Object[0] : args);
                events.add(event.toString());
                Class<?> r = method.getReturnType();
                // Every boolean query on a recorder answers false, every int query answers 0, and
                // other reference returns are null.
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            }
        });
    }

    /** Runs the main looper (and the clock the decoder plays by) until the event has come. */
    public void waitFor(final String event) throws Exception {
        waitUntil("no " + event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    /**
     * Checks the condition up to 800 times. Between checks it sleeps 10 ms of real time, so
     * background threads can run, and advances the main looper by 25 ms of its clock. That allows
     * about 20 s of looper time before the test fails with the full event log in its message.
     */
    public void waitUntil(String failure, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            if (condition.call()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        fail(failure + " in " + events);
    }

    public void close() throws Exception {
        // The player is destroyed before the servers stop, so its final report can still reach
        // them.
        player.onDestroy();
        stop();
    }

    /** Stops the servers once the player has been destroyed. */
    public void stop() throws Exception {
        // the player's last report goes out as it is destroyed; its answer must come before the
        // servers stop, else the Hubble SDK sends it on to the next test's servers
        for (int i = 0; i < 100 && !hubble.events.isEmpty() && !sent("video_userexit"); i++) Thread.sleep(10);
        // A short fixed pause after the exit event, so the answer to that report can reach the SDK
        // before the server goes down.
        Thread.sleep(50);
        // the player's statistics stay behind in the Hubble SDK's table; the next test starts without them
        if (HubbleStatisticsSDK.getDaoSession() != null) HubbleStatisticsSDK.getDaoSession().getMessageDao().deleteAll();
        server.stop();
        // the player's watermark made Picasso's default instance; the next test's app sets up its own
        PictureLoaders.reset();
    }
}
