/*
 * Walks the register screen against the stub server kept by AppJobsTestBase, from the login
 * screen's menu to a logged-in main screen. The test types the mobile, asks for a code, and reads
 * that code back from the server. It first tries a password that is refused on the device and then
 * one that is accepted, and checks both the server's stored user and the app's logged-in account.
 */
package com.valravia.student.ui.activities.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering a new mobile from the login screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends AppJobsTestBase {

    @Test
    public void aNewMobileRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        String mobile = "13700001234";
        LogonActivity logon = openLogin();
        ((LinearLayout) logon.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
        // Clicking the first child of the login screen's nav bar actions opens the register
        // screen.
        RegisterActivity register = next(logon, RegisterActivity.class);

        type(register, R.id.activity_register_edit_phone, mobile);
        register.findViewById(R.id.activity_register_btn_getCode).performClick();
        // The code becomes readable on the server once the request for it has arrived.
        waitFor(() -> appServer.smsCode(mobile) != null);
        type(register, R.id.activity_register_edit_code, appServer.smsCode(mobile));
        type(register, R.id.activity_register_edit_password, "abc12345"); // a run of three: PwdUtil refuses
        register.findViewById(R.id.activity_register_btn_register).performClick();
        assertEquals(register.getString(R.string.register_password_rule), ShadowToast.getTextOfLatestToast());
        // The refused password is caught on the device: a toast shows the rule and no
        // verify-captcha call is made.
        assertNull(call("/account/registration/verify-captcha"));

        type(register, R.id.activity_register_edit_password, "Zk8m2q5w");
        register.findViewById(R.id.activity_register_btn_register).performClick();
        waitFor(register::isFinishing);
        // The server stores the password that was sent, and the app keeps the registered mobile as
        // the logged-in account.
        assertEquals("Zk8m2q5w", appServer.user(mobile).get("password").getAsString());
        assertEquals(mobile, AppContext.getInstance().userAccount.mobileNumber);
        assertTrue(AppContext.getInstance().isLogon());
        // The login screen closes as well, after starting MainActivity.
        waitFor(logon::isFinishing);
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
    }
}
