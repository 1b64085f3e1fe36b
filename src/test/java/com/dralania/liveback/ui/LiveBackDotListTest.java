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

/** A8: the mark list: its rows, and deleting a mark there (stored and uploaded). */
public class LiveBackDotListTest extends ReplayTestBase {

    @Test
    public void listsTheMarksAndDeletesOne() throws Exception {
        setUpSdk(true);
        final LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        waitUntil("no marks from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getLocalMarkPoints().size() == 1;
            }
        });
        activity.findViewById(R.id.liveback_dot_list_iv).performClick();
        waitInRealTime("no mark list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment") != null;
            }
        });
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PBDotListDialogFragment");
        final RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.liveback_dot_list_rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("标记列表(1)", ((android.widget.TextView) list.getView().findViewById(R.id.liveback_dot_list_count_tv)).getText().toString());

        list.getView().findViewById(R.id.liveback_dot_list_editor_tv).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 400);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_dot_delete_rl).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, activity.getLocalMarkPoints().size());
        waitInRealTime("deletion not uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replay.marks(USER, "1001").size() == 0;
            }
        });
    }
}
