/*
 * Sets up the pay tests. Before each test it starts a StubServer with a PayServer registered on
 * it, configures BJPay for the test environment and an app type, initialises it on the Robolectric
 * application, and builds a bare host activity; after each test it stops the server. The helpers
 * drive screens as the system would. waitFor idles the main looper while replies arrive from other
 * threads, next builds the activity a screen started for a result, and returnResult carries its
 * result back. BJPay is set up through static calls and Constants.PAY_TOKEN is static, so each
 * test's login sets the state the SDK screens read.
 */
package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.api.Constants;
import com.valravia.student.common.image.PictureLoaders;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.pay.PayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the pay stand-in and sets the SDK up as MyApplication.initPay and PayOrderSdkActivity do.
 */
public abstract class PayTestBase {
    /**
     * Most tests log in with this token, and the server pairs it with mobile 13800001001.
     */
    protected static final String APP_TOKEN = "app-token-1001";
    protected StubServer stubServer;
    protected PayServer payServer;
    /**
     * A plain Activity from which the BJPay entry points start SDK screens. next(host, ...) takes
     * what it started.
     */
    protected Activity host;

    @Before
    public void startPay() throws Exception {
        stubServer = new StubServer();
        // PayServer's routes are registered on the server before it starts listening.
        payServer = new PayServer().registerOn(stubServer);
        stubServer.start();
        BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_TEST);
        BJPay.registerAppType(BJPay.AppType.APP_ZHIKAOTONG, "YOUR_PAY_APP_KEY", "BJZKT-1.3.5");
        BJPay.init(RuntimeEnvironment.getApplication());
        // setup runs the host through its lifecycle up to resumed, so it can start other
        // activities for a result.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopPay() throws Exception {
        // Stops the server after every test, pass or fail, so each test gets a fresh one.
        stubServer.stop();
        PictureLoaders.reset(); // BJPay.init set UIL up for this test's app alone
    }

    protected void login(String appToken) throws Exception {
        BJPay.registerUserId(1001, 2, appToken);
        // Returns once the SDK has stored a non-empty pay token, which the pay screens need.
        waitFor(() -> !Constants.PAY_TOKEN.isEmpty());
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline, counted from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs queued main-thread work, including replies posted back by network
            // threads, before the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            // Once past the deadline the test fails with "timed out". Any exception the condition
            // throws ends the wait as well.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short sleep gives background threads time to post their replies.
            Thread.sleep(10);
        }
    }

    /** Starts the activity that `from` started for a result, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> clazz) {
        // getNextStartedActivityForResult removes the intent from the queue, so each started
        // screen can be taken only once. Tests that wait first use peek, which leaves it in place.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails with the actual class name when the started screen is not the expected one.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(clazz.getName()));
        // Built with that same intent object, so returnResult can later match it as the request
        // intent.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        return controller.get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity from, Activity to) {
        // from.getIntent() is the intent next used. receiveResult finds the request `to` made with
        // it and delivers from's result code and data, which are whatever from had set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static TextView text(Activity activity, int id) {
        // Returns null if no view has the id, which the waitFor checks for != null rely on.
        return (TextView) activity.findViewById(id);
    }

    protected static View findByText(View root, String text) {
        // Searches depth-first in child order. The first TextView whose text has the same
        // characters is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // No view in this subtree matched.
        return null;
    }
}
