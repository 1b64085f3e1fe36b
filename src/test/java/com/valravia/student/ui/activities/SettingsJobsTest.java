/*
 * Drives the settings screen end to end under Robolectric. Each test logs in through the shared
 * base, opens the "me" page and clicks into SettingActivity before it acts. The tests press real
 * views and dialogs, then check three places: the recorded request list (calls and call), the stub
 * server's user record (appServer), and the app singletons AppContext and ServiceApi. The main
 * looper is idled after any step whose effect is posted rather than run at once. A test that
 * rewrites static configuration puts it back in a finally block.
 */
package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belveren.student.enums.Quality;
import com.common.lib.utils.SharePreferenceUtil;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.student.ui.activities.my.AboutActivity;
import com.valravia.student.ui.activities.my.EditActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.student.ui.viewsupport.SwitchImageView;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The settings screen, reached from the "me" tab after a login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppJobsTestBase {

    /**
     * Kept in a field so the logout test can check, after the settings flow, that the main screen
     * itself finished and started the login screen.
     */
    private MainActivity main;

    /**
     * Logs in, switches MainActivity to the "me" page, clicks its settings row, and returns the
     * SettingActivity that next finds among the activities main started.
     */
    private SettingActivity openSettings() throws Exception {
        main = loginToMain();
        main.showPage(MainActivity.PAGE_MY);
        // Lets the page switch finish before the settings row is looked up on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_setting_layout).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Only works on dialogs that use the dialog library's layout: on any other dialog findViewById
     * returns null and the click throws a NullPointerException.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();
    }

    @Test
    public void logOutClearsTheAccountAndTheNextStartOpensLogin() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_sign_out).performClick();
        // The sign-out row only opens a dialog, and nothing is cleared until its confirm button is
        // pressed.
        confirm(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppContext.getInstance().isLogon());
        assertNull(ServiceApi.getInstance().getAuthToken());
        assertNull(AppContext.getInstance().commonSetting.getUserAccount());
        // After logout the stored token may be either null or empty, so the test accepts both.
        assertTrue(AppContext.getInstance().commonSetting.getAuthToken() == null
                || AppContext.getInstance().commonSetting.getAuthToken().isEmpty());
        // ACTION_LOGOFF reached the main screen, which opened the login screen
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());

        // A fresh launcher start after logout must go to the login screen. The three-second idle
        // lets the launcher's delayed start run before next looks for LogonActivity.
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(launcher, LogonActivity.class);
    }

    @Test
    public void doNotDisturbIsSetOnTheServer() throws Exception {
        SettingActivity settings = openSettings();
        SwitchImageView noDisturb = settings.findViewById(R.id.activity_setting_sms_switch);
        // The switch starts off for the seed user. The click only sends the request, and the
        // switch turns on once the server answers, so the test waits instead of asserting at once.
        assertFalse(noDisturb.isOpen());
        noDisturb.performClick();

        waitFor(noDisturb::isOpen);
        // The request sends the value as the string "1", while the server record and the user
        // setting both hold the integer 1.
        assertEquals("1", call("/setting/update-no-disturb").get("value"));
        assertEquals(1, appServer.user(MOBILE).get("no_disturb").getAsInt());
        assertEquals(1, AppContext.getInstance().userSetting.getNoDisturb());
        assertEquals(settings.getString(R.string.setting_sms_tip_close), text(settings, R.id.activity_setting_sms_switch_tip));
    }

    @Test
    public void offlineQualityAndMobileDataDownloadAreKeptOnThePhone() throws Exception {
        SettingActivity settings = openSettings();
        // Counts the requests sent so far, so the loop at the end checks only the ones caused by
        // this test's taps.
        int before = calls.size();
        settings.findViewById(R.id.activity_setting_offline_definition_layout).performClick();
        EditActivity edit = next(settings, EditActivity.class);
        ListView list = edit.findViewById(R.id.activity_edit_list);
        Quality last = null;
        // last is the final Quality in declaration order that is not UNCERTAINTY. The test assumes
        // the list's last row shows that quality.
        for (Quality q : Quality.values()) if (q != Quality.UNCERTAINTY) last = q;
        int position = list.getAdapter().getCount() - 1;
        // getView builds a fresh row for the last position and clicks it. The selection therefore
        // comes from the row's own click handler and not from the ListView's item click.
        list.getAdapter().getView(position, null, list).performClick();
        ((LinearLayout) edit.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        // The choice is stored as the quality's hardware value, while the settings row shows its
        // title.
        assertEquals(last.getValueForHardware(), AppContext.getInstance().commonSetting.getOfflineDownloadDefinition());
        assertEquals(last.getTitle(), text(settings, R.id.activity_setting_offline_definition_text));

        SwitchImageView mobile = settings.findViewById(R.id.activity_setting_offline_mobile_download_switch);
        assertFalse(mobile.isOpen());
        mobile.performClick();
        // Turning mobile download on needs a confirmation. Turning it off on the second click
        // needs none, because no dialog is confirmed there.
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(mobile.isOpen());
        assertTrue(AppContext.getInstance().commonSetting.getOfflineMobileDownload());
        mobile.performClick();
        assertFalse(AppContext.getInstance().commonSetting.getOfflineMobileDownload());
        // No path under /setting may appear among the new requests, which shows both choices are
        // kept only in local settings. The failure message is the offending path.
        for (java.util.Map<String, String> call : calls.subList(before, calls.size())) {
            assertFalse(call.get("path"), call.get("path").startsWith("/setting")); // nothing of these goes to the server
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        SettingActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "page.tmp");
        // Writes a 4096-byte file into the cache folder, so the clear action has something to
        // delete.
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        settings.findViewById(R.id.activity_setting_clean_cache_layout).performClick();

        // Waits for the cache-cleared toast instead of asserting at once, so the check does not
        // depend on when the clearing finishes.
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionAndANonOfficialBuildSwitchesTheEnvironment() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_about_layout).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        // With the official environment the version has no suffix, and the nav bar has no actions.
        assertEquals("版本:1.3.5", text(about, R.id.activity_about_version));
        assertEquals(0, ((LinearLayout) about.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildCount());

        // The environment is a static field, so it is saved here and restored in the finally
        // block; otherwise later tests in the same JVM would see the test environment.
        String official = AppConfig.ENVIRONMENT;
        AppConfig.ENVIRONMENT = AppConfig.DeployEnvironment.MODE_TEST_1.getName(); // a test build
        try {
            // Called before each repeated click on a row this test has already clicked.
            resetClickSlop();
            settings.findViewById(R.id.activity_setting_about_layout).performClick();
            AboutActivity test = next(settings, AboutActivity.class);
            // A non-official build adds a parenthesised suffix to the version, and it adds an
            // action to the nav bar that opens the environment list.
            assertTrue(text(test, R.id.activity_about_version).startsWith("版本:1.3.5("));
            ((LinearLayout) test.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView envs = dialog.findViewById(com.solsalix.lib.dialog.R.id.listview);
            // Clicks the third row (position 2, id 2). The confirm runs only if the dialog is
            // still open, so the test passes whether the row click closes the dialog or a confirm
            // step follows.
            envs.performItemClick(envs.getAdapter().getView(2, null, envs), 2, 2); // Dev版
            if (dialog.isShowing()) confirm(dialog);
            // The chosen environment's name is stored in the "environment" preferences under
            // run_environment.
            assertEquals(AppConfig.DeployEnvironment.MODE_DEV.getName(),
                    new SharePreferenceUtil(test, "environment").getStringValue("run_environment", null));
            // Advances the clock three seconds so the delayed shutdown after the switch can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(test.isFinishing()); // the program closes, to start again in Dev
            assertTrue(settings.isFinishing());
        } finally {
            AppConfig.ENVIRONMENT = official;
        }
    }

    @Test
    public void agreementPrivacyAndAccountCancelPagesOpen() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_services_agreement_layout).performClick();
        WebViewActivity agreement = next(settings, WebViewActivity.class);
        // The WebView shadow records the last URL loaded, which must be exactly the constant from
        // UrlContainer.
        assertEquals(UrlContainer.USER_SERVICES_AGREEMENT,
                shadowOf((WebView) agreement.findViewById(R.id.myWebView)).getLastLoadedUrl());
        // Clears the slop before the second click in a row of clicks on the settings screen.
        resetClickSlop();
        settings.findViewById(R.id.activity_setting_privacy_policy_layout).performClick();
        WebViewActivity privacy = next(settings, WebViewActivity.class);
        assertEquals(UrlContainer.USER_PRIVACY_POLICY,
                shadowOf((WebView) privacy.findViewById(R.id.myWebView)).getLastLoadedUrl());

        settings.findViewById(R.id.activity_setting_unregister_layout).performClick();
        AccountCancelActivity cancel = next(settings, AccountCancelActivity.class);
        // The account-cancel page must show the support number in a visible view.
        assertTrue(text(cancel, R.id.telephoneNumber).contains("4000-555-555"));
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.telephoneNumber).getVisibility());
    }
}
