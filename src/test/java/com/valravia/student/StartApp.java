/*
 * Drives the app as a new user would: stub servers are started for statistics, the app API and
 * payments. The launcher then runs, the privacy dialog is accepted, and each activity it starts is
 * followed. After a login, each main tab is shown. Each step is rendered to a PNG through save,
 * numbered in order by the shot counter.
 */
package com.valravia.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.LauncherActivity;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;
import stubserver.app.AppServer;
import stubserver.hubble.HubbleServer;
import stubserver.pay.PayServer;

/**
 * The start (README): the replacement servers of this machine, MyApplication from the manifest,
 * the launcher, and each screen that opens saved as target/screens/NN-name.png, as a new user
 * goes: the splash, the privacy dialog (agreed), the login screen, and after a login the main
 * screen with each of its tabs. Not a test: run by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Counts saved screens, so files sort in the order they were opened.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        new HubbleServer().registerOn(server);
        new AppServer().registerOn(server).withPay(new PayServer().registerOn(server));
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            save(activity.getWindow().getDecorView(), "splash");
            // Waits up to 5 s (250 rounds of 20 ms) for the app's startup work.
            for (int i = 0; i < 250 && !AppContext.getInstance().initializeComplete; i++) {
                Thread.sleep(20);
            }
            // Advances the main looper clock by 3 s so the splash screen's delayed steps run and
            // the privacy dialog appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Dialog privacy = ShadowDialog.getLatestDialog();
            save(privacy.getWindow().getDecorView(), "privacy");
            privacy.findViewById(R.id.confirm).performClick();
            Intent next;
            // a screen of the app opens; a system one (the permission request) ends the walk
            while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                save(activity.getWindow().getDecorView(), next.getComponent().getShortClassName());
            }
            // log in on the login screen as the seed's first user, and wait for the main screen
            ((EditText) activity.findViewById(R.id.fragment_login_pw_edit_phone)).setText("13800001001");
            ((EditText) activity.findViewById(R.id.fragment_login_pw_edit_pw)).setText("abc12345");
            activity.findViewById(R.id.fragment_login_pw_btn_loginin).performClick();
            // Polls for up to 5 s for the activity the login starts, idling the looper so the
            // login reply is handled.
            for (int i = 0; i < 250 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Shows tabs 0 to 2, giving each half a second of real time and one second of looper
            // time to load before it is drawn.
            for (int page = 0; page < 3; page++) {
                main.showPage(page);
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                save(main.getWindow().getDecorView(), "MainActivity-tab" + page);
            }
        } finally {
            server.stop();
        }
    }

    private void save(View view, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // The view's size comes from the configured qualifiers: 360 by 640 dp at xhdpi is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Keeps the part after the last dot. For shot 3, ".ui.LoginActivity" becomes
        // 03-LoginActivity.png, and a name without a dot, such as "splash", stays whole.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.substring(name.lastIndexOf('.') + 1)));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + file);
    }
}
