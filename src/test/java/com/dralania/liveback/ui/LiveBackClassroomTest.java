/*
 * Opens classroom lesson 7001 and checks the layout of a PLAY_BACK replay. The video player must
 * be the small container's first child, the PPT fragment must sit in the big container, and a
 * message fragment must exist. The whiteboard is then given a surface, and the test waits for the
 * teacher's two shapes on the board's third page. Their colours, and the rectangle's width against
 * the page's background bitmap, are checked. Finally the small window's options are used to swap
 * the two containers and then to hide the small one.
 */
package com.dralania.liveback.ui;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.LiveBackMessageFragment;
import com.zenberix.livecore.ppt.LPPPTFragment;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shapes.BaseShape;
import shapes.RectShape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A classroom replay: its video in the small window, the PPT (with the teacher's drawings) in the big one, the chat beside. */
public class LiveBackClassroomTest extends ReplayTestBase {

    @Test
    public void playsAClassroomReplayWithPptAndChat() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("7001", null));
        assertEquals(PBConstants.EntityType.PLAY_BACK, activity.getCurrentLiveBackItem().playParams.entityType);
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        ViewGroup small = (ViewGroup) activity.findViewById(R.id.activity_playback_container_small);
        assertEquals(activity.getVideoPlayer(), small.getChildAt(0));
        Fragment ppt = activity.getSupportFragmentManager().findFragmentByTag("ppt_fragment");
        assertTrue(ppt instanceof LPPPTFragment);
        // The PPT's view must have the big container as its direct parent. The swap below then
        // moves it into the small container.
        assertEquals(R.id.activity_playback_container_big, ((ViewGroup) ppt.getView().getParent()).getId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("message_fragment") instanceof LiveBackMessageFragment);

        // the teacher's drawings on d1's page 1 (the board's third page), built on its picture: the red line of 4 s
        // and the blue rectangle of 6 s, 0.4 of the page wide
        final LPWhiteBoardView board = ((LPPPTFragment) ppt).mWhiteBoardView;
        // the window's surface, at the board's size; the board's own callback removes itself, so the callbacks are copied first
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) board.getHolder()).getCallbacks())) {
            // surfaceCreated comes before surfaceChanged, the order in which a real surface
            // reports them, and the size passed is the board's current width and height.
            callback.surfaceCreated(board.getHolder());
            callback.surfaceChanged(board.getHolder(), PixelFormat.RGBA_8888, board.getWidth(), board.getHeight());
        }
        // The wait needs both named shapes and the page's background bitmap, because the width
        // check below measures against that bitmap.
        playInRealTime("no picture with a line and a rectangle", () -> shapes(board).equals("[FreehandShape s1, RectShape s2]")
                && board.pages[2].backBitmap != null);
        LPWhiteBoardView.PageItem page = board.pages[2];
        List<BaseShape> drawn = new ArrayList<>(page.shapes);
        // The shapes are copied to a list in page order: the freehand line first, the rectangle
        // second.
        assertEquals(Color.RED, drawn.get(0).getPaint().getColor());
        assertEquals(Color.BLUE, drawn.get(1).getPaint().getColor());
        // 2 / 5 in integer math gives 0.4 of the bitmap width, rounded down. A 1000-pixel-wide
        // bitmap needs a rectangle 400 wide, and a 999-pixel one 399.
        assertEquals(page.backBitmap.getWidth() * 2 / 5, ((RectShape) drawn.get(1)).getWidth());

        // A tap on the small window offers to swap it with the big one, or to hide it
        tapOption(activity, R.id.fragment_small_control_switch_tv);
        ViewGroup big = (ViewGroup) activity.findViewById(R.id.activity_playback_container_big);
        // After the swap the player is the big container's first child and the PPT view is the
        // small one's.
        assertEquals(activity.getVideoPlayer(), big.getChildAt(0));
        assertEquals(ppt.getView(), small.getChildAt(0));
        tapOption(activity, R.id.fragment_small_control_gone_tv);
        // After hiding, the small container's child stays in place but with a layout width of 2,
        // and the video-gone background becomes visible.
        assertEquals(2, small.getChildAt(0).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_playback_video_gone_background).getVisibility());
    }

    /** The shapes on the board's third page, by type and name, once the board has its pages. */
    private static String shapes(LPWhiteBoardView board) {
        List<String> shapes = new ArrayList<>();
        // Returns the marker "no page" until the board has at least three pages and the third
        // exists, so the wait can call this before the board has loaded without throwing.
        if (board.pages == null || board.pages.length < 3 || board.pages[2] == null) return "no page";
        // Each entry is the class's simple name and the shape's name, as in "RectShape s2", so one
        // string comparison checks type, name and order.
        for (BaseShape shape : board.pages[2].shapes) shapes.add(shape.getClass().getSimpleName() + " " + shape.name);
        return shapes.toString();
    }

    /**
     * Opens the small window's options with a synthetic tap, clicks the view with the given id
     * inside them, then waits until the options are removed. The options are a framework Fragment
     * found through getFragmentManager, not through the support fragment manager. Because the
     * method waits for removal, the next tap always opens a fresh set of options.
     */
    private void tapOption(final LiveBackActivity activity, int option) throws Exception {
        View small = activity.findViewById(R.id.activity_playback_container_small);
        long now = SystemClock.uptimeMillis();
        // The down and the up share a start time and point and are 50 ms apart, so the container
        // receives a tap rather than a drag.
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("no options", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Fragment options = activity.getFragmentManager().findFragmentByTag("smallContainerOptions");
                // The options count as open only once they are added and have a view, since the
                // click below looks the option up inside that view.
                return options != null && options.isAdded() && options.getView() != null;
            }
        });
        activity.getFragmentManager().findFragmentByTag("smallContainerOptions").getView().findViewById(option).performClick();
        waitUntil("options stay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("smallContainerOptions") == null;
            }
        });
    }
}
