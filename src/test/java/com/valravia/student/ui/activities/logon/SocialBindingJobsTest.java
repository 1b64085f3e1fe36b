/*
 * Covers a user's social accounts in two flows. From Settings, BindSocialActivity loads the bound
 * platforms from the server, and clicking a bound one unbinds it. A third-party login with no
 * phone linked leads to PlatFormBoundActivity, where an SMS code links the platform's open id to
 * the mobile and logs the user in. Results are checked in the server's socialite record, the
 * requests sent, and the app's login state.
 */
package com.valravia.student.ui.activities.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.SettingActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The social accounts of a user: the list in Settings, unbinding, and binding a phone to one. */
@RunWith(RobolectricTestRunner.class)
public class SocialBindingJobsTest extends AppJobsTestBase {

    @Test
    public void theBoundAccountsAreListedAndWechatIsUnbound() throws Exception {
        MainActivity main = loginToMain();
        main.showPage(MainActivity.PAGE_MY);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_setting_layout).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.activity_setting_bind_social_layout).performClick();
        BindSocialActivity bind = next(settings, BindSocialActivity.class);
        // Each button's label shows its state: the cancel string while bound, the unbound string
        // otherwise.
        Button wechat = bind.findViewById(R.id.btn_bind_wechat), qq = bind.findViewById(R.id.btn_bind_qq);
        String bound = bind.getString(R.string.bind_social_cancel), unbound = bind.getString(R.string.bind_social_unbinded);

        // Waits for the server's binding list to arrive. The seed user has WeChat bound and QQ
        // unbound.
        waitFor(() -> bound.equals(wechat.getText().toString()));
        assertEquals(unbound, qq.getText().toString());
        wechat.performClick();

        waitFor(() -> unbound.equals(wechat.getText().toString()));
        // The app names the platform "weixin" in the request, while the server record keys it as
        // "wechat".
        assertEquals("weixin", call("/account/socialite/unbundling").get("socialite_type"));
        assertFalse(appServer.user(MOBILE).getAsJsonObject("socialite").has("wechat"));
    }

    @Test
    public void anUnboundSocialAccountIsBoundToAPhoneWithItsSmsCodeAndLogsIn() throws Exception {
        LogonActivity logon = openLogin();
        // where the third-party login's code 2014000017 leads (ThirdLoginView.thirdLogin)
        ActivityJumper.intoBoundAccount(logon, "qq", "qq-open-77", "qq-access-77");
        PlatFormBoundActivity bound = next(logon, PlatFormBoundActivity.class);
        type(bound, R.id.activity_boundaccount_new_edit_phone, MOBILE);
        bound.findViewById(R.id.activity_boundaccount_new_btn_getCode).performClick();
        waitFor(() -> appServer.smsCode(MOBILE) != null);
        // The captcha request carries the platform being bound.
        assertEquals("qq", call("/account/socialite/send-captcha").get("socialite_type"));
        type(bound, R.id.activity_boundaccount_new_edit_code, appServer.smsCode(MOBILE));
        bound.findViewById(R.id.activity_boundaccount_new_btn_bound).performClick();

        waitFor(bound::isFinishing);
        // The server's socialite record now maps qq to the open id passed in above.
        assertEquals("qq-open-77", appServer.user(MOBILE).getAsJsonObject("socialite").get("qq").getAsString());
        assertEquals(1001, AppContext.getInstance().userAccount.uid);
        assertTrue(AppContext.getInstance().isLogon());
        // The login screen finishes only after the binding screen, and then it starts
        // MainActivity.
        waitFor(logon::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
    }
}
