/*
 * Tests how ActionUtil.sendToTarget routes links from an open activity. Each case checks the next
 * intent recorded by the shadow, or null when nothing starts. Routing needs an initialized,
 * logged-in AppContext. The first test logs in locally, and the payment test logs in against the
 * stub app server and waits on it with waitFor. After each test the AppContext singleton is
 * cleared by reflection so the next one starts fresh.
 */
package com.valravia.student.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.AccountCancelActivity;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.news.ArticleDetailActivity;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.student.ui.activities.question.ChoseCategoryActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.app.AppServer;

/** Link routing: app actions, other schemes, news hosts and other web pages; a push puts main beneath. */
@RunWith(RobolectricTestRunner.class)
public class ActionUtilTest {

    @After
    public void dropAppContext() throws Exception {
        // Clears the static mInstance so the next test's getInstance builds a new context rather
        // than reusing this one's login state.
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The activity every link is sent from; its shadow records what it started.
     */
    private Activity screen;

    /**
     * Returns the intent the link started, or null when the link opened nothing.
     */
    private Intent route(String url) {
        ActionUtil.sendToTarget(screen, url);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachKindOfLinkOpensItsScreen() throws Exception {
        // Waits up to 2 s for initialization before logging in.
        for (int i = 0; i < 100 && !AppContext.getInstance().initializeComplete; i++) Thread.sleep(20);
        UserAccount account = new UserAccount();
        account.uid = 3;
        // Logs in locally with uid 3, without a server, so the links below are handled for a
        // signed-in user.
        AppContext.getInstance().onLogon("token", account);
        screen = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();

        // The url parameter arrives URL-encoded and must reach the article screen decoded.
        Intent article = route("bjhljinyou://o.c?a=news_detail&url=https%3A%2F%2Fweb.example%2Fn%2F1&number=9");
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://web.example/n/1", article.getStringExtra("url"));
        assertEquals("9", article.getStringExtra("number"));

        // the second "Questions" handler wins: no category chosen yet → choose one first
        assertEquals(ChoseCategoryActivity.class.getName(), route("bjhljinyou://o.c?a=Questions").getComponent().getClassName());

        Intent other = route("bjhljinyou://o.c?a=orderDetail&number=1");
        assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
        // An app action with no handler of its own opens the web empty page, with the whole link
        // appended as the scheme parameter.
        assertEquals(UrlContainer.BASE_WEB_URL + "/page/empty?scheme=bjhljinyou://o.c?a=orderDetail&number=1",
                other.getStringExtra("url"));
        // Links of any other scheme start nothing.
        assertNull(route("otherapp://x.y?a=1"));

        assertEquals(ArticleDetailActivity.class.getName(),
                route("https://news.m.edu-portal.example/a/2").getComponent().getClassName());
        Intent web = route("https://web.example/page/x?title=%E9%A1%B5");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The title parameter is percent-decoded before it is passed on.
        assertEquals("页", web.getStringExtra("title"));
        // Live lesson pages start nothing through this route.
        assertNull(route("https://web.example/live/lesson/5"));

        // The extra true argument is the push variant, which also starts the main screen.
        ActionUtil.sendToTarget(screen, "https://web.example/p", true);
        // the latest started first: the page, then main beneath it
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goPayOpensThePaymentOfTheUnpaidOrder() throws Exception {
        StubServer server = new StubServer();
        new AppServer().registerOn(server);
        server.start();
        try {
            waitFor(() -> AppContext.getInstance().initializeComplete);
            // Clears any token so the login below is the only one in effect.
            ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test
            UserApi.loginAuth("13800001001", "abc12345", null, null);
            waitFor(() -> AppContext.getInstance().isLogon());
            screen = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();

            ActionUtil.sendToTarget(screen, "bjhljinyou://o.c?a=goPay&orderNumber=20210408000001&courseType=3");
            // Peek leaves the intent in place for the get below; the wait covers the order lookup
            // against the server.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent pay = shadowOf(screen).getNextStartedActivity();
            assertEquals(PayOrderSdkActivity.class.getName(), pay.getComponent().getClassName());
            // The payment screen receives the id the stub server returns for this order number.
            assertEquals("900001", pay.getStringExtra("id"));
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for up to 60 s, sleeping 20 ms and then idling the main looper each round, so replies
     * that post to it are handled. The final assert fails on timeout.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
