/*
 * Runs LauncherActivity under Robolectric without the base class: each test waits for the app's
 * initialisation, lets the splash pass and checks the consent dialog and the screen that starts
 * next. Consent is read from AppContext's commonSetting, which the dialog's buttons change. After
 * each test dropAppContext destroys the screen and clears the singleton; MainActivityTest also
 * uses the static helpers.
 */
package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The start: MyApplication from the manifest, the splash, the privacy consent on first start, and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Every test assigns it, since the teardown destroys it without a null check.
     */
    private ActivityController<LauncherActivity> controller;

    /**
     * AppContext is a process-wide singleton that outlives Robolectric's application of one
     * test, and so do the receivers of its broadcast: close the screen and drop the context so
     * that the next test's MyApplication makes its own.
     */
    @After
    public void dropAppContext() throws Exception {
        controller.destroy();
        dropAppContextOnly();
    }

    /**
     * Package-private so that MainActivityTest can clear the context without a launcher to
     * destroy.
     */
    void dropAppContextOnly() throws Exception {
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for the app's background initialisation. */
    static void waitForInit() throws InterruptedException {
        // Gives up after 100 waits of 20 ms, about 2 s, without failing, then runs due main-looper
        // tasks.
        for (int i = 0; i < 100 && !AppContext.getInstance().initializeComplete; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the initialisation, then lets the splash's 2 s pass. */
    static void passSplash() throws InterruptedException {
        waitForInit();
        // Three seconds of looper time, one more than the splash needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void firstStartAsksConsentAndAgreeingOpensLoginAndIsRemembered() throws Exception {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // A fresh application starts with consent not given.
        assertFalse(AppContext.getInstance().commonSetting.getAgreePrivacyPolicy());
        passSplash();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();

        // Confirming both stores the consent and starts the login screen in place of the launcher.
        assertTrue(AppContext.getInstance().commonSetting.getAgreePrivacyPolicy());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void quittingTheConsentClosesTheApp() throws Exception {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        passSplash();

        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        // Cancelling leaves consent unset, finishes the launcher and starts nothing.
        assertFalse(AppContext.getInstance().commonSetting.getAgreePrivacyPolicy());
        assertTrue(controller.get().isFinishing());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withConsentAndAStoredLoginTheMainScreenOpens() throws Exception {
        // Initialisation must be complete before the setting and logon are written, and both come
        // before the launcher is built.
        waitForInit();
        AppContext.getInstance().commonSetting.setAgreePrivacyPolicy(true);
        UserAccount account = new UserAccount();
        account.uid = 7;
        AppContext.getInstance().onLogon("token", account);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        passSplash();

        // With consent already given, no dialog has been shown in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
