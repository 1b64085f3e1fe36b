/*
 * Drives the upgrade flow against a stub server: each test waits for AppContext's background
 * initialisation, logs an account on, builds MainActivity and answers the offer dialog it shows.
 * Confirming only records a service start, so each test runs UpgradeService itself from that
 * intent. The first test installs from the finished notification, the second from the
 * forced-update progress dialog.
 */
package com.valravia.student.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.lib.dialog.AlertDialog;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;

/** The upgrade: checked from the home tab, the dialog, the download with its notification, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Set at the start of each test and stopped in close without a null check, so every test
     * assigns it first.
     */
    private StubServer server;
    /**
     * Stays null when a test fails before building the activity; close checks for that.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void close() throws Exception {
        if (controller != null) controller.destroy();
        server.stop();
        // Clearing the singleton lets the next test's application build its own AppContext instead
        // of reusing this one.
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the file provider's roots end with the process (each test has its own storage)
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Emptying the static map makes the next file provider lookup rebuild its roots from the
        // next test's storage.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Polls for up to 60 s, sleeping 20 ms and then running due main-looper tasks between checks;
     * the final assertion checks once more, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void homeTabOffersTheNewVersionDownloadsItAndTheNotificationInstallsIt() throws Exception {
        server = new HubbleServer().registerOn(new StubServer());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The APK is written under external storage, so both storage permissions are granted
        // before the flow starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> AppContext.getInstance().initializeComplete);
        UserAccount account = new UserAccount();
        account.uid = 8;
        AppContext.getInstance().onLogon("token", account);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the latest dialog is a showing AlertDialog, the type the offer has.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();

        // Robolectric records the service start without running it, so the service is built from
        // the recorded intent and given one start command (flags 0, start id 1).
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
        assertEquals("https://upgrade.stats.example/apk/zhikaotong-1.3.6.apk", start.getStringExtra("apk_url"));
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        File apk = new File(Environment.getExternalStorageDirectory(), "zhikaotong.apk");
        File seed = new File("stubs/server/stubserver/hubble/data/zhikaotong-1.3.6.apk");
        // The download counts as done when the file's length equals the seed APK's, which is read
        // relative to the working directory.
        waitFor(() -> apk.length() == seed.length());
        // Runs main-looper tasks scheduled up to two seconds ahead so that work posted after the
        // last bytes has run before notification 1001 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Notification done = shadowOf(notifications).getNotification(1001);
        // Sending the pending intent and idling the looper records the started activity instead of
        // launching it.
        done.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI names the file provider's authority and its upgrade root, not the file's storage
        // path.
        assertEquals("content://com.valravia.zhikaotong.fileprovider/upgrade/zhikaotong.apk", install.getDataString());
    }

    @Test
    public void aForcedUpdateBlocksWithItsProgressUntilTheInstall() throws Exception {
        HubbleServer hubble = new HubbleServer();
        // The first entry of apps is edited before the server is registered and started.
        hubble.apps.getJSONObject(0).put("min_version_code", 21); // this build is below the minimum now
        server = hubble.registerOn(new StubServer());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        waitFor(() -> AppContext.getInstance().initializeComplete);
        UserAccount account = new UserAccount();
        account.uid = 8;
        AppContext.getInstance().onLogon("token", account);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // A forced offer must stay showing after back is pressed.
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        offer.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();

        // Confirming replaces the offer with a MaterialDialog that shows the download progress
        // inside the app.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MaterialDialog && progress.isShowing());
        Intent start = shadowOf(app).getNextStartedService();
        // The forced flag reaches the service as the force_upgrade extra.
        assertTrue(start.getBooleanExtra("force_upgrade", false));
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
        TextView percent = (TextView) progress.findViewById(R.id.tv_upgrade_notification_progress_in_app);
        // Completion is read from the progress label reaching 100%, not from the file size.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        progress.onBackPressed();
        assertTrue(progress.isShowing());

        // The install button inside the progress dialog starts the same content URI that the
        // notification starts in the first test.
        progress.findViewById(R.id.tv_upgrade_notification_progress_in_app_install).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.valravia.zhikaotong.fileprovider/upgrade/zhikaotong.apk", install.getDataString());
    }
}
