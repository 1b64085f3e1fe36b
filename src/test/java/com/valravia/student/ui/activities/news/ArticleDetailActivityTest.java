/*
 * Tests the article screen against the test server. It logs in through UserApi, opens articles
 * with the intent ActivityHelper builds, and reads the favourite state from the icon of the nav
 * bar's first menu item. Clicking the first action adds the article as a favourite, and clicking
 * it again removes it. Page events are then delivered through WebViewActivityTest.page, and the
 * test checks the icon, the comment count, the comment dialog and the Jockey script the send
 * button evaluates. The last part destroys the first article and checks that a link event in a
 * second article starts exactly one activity.
 */
package com.valravia.student.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.ActivityHelper;
import com.valravia.student.ui.activities.web.WebViewActivityTest;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import com.valravia.student.api.UserApi;


/** The article: its favourite state, add and remove, and the page's comment events. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest extends AppJobsTestBase {
    /** Logs the seed user in through the app's login call. */
    private void logIn() throws Exception {
        UserApi.loginAuth("13800001001", "abc12345", null, null);
        // The login call returns before the session exists, so the test polls AppContext until it
        // reports a logged-on user.
        waitFor(() -> AppContext.getInstance().isLogon());
    }

    private static ActivityController<ArticleDetailActivity> open(String number) {
        // The article number is both the URL's last path segment and the number extra, which the
        // test later reads back from a started intent.
        Intent intent = ActivityHelper.getArticleDetailIntent(RuntimeEnvironment.getApplication(),
                "https://web.example/article/" + number, null, null, number);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
    }

    private static int icon(ArticleDetailActivity article) {
        // The icon is a drawable resource id, compared with the blue (favourite) and grey (not
        // favourite) drawables.
        return article.navBarLayout.getMenuItem(0).getIcon();
    }

    @Test
    public void favouriteAddRemoveAndThePagesEvents() throws Exception {
        logIn();
        ActivityController<ArticleDetailActivity> controller = open("8001");
        ArticleDetailActivity article = controller.get();
        // The sleep gives the screen's first favourite query time to answer, so its result is
        // applied before the first click and does not overwrite the toggle.
        Thread.sleep(300); // the favourite state the screen asks for first
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup actions = (ViewGroup) article.navBarLayout.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action);
        // The first click must turn the icon blue (added), and the second must turn it grey again
        // (removed).
        actions.getChildAt(0).performClick();
        waitFor(() -> icon(article) == R.drawable.ic_kx_fav_blue);
        ((ViewGroup) article.navBarLayout.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action)).getChildAt(0).performClick();
        waitFor(() -> icon(article) == R.drawable.ic_kx_fav_grey);

        WebViewActivityTest.page(article, "setFavouriteInfo", "{\"fav_status\":\"true\",\"number\":\"8001\"}");
        // This is checked with no wait, so a page event that sets fav_status must update the icon
        // at once, without a server call.
        assertEquals(R.drawable.ic_kx_fav_blue, icon(article));
        WebViewActivityTest.page(article, "sendWebMessage", "{\"comment_num\":\"5\"}");
        assertEquals("5", ((TextView) article.findViewById(R.id.activity_article_detail_comment_num)).getText().toString());

        // The event carries a placeholder, the article number and comment id 77. The evaluated
        // script must trigger sendComment carrying both the typed text and that id.
        WebViewActivityTest.page(article, "writeComment", "{\"place_holder\":\"回复小张\",\"article_number\":\"8001\",\"comment_id\":\"77\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.activity_article_detail_send_et)).setText("写得好");
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_article_detail_send).performClick();
        String sent = shadowOf((WebView) article.findViewById(R.id.myWebView)).getLastEvaluatedJavascript();
        assertTrue(sent, sent.startsWith("Jockey.trigger(\"sendComment\"") && sent.contains("写得好") && sent.contains("77"));

        // With the first article destroyed, only the 8002 screen can react to toNewsDetail. The
        // null check at the end proves that one link started exactly one activity.
        controller.pause().stop().destroy();
        // a closed article no longer answers its page's events: one link opens one article
        ArticleDetailActivity next = open("8002").get();
        WebViewActivityTest.page(next, "toNewsDetail", "{\"web_url\":\"https://web.example/article/8001\",\"number\":\"8001\"}");
        Intent linked = shadowOf(next).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals("8001", linked.getStringExtra("number"));
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
