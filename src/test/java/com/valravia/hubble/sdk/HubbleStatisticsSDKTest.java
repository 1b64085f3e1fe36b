/*
 * Tests the statistics SDK end to end against a stub Hubble server. Each test first sets the
 * shadowed network type and initializes the SDK through network(), then sends events or an update
 * check. It then polls until the server's recorded events or the callback show the result. The SDK
 * is process-wide, so setUp and tearDown release it and empty its local message table. That keeps
 * tests from seeing each other's queued events.
 */
package com.valravia.hubble.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.MessageDao;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class HubbleStatisticsSDKTest {
    /**
     * Owns the listening socket; started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Records what the SDK posts; tests read its events list, one JSON object per accepted event.
     */
    private HubbleServer hubble;
    private Application app;

    @Before
    public void setUp() throws Exception {
        hubble = new HubbleServer();
        server = hubble.registerOn(new StubServer());
        server.start();
        app = RuntimeEnvironment.getApplication();
        // the SDK is process-wide: start without what other tests queued
        HubbleStatisticsSDK.release();
        // The DAO session only exists once some earlier test has initialized the SDK, so the table
        // is emptied only when there is one.
        if (HubbleStatisticsSDK.getDaoSession() != null) table().deleteAll();
    }

    @After
    public void tearDown() throws Exception {
        HubbleStatisticsSDK.release();
        server.stop();
    }

    /**
     * Sets the active network before initSDK, so the SDK is initialized while the given type is
     * already in place. Every test calls this before anything else on the SDK. type TYPE_WIFI with
     * subtype 0 selects the real-time path; TYPE_MOBILE with NETWORK_TYPE_LTE selects the delayed
     * one.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        AppInfo info = new AppInfo();
        info.type = "zhikaotong";
        info.devicePlatform = DevicePlatform.AndroidPhone;
        HubbleStatisticsSDK.initSDK(app, info, ReportMode.wifiRealTime);
    }

    private MessageDao table() {
        return HubbleStatisticsSDK.getDaoSession().getMessageDao();
    }

    /**
     * Polls every 10 ms for up to 10 s and idles the main looper each round, because HTTP replies
     * are delivered there. The final assert turns a timeout into a failure rather than a silent
     * pass.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // replies arrive on the main thread
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void onWifiAnEventIsPostedAtOnceAndDroppedOnceAccepted() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("time_on_page", "12");
        HubbleStatisticsSDK.setUserId("42");
        HubbleStatisticsSDK.onEvent(app, "1", "page_view", null, properties);

        // Both parts are needed: one event at the server shows it was posted, and an empty table
        // shows the stored copy was removed after the server accepted it.
        waitFor(() -> hubble.events.size() == 1 && table().count() == 0);
        assertEquals("page_view", hubble.events.get(0).getString("event_id"));
        assertEquals("zhikaotong", hubble.events.get(0).getString("app_type"));
        assertEquals("42", hubble.events.get(0).getString("user_id"));
        assertEquals("12", hubble.events.get(0).getJSONObject("properties").getString("time_on_page"));
    }

    @Test
    public void offWifiEventsWaitForTheDelayCountAndGoInOneBatchOldestFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Sends one event fewer than the delay count: with a count of 5, click_1 to click_4 are
        // stored and none are posted.
        for (int i = 1; i < HubbleStatisticsSDK.getDelayCount(); i++) {
            HubbleStatisticsSDK.onEvent(app, "2", "click_" + i, null, null);
        }
        // Gives an unwanted early upload time to reach the server before the two asserts below.
        Thread.sleep(200);
        assertEquals(0, hubble.events.size());
        assertEquals(HubbleStatisticsSDK.getDelayCount() - 1, table().count());

        // The event that reaches the delay count triggers the upload; waiting for the table to
        // empty shows the batch went through.
        HubbleStatisticsSDK.onEvent(app, "2", "click_" + HubbleStatisticsSDK.getDelayCount(), null, null);
        waitFor(() -> table().count() == 0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < hubble.events.size(); i++) ids.add(hubble.events.get(i).getString("event_id"));
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= HubbleStatisticsSDK.getDelayCount(); i++) expected.add("click_" + i);
        // The server must have received click_1 through click_N in insertion order, in a single
        // batch.
        assertEquals(expected, ids);
    }

    @Test
    public void checkUpdateHandsBackTheServersAnswer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        final AppUpdateModel[] answer = new AppUpdateModel[1];
        // Arguments are a version code, a version name and a channel; the stub server's answer for
        // them is asserted below.
        HubbleStatisticsSDK.checkUpdate(app, 20, "1.3.5", "official", new AppCheckUpdateCallback() {
            @Override public void onSuccess(AppUpdateModel model) { answer[0] = model; }
            // A failure callback fails the test at once instead of leaving waitFor to time out.
            @Override public void onFailure(HttpException e) { throw new AssertionError(e); }
        });
        // The callback arrives on the main thread, so the looper is idled inside the condition as
        // well as in waitFor.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return answer[0] != null;
        });
        assertTrue(answer[0].hasUpdate);
        assertEquals(false, answer[0].isForce);
        assertEquals("1.3.6", answer[0].newVersion);
        assertTrue(answer[0].notice.startsWith("1. "));
        assertEquals("https://upgrade.stats.example/apk/zhikaotong-1.3.6.apk", answer[0].url);
    }
}
