/*
 * Runs PictureActivity on its own, without a shared base class. Each test waits for AppContext to
 * finish initializing, writes small PNGs into the cache directory and passes their file URLs in
 * the intent. Gestures are MotionEvents built by hand with explicit pointer data. The main looper
 * is idled between steps so that the viewer's posted work runs. The tests check the page count, a
 * start index beyond the last page, a swipe back, a pinch zoom measured from the image matrix, a
 * long-press save to external storage, and the one-URL and no-URL cases. close clears the
 * AppContext singleton after every test.
 */
package com.valravia.student.ui.activities.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.picture.gestureimageview.GestureImageView;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The picture viewer: several pictures, a swipe to the other one, pinch zoom, and saving on a long press. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    @After
    public void close() throws Exception {
        // The singleton is nulled through reflection after each test, so the next test's
        // application builds its own instance instead of reusing one from an application that no
        // longer runs.
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls for up to 60 s. Each round sleeps 20 ms of real time for background threads and
     * advances the paused main looper 20 ms for posted work. The last assertTrue checks the
     * condition once more and fails the test if the time ran out.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** The picture of the page laid out furthest left. */
    private static GestureImageView firstPage(ViewPager pager) {
        // The pager's child order need not match page order, because it keeps pages beside the
        // current one. The child with the smallest left edge is therefore taken as page 0 once the
        // pager is back at the start.
        View first = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() < first.getLeft()) first = pager.getChildAt(i);
        }
        return (GestureImageView) first.findViewById(R.id.item_view_photo_iv);
    }

    /** One touch event of a finger per x,y pair, the time moved on 20 ms. */
    private static MotionEvent touch(long down, int action, float... xy) {
        // Under Robolectric, SystemClock.sleep advances the simulated clock, so each event's time
        // is 20 ms after the previous one and gesture detectors see real intervals.
        SystemClock.sleep(20);
        // Two floats per finger: four values give two pointers, and an odd last value is dropped
        // by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The down time is shared by every event of one gesture. The remaining arguments give no
        // meta state, no buttons, a precision of 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(GestureImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the x scale is read; the zoom check compares it before and after the pinch.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void picturesSwipeZoomAndSave() throws Exception {
        waitFor(() -> AppContext.getInstance().initializeComplete);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture("a.png"));
        urls.add(picture("b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putStringArrayListExtra(PictureActivity.INTENT_IN_PHOTO_URLS, urls)
                .putExtra(PictureActivity.INTENT_IN_PHOTO_INDEX, 7);
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_view_photo_ll_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // a finger swipes right over the last picture: the first one comes
        long down = SystemClock.uptimeMillis();
        // Down at x 40, moves in 40 px steps up to 280, then up at 280: a 240 px drag to the right
        // that pages back from item 1 to item 0.
        pager.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 40, 200));
        for (int x = 80; x <= 280; x += 40) {
            pager.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x, 200));
        }
        pager.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 280, 200));
        waitFor(() -> pager.getCurrentItem() == 0);
        GestureImageView first = firstPage(pager);
        // The drawable and the long-click listener appear only after the image loads, and the long
        // press below needs both.
        waitFor(() -> first.getDrawable() != null && first.hasOnLongClickListeners());

        // two fingers move apart on it (200 px to 400 px): the picture zooms with them
        float fitted = scale(first);
        down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 60, 60));
        // The action carries pointer index 1 in its index bits, so the view sees a second finger
        // at 260,60 join the first. At the last spread of 100 the fingers are at -40 and 360, 400
        // px apart from 200, a ratio of 2; the assertion asks only for more than 1.5.
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 260, 60));
        for (int spread : new int[]{10, 20, 40, 60, 100}) {
            first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 60 - spread, 60, 260 + spread, 60));
        }
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 60, 360, 60));
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, -40, 60));
        assertTrue(scale(first) > fitted * 1.5f);

        // a finger held on it: the save dialog; saving writes the picture under its own name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // External storage is reported as mounted and its directory created, so the save has
        // somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs(); // a device's storage is there
        down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 60));
        // The finger stays down for a second of looper time, which passes the long-press timeout
        // before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 100, 60));
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved file takes the first picture's name, a.png, under the dralania folder. A
        // non-zero length shows that bytes were written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dralania/a.png").length() > 0);
    }

    @Test
    public void oneUrlIsOnePageAndNoneClosesTheViewer() throws Exception {
        waitFor(() -> AppContext.getInstance().initializeComplete);
        Intent one = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra(PictureActivity.INTENT_IN_PHOTO_URL, picture("c.png"));
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, one).setup().get();
        // A single INTENT_IN_PHOTO_URL gives a one-page adapter.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.activity_view_photo_ll_view_pager)).getAdapter().getCount());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class);
        // With neither URL extra present, the viewer must be finishing right after setup.
        assertTrue(Robolectric.buildActivity(PictureActivity.class, none).setup().get().isFinishing());
    }
}
