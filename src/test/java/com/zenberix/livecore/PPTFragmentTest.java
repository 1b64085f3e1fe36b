package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.ppt.LPPPTFragment;
import com.zenberix.livecore.ppt.whiteboard.LPWhiteBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class PPTFragmentTest extends LiveRoomTestBase {

    @Test
    public void showsTheRoomsPagesAndFollowsPageTurns() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LPPPTFragment fragment = LPPPTFragment.newInstance(room);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> room.getDocListVM().getDocList().size() == 4);

        assertNotNull(fragment.mWhiteBoardView);
        assertTrue(fragment.mWhiteBoardView.getParent() == fragment.mWhiteBoardFrameLayout);
        // the board's own callback removes itself, so the callbacks are copied first
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(fragment.mWhiteBoardView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(fragment.mWhiteBoardView.getHolder());
        }
        await(() -> fragment.mDocList.size() == 4);

        teacher.send("{message_type:'shape_add_trigger', doc_id:'d1', page:1, shape:{id:'s9', number:'9', name:'Rect', "
                + "x:'0.1', y:'0.1', width:'0.2', height:'0.2', line_width:'2', stroke_style:'#ff0000'}}");
        teacher.send("{message_type:'page_change_trigger', doc_id:'d1', page:1}");
        await(() -> fragment.mWhiteBoardView.getCurrentPageIndex() == 2);
        fragment.showPPTPageView();
        await(() -> "2/3".contentEquals(fragment.mPageTv.getText()));
        assertEquals(2, room.getDocListVM().getDocPageIndex());
        // the page's picture, at the lesson's page size, with the teacher's shape built on it
        LPWhiteBoardView.PageItem page = fragment.mWhiteBoardView.pages[2];
        // Picasso hands its results on in batches 200 ms apart, so the clock moves on as the wait goes
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return page.backBitmap != null && !page.shapes.isEmpty();
        });
        assertEquals(1024, page.backBitmap.getWidth());
        assertEquals(768, page.backBitmap.getHeight());
    }

    @Test
    public void aPicturePageIsAskedForAtItsOwnWidthAndHeight() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        LPPPTFragment fragment = showBoard(room);

        teacher.send("{message_type:'doc_add_trigger', doc:{number:'6002', ext:'.png', name:'Photo', page_info:{width:640,"
                + " height:360, total_pages:1, is_doc:false, url:'http://pic.img-host-a.example/6002/photo.png'}}}");
        await(() -> fragment.mDocList.size() == 5);
        teacher.send("{message_type:'page_change_trigger', doc_id:'n1', page:0}");
        await(() -> fragment.mWhiteBoardView.getCurrentPageIndex() == 4 && fragment.mWhiteBoardView.pages[4] != null);
        assertEquals("http://pic.img-host-a.example/6002/photo.png@360h_640w_0e_1l_2o.webp", fragment.mWhiteBoardView.pages[4].url);
    }

    private LPPPTFragment showBoard(LiveRoom room) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LPPPTFragment fragment = LPPPTFragment.newInstance(room);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> room.getDocListVM().getDocList().size() == 4);
        LPWhiteBoardView board = fragment.mWhiteBoardView;
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(board).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(board.getHolder());
        }
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(board).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceChanged(board.getHolder(), PixelFormat.RGBA_8888, board.getWidth(), board.getHeight());
        }
        await(() -> fragment.mDocList.size() == 4);
        return fragment;
    }
}
