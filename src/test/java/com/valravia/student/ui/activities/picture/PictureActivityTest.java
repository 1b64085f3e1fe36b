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
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The picture viewer: several pictures, swiping, pinch zoom, and saving on a long press. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    @After
    public void close() throws Exception {
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    private static GestureImageView page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && pager.getAdapter().isViewFromObject(child, child) && child.getLeft() == position * pager.getWidth()) {
                return (GestureImageView) child.findViewById(R.id.item_view_photo_iv);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static MotionEvent touch(long down, int action, float... xy) {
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
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(GestureImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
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

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        GestureImageView first = page(pager, 0);
        waitFor(() -> first.getDrawable() != null && first.hasOnLongClickListeners());

        float fitted = scale(first);
        long down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 200));
        first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 140, 200));
        for (int step = 1; step <= 5; step++) {
            SystemClock.sleep(20);
            first.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100 - 20 * step, 200, 140 + 20 * step, 200));
        }
        assertTrue(scale(first) > fitted * 1.5f);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        first.performLongClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dralania/a.png").length() > 0);
    }
}
