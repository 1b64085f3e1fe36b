package com.valravia.student.ui.activities.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valravia.plugins.share.fragment.ShareDialog;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.ui.activity.EnterLiveRoomActivity;
import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.action.ActionUtilTest;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.student.ui.activities.question.BuyPaperActivity;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.StubServer;
import stubserver.app.AppServer;

/** The H5 page: each event the page sends over Jockey does what its handler says. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    @Before
    public void open() throws Exception {
        for (int i = 0; i < 100 && !AppContext.getInstance().initializeComplete; i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        UserAccount account = new UserAccount();
        account.uid = 5;
        account.displayName = "小红";
        AppContext.getInstance().onLogon("token-5", account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://web.example/page/a").putExtra("title", "A");
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void close() throws Exception {
        controller.destroy();
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The page sends an event as Jockey's script does: by loading a jockey:// URL. */
    public static void page(Activity activity, String type, String json) {
        WebView web = (WebView) activity.findViewById(R.id.myWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://" + type + "?" + Uri.encode(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageEventsSetTheBarOpenScreensAnswerAndFinish() {
        TextView title = (TextView) activity.navBarLayout.findViewById(com.common.lib.nav_bar.R.id.nav_bar_title);
        assertEquals("A", title.getText().toString());
        page(activity, "setPageTitle", "{\"title\":\"B\"}");
        assertEquals("B", title.getText().toString());
        page(activity, "hideTitleBar", "{}");
        assertEquals(View.GONE, activity.navBarLayout.getVisibility());
        page(activity, "showTitleBar", "{}");
        assertEquals(View.VISIBLE, activity.navBarLayout.getVisibility());

        page(activity, "getLoginInfo", "{}");
        WebView web = (WebView) activity.findViewById(R.id.myWebView);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("Jockey.trigger(\"setUserInfo\"") && answer.contains("token-5")
                && answer.contains("小红"));

        page(activity, "toNewWindow", "{\"url\":\"https://web.example/page/b\",\"title\":\"C\"}");
        Intent window = next();
        assertEquals(WebViewActivity.class.getName(), window.getComponent().getClassName());
        assertEquals("https://web.example/page/b", window.getStringExtra("url"));
        assertEquals("https://web.example/page/a", window.getStringExtra("referer"));
        page(activity, "toDefaultBrowser", "{\"url\":\"https://web.example/x\"}");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.example/x", browser.getDataString());
        page(activity, "toMakePhoneCall", "{\"phone_number\":13800000000}");
        assertEquals("tel:13800000000", next().getDataString());

        page(activity, "finish", "{\"done\":1}");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("h5_data").contains("done"));
    }

    @Test
    public void aPageOnAnotherHostGetsNoLoginInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://other.example/page/a");
        ActivityController<WebViewActivity> other = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        page(other.get(), "getLoginInfo", "{}");
        assertNull(shadowOf((WebView) other.get().findViewById(R.id.myWebView)).getLastEvaluatedJavascript());
        other.destroy();
    }

    @Test
    public void shareAndPayEventsOpenTheirScreens() {
        page(activity, "setShareInfo", "{\"link\":{\"title\":\"T\",\"url\":\"https://web.example/s\"}}");
        ViewGroup actions = (ViewGroup) activity.navBarLayout.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action);
        actions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShareDialog);

        page(activity, "toThirdPartyPayment", "{\"course_type\":\"3\",\"purchase_id\":\"p-1\"}");
        assertEquals(PayOrderSdkActivity.class.getName(), next().getComponent().getClassName());
        page(activity, "RenewSignUp", "{\"minor_category_id\":12}");
        assertEquals(BuyPaperActivity.class.getName(), next().getComponent().getClassName());
        page(activity, "paySuccess", "{\"order_number\":\"o-1\",\"course_type\":\"3\"}");
        Intent result = next();
        assertEquals("o-1", result.getStringExtra("number"));
        assertEquals(3, result.getIntExtra("type", 0));
        page(activity, "classroomCellCourseDetail", "{\"cellClazzNumber\":\"c-9\"}");
        assertEquals("c-9", next().getStringExtra("cellClazzNumber"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLiveRoomEventEntersTheLessonsRoom() throws Exception {
        StubServer server = new StubServer();
        new AppServer().registerOn(server);
        server.start();
        try {
            ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test
            UserApi.loginAuth("13800001001", "abc12345", null, null);
            ActionUtilTest.waitFor(() -> AppContext.getInstance().userAccount.uid == 1001);

            page(activity, "toLiveRoomOrBackRoom", "{\"type\":1,\"courseType\":1,\"cellClazzNumber\":\"L2\"}");
            ActionUtilTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent room = next();
            assertEquals(EnterLiveRoomActivity.class.getName(), room.getComponent().getClassName());
            assertEquals("1001", ((ButtonUrlModel.LiveInfo) room.getSerializableExtra("object")).roomNumber);
        } finally {
            server.stop();
        }
    }
}
