/*
 * Tests the share dialog inside a Robolectric FragmentActivity. show builds a model with three
 * platform labels and the same content for WeChat and Moments. It commits the dialog and idles the
 * looper so its grid exists. tap lays out the grid and clicks an item. The tests then check the
 * item labels, the clipboard after "copy link", and the failure toast for a platform whose client
 * is absent.
 */
package com.valravia.plugins.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class ShareDialogTest {

    private ShareDialog show(FragmentActivity activity) {
        ShareModel.ShareContent content = new ShareModel.ShareContent();
        content.title = "课程";
        content.content = "好课推荐";
        content.url = "https://web.example/course/1";
        ShareModel model = new ShareModel();
        model.share_weixin = content;
        model.share_pyq = content;
        model.platform = Arrays.asList("微信好友", "朋友圈", "复制链接");
        ShareDialog dialog = ShareDialog.newInstance(model);
        // The dialog is not visible until the pending transaction runs and the main looper is
        // idled.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void tap(ShareDialog dialog, int position) {
        // Measuring and laying out at 1080 by 600 gives the grid a size before an item is clicked.
        GridView grid = (GridView) dialog.getDialog().findViewById(R.id.share_dialog_gridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals(3, grid.getCount());
        // Clicks using a freshly built view for that position, so the adapter's own view is used
        // for the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSheetListsThePlatformsAndCopiesTheLink() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShareDialog dialog = show(activity);
        GridView grid = (GridView) dialog.getDialog().findViewById(R.id.share_dialog_gridView);
        // Position 1 shows the second label from the platform list.
        assertEquals("朋友圈", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.share_item_adapter_share_view_txt)).getText().toString());

        // Position 2 is the third label, "copy link"; it should put the content URL on the
        // clipboard and dismiss the dialog.
        tap(dialog, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://web.example/course/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aPlatformWithoutItsClientReportsTheShareFailed() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Position 0 is WeChat friends, whose client is not installed under Robolectric, so the
        // share ends in the failure toast.
        tap(show(activity), 0);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.share_view_toast_txt);
        assertEquals("分享失败", toast.getText().toString());
    }
}
