/*
 * Tests the login flows through LogonActivity against the stub app server: the password tab, the
 * SMS-code tab with its countdown, the image-code dialog, the voice code, a password reset, and a
 * logoff forced by a login on another phone. Requests are read back in order through paths and
 * call, and server state through appServer. The result is checked on AppContext, ServiceApi and
 * the activities each flow finishes or starts. The helpers at the end open the SMS tab, fill the
 * image-code field, and send real touch events.
 */
package com.valravia.student.ui.activities.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.utils.GraphCodeDialog;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Logging in from the first start: the anonymous token, the password tab and the SMS-code tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppJobsTestBase {

    @Test
    public void firstRequestTakesAnAnonymousTokenAndTheRightPasswordOpensMain() throws Exception {
        MainActivity main = loginToMain();

        // The first two requests, in order, are the anonymous token and then the login that uses
        // it.
        assertEquals(Arrays.asList("/account/token/anonymous", "/account/auth/login"), paths().subList(0, 2));
        assertTrue(call("/account/auth/login").get("auth_token").startsWith("anon-"));
        assertTrue(AppContext.getInstance().isLogon());
        // A successful login sets the uid. It also puts the same token both in ServiceApi's memory
        // and in the persisted common setting.
        assertEquals(1001, AppContext.getInstance().userAccount.uid);
        assertEquals("app-token-1001", ServiceApi.getInstance().getAuthToken());
        assertEquals("app-token-1001", AppContext.getInstance().commonSetting.getAuthToken());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LogonActivity logon = openLogin();
        type(logon, R.id.fragment_login_pw_edit_phone, MOBILE);
        type(logon, R.id.fragment_login_pw_edit_pw, "abc99999");
        logon.findViewById(R.id.fragment_login_pw_btn_loginin).performClick();

        // The toast text is the server's own error message.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc99999", call("/account/auth/login").get("password"));
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(logon.findViewById(R.id.fragment_login_pw_btn_loginin).isEnabled());
        assertFalse(logon.isFinishing());
        assertFalse(AppContext.getInstance().isLogon());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LogonActivity logon = openLogin();
        type(logon, R.id.fragment_login_pw_edit_phone, MOBILE);
        View login = logon.findViewById(R.id.fragment_login_pw_btn_loginin);
        // With only the phone typed, the login button is disabled. It is tapped with touch events
        // because performClick would run its listener anyway.
        assertFalse(login.isEnabled());
        tap(login);
        // A 300 ms sleep and an idle give any stray request the chance to be recorded before the
        // list is checked to be empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paths().isEmpty());
    }

    @Test
    public void smsCodeFromTheServerLogsInAfterA60sCountdown() throws Exception {
        ShortMessLoginFragment sms = openSmsTab();
        LogonActivity logon = (LogonActivity) sms.getActivity();
        Button getCode = logon.findViewById(R.id.fragment_login_short_mess_btn_getCode);
        getCode.performClick();
        waitFor(() -> appServer.smsCode(MOBILE) != null);
        assertEquals("login_by_sms", call("/sms/send-verify-code").get("type"));
        // After two of the sixty seconds the button is disabled and counts down, so its label
        // starts with a number in the fifties. After 59 more seconds (61 in all) it is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新发送(5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(getCode.isEnabled());

        // Uses the code the stub server generated for this mobile.
        type(logon, R.id.fragment_login_short_mess_edit_pw, appServer.smsCode(MOBILE));
        logon.findViewById(R.id.fragment_login_short_mess_btn_login).performClick();
        waitFor(logon::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1001, AppContext.getInstance().userAccount.uid);
    }

    @Test
    public void aSecondCodeAsksForTheImageCodeInGraphCodeDialog() throws Exception {
        ShortMessLoginFragment sms = openSmsTab();
        LogonActivity logon = (LogonActivity) sms.getActivity();
        logon.findViewById(R.id.fragment_login_short_mess_btn_getCode).performClick();
        waitFor(() -> appServer.smsCode(MOBILE) != null);
        String first = appServer.smsCode(MOBILE);
        // Runs out the 61-second countdown so the button accepts a second request, which the
        // server answers by requiring an image code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resetClickSlop();
        logon.findViewById(R.id.fragment_login_short_mess_btn_getCode).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GraphCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The server keys the image code by auth token, so the token is captured to look up the
        // right answer later.
        String token = ServiceApi.getInstance().getAuthToken();
        ImageView picture = dialog.findViewById(R.id.dialog_graph_code_img_code);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable); // the image from /captcha is shown
        // Kept to check by identity that a wrong entry loads a different picture.
        Drawable wrongOne = picture.getDrawable();
        type(dialog, "0000"); // the server's codes run from 1000
        // A wrong entry gives an error toast and clears the field. It also loads a new picture
        // while the dialog stays open.
        touch(dialog.findViewById(R.id.dialog_graph_code_txt_right));
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) dialog.findViewById(R.id.dialog_graph_code_edit)).getText().toString());
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && picture.getDrawable() != wrongOne); // a new picture
        assertTrue(dialog.isShowing());
        // The right answer is the code the server holds for this token.
        type(dialog, appServer.captcha(token));
        touch(dialog.findViewById(R.id.dialog_graph_code_txt_right));

        // A new SMS code that differs from the first shows that the second send got through after
        // the image check.
        waitFor(() -> !first.equals(appServer.smsCode(MOBILE)));
        waitFor(() -> !dialog.isShowing()); // closed once the app has the server's answer
    }

    @Test
    public void aVoiceCodeIsAskedForThroughItsDialog() throws Exception {
        ShortMessLoginFragment sms = openSmsTab();
        LogonActivity logon = (LogonActivity) sms.getActivity();
        // The voice row opens a confirm dialog, and only confirming it asks the server for a call.
        logon.findViewById(R.id.fragment_login_voice_txt_pw_login).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();

        waitFor(() -> "电话拨打中,请注意接听哦!".equals(ShadowToast.getTextOfLatestToast()));
        // The voice request uses the same endpoint as the text code, flagged with voice=1.
        assertEquals("1", call("/sms/send-verify-code").get("voice"));
        // The server's last log line records a voice message to this mobile.
        assertTrue(appServer.log().get(appServer.log().size() - 1).startsWith("SMS to " + MOBILE + " (语音)"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        ShortMessLoginFragment sms = openSmsTab();
        LogonActivity logon = (LogonActivity) sms.getActivity();
        // Six zeros is not a code the server issued.
        type(logon, R.id.fragment_login_short_mess_edit_pw, "000000");
        logon.findViewById(R.id.fragment_login_short_mess_btn_login).performClick();

        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(logon.isFinishing());
        assertFalse(AppContext.getInstance().isLogon());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeByPwdUtilsRuleAndLogsIn() throws Exception {
        LogonActivity logon = openLogin();
        logon.findViewById(R.id.fragment_login_pw_txt_findPw).performClick();
        ForgetPassOneActivity one = next(logon, ForgetPassOneActivity.class);
        type(one, R.id.activity_forget_pass_one_edit_phone, MOBILE);
        one.findViewById(R.id.activity_forget_pass_one_btn_getCode).performClick();
        waitFor(() -> appServer.smsCode(MOBILE) != null);
        type(one, R.id.activity_forget_pass_one_edit_code, appServer.smsCode(MOBILE));
        one.findViewById(R.id.activity_forget_pass_one_btn_next).performClick();
        ForgetPassTwoActivity two = next(one, ForgetPassTwoActivity.class);

        type(two, R.id.activity_forget_pass_two_edit_newPass, "aaa12345"); // three equal: PwdUtil refuses
        two.findViewById(R.id.activity_forget_pass_two_btn_done).performClick();
        assertEquals("密码不符合要求，请重新输入", ShadowToast.getTextOfLatestToast());
        resetClickSlop();
        type(two, R.id.activity_forget_pass_two_edit_newPass, "QwErTyUi"); // PwdUtil admits cases without a digit
        two.findViewById(R.id.activity_forget_pass_two_btn_done).performClick();
        waitFor(two::isFinishing);
        // Only one reset request was sent for the two taps, because the refused password never
        // left the phone.
        assertEquals(java.util.Collections.singletonList("/account/password/reset"),
                paths().stream().filter(p -> p.endsWith("/reset")).collect(java.util.stream.Collectors.toList()));
        // The server now holds the new password, and the reset also logged the user in.
        assertEquals("QwErTyUi", appServer.user(MOBILE).get("password").getAsString());
        assertEquals(1001, AppContext.getInstance().userAccount.uid);

        // each screen hands RESULT_OK down: the login screen then opens the main screen
        shadowOf(one).receiveResult(new Intent(one, ForgetPassTwoActivity.class), Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());
        // The same hand-off one level up: once the login screen gets RESULT_OK, it starts
        // MainActivity.
        shadowOf(logon).receiveResult(new Intent(logon, ForgetPassOneActivity.class), Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginOnAnotherPhoneLogsThisOneOff() throws Exception {
        MainActivity main = loginToMain();
        String userToken = ServiceApi.getInstance().getAuthToken();
        // the same user logs in on another phone, as its app would (signed, with no token yet)
        String path = "/account/auth/login", timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 of the path with its slashes removed, followed by the timestamp
        // and a fixed string. BigInteger(1, …) reads the digest as positive, and %032x pads it to
        // 32 lowercase hex digits even when it starts with zero bits.
        byte[] digest = java.security.MessageDigest.getInstance("MD5")
                .digest(("accountauthlogin" + timestamp + "SIGNATURE_SECRET_PLACEHOLDER").getBytes("UTF-8"));
        String signature = String.format("%032x", new java.math.BigInteger(1, digest));
        // Sent with a separate OkHttp client outside the app and an empty auth_token, as a first
        // login from another device.
        okhttp3.Response other = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(stubServer.url("api.example", path) + "?auth_token=&timestamp=" + timestamp + "&signature=" + signature)
                .post(new okhttp3.FormBody.Builder().add("mobile", MOBILE).add("password", PASSWORD).build()).build()).execute();
        // Code 0 is the server's success answer, and after it this phone's token is stale.
        assertTrue(other.body().string().contains("\"code\":0"));

        main.showPage(MainActivity.PAGE_MY);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_setting_layout).performClick();
        com.valravia.student.ui.activities.SettingActivity settings = next(main, com.valravia.student.ui.activities.SettingActivity.class);
        // Any authenticated request will do. The no-disturb switch is simply one that sends a
        // request right away.
        settings.findViewById(R.id.activity_setting_sms_switch).performClick();

        // The stale-token answer shows the toast and finishes the main screen.
        waitFor(() -> "你的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()) && main.isFinishing());
        assertFalse(AppContext.getInstance().isLogon());
        // the user's token is dropped and forgotten (a later request may fetch an anonymous one)
        assertFalse(userToken.equals(ServiceApi.getInstance().getAuthToken()));
        // The persisted token is cleared to null, not just replaced.
        assertEquals(null, AppContext.getInstance().commonSetting.getAuthToken());
        // The main screen opens the login screen as it closes.
        assertEquals(LogonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen's SMS tab, with the seed user's mobile typed in. */
    private ShortMessLoginFragment openSmsTab() throws Exception {
        LogonActivity logon = openLogin();
        logon.findViewById(R.id.fragment_login_pw_txt_messLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS fragment replaces the password fragment in the same container once the looper
        // has run the transaction.
        ShortMessLoginFragment sms = (ShortMessLoginFragment) logon.getSupportFragmentManager()
                .findFragmentById(R.id.activity_login_ll_fmContainer);
        type(logon, R.id.fragment_login_short_mess_edit_phone, MOBILE);
        return sms;
    }

    /**
     * Always writes into the image-code field, so it fits only a GraphCodeDialog.
     */
    private static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_graph_code_edit)).setText(text);
    }

    /** A finger's tap, which (unlike performClick) a disabled button ignores. */
    private static void tap(View view) {
        // Both events share one down time, and the up follows 50 ms later at (1,1) inside the
        // view. A disabled view consumes them without calling its click listener.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
