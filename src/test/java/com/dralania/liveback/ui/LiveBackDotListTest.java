/*
 * Drives the mark list of a video lesson whose user holds one mark on the server. The test waits
 * for that mark to replace the local ones, pauses, and opens the list through its control. It
 * checks the row count and header, then taps the row to jump. Next it reopens the list, switches
 * it to editing and deletes the row through a confirm dialog. The deletion must empty the local
 * list at once and reach the replay stub later. openList and firstRow are the two helpers.
 */
package com.dralania.liveback.ui;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The mark list: its rows, a jump to a mark (3 s before it), and deleting a mark there (stored and uploaded). */
public class LiveBackDotListTest extends ReplayTestBase {

    @Test
    public void listsTheMarksJumpsToOneAndDeletesIt() throws Exception {
        setUpSdk(true);
        final LiveBackActivity activity = open(lesson("1002", PBConstants.EntityType.VIDEO));
        waitUntil("no marks from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: a count of 1 alone can come before the video starts, and the
                // play button tap below should act on a running video.
                return activity.getLocalMarkPoints().size() == 1 && activity.getVideoPlayer().isPlaying();
            }
        });
        // the user pauses, then looks through the marks
        tapControl(activity, R.id.ayout_liveback_control_play_btn);
        DialogFragment list = openList(activity);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.liveback_dot_list_rv);
        // One row, matching the one mark the server returned.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The header text ends with the row count in parentheses, here 1.
        assertEquals("标记列表(1)", ((android.widget.TextView) list.getView().findViewById(R.id.liveback_dot_list_count_tv)).getText().toString());
        // the mark at 6 s
        firstRow(rows).findViewById(R.id.item_dot_container_rl).performClick();
        // The row's mark is at 6 s and the jump lands 3 s before it, so the player must read
        // exactly 3; the seek runs on the player's own thread, hence the real-time wait.
        waitForSeek(activity.getVideoPlayer(), 3);

        // openList first waits for the previous list to be gone, and the recycler is looked up
        // again from the new fragment's view.
        list = openList(activity);
        rows = (RecyclerView) list.getView().findViewById(R.id.liveback_dot_list_rv);
        // Editing mode is entered before the row's delete area is clicked.
        list.getView().findViewById(R.id.liveback_dot_list_editor_tv).performClick();
        firstRow(rows).findViewById(R.id.item_dot_delete_rl).performClick();
        // The delete asks for confirmation in a MaterialDialog; getLatestDialog returns the one
        // just shown.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The local list empties on confirm, while the upload is checked separately because it
        // only happens on a later sync.
        assertEquals(0, activity.getLocalMarkPoints().size());
        waitInRealTime("deletion not uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replay.marks(USER, "1002").size() == 0;
            }
        });
    }

    /**
     * Both waits run in real time, so the player's clock does not move while the list closes or
     * opens. Without the first wait, the lookup at the end could return the list fragment from
     * before.
     */
    private DialogFragment openList(final LiveBackActivity activity) throws Exception {
        waitInRealTime("the mark list stays", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment") == null;
            }
        });
        tapControl(activity, R.id.liveback_dot_list_iv);
        waitInRealTime("no mark list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment") != null;
            }
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment");
    }

    /**
     * Robolectric does not size the recycler on its own, so no view holder exists until it is
     * measured and laid out. A 1000 by 400 pixel box gives the first row room; without it
     * findViewHolderForAdapterPosition has nothing to return.
     */
    private static android.view.View firstRow(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 400);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }
}
