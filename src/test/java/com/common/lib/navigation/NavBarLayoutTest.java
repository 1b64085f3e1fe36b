/*
 * Builds a NavBarLayout inside a Robolectric activity and checks its title and how menu items
 * split between the bar and an overflow popup. The listener's menu asks for only item 1 on the bar
 * (the boolean passed to addItem), so items 2 and 3 go to the popup. Clicking the popup's second
 * row must reach onOptionsItemSelected with id 3. The selected list records every id the listener
 * sees, so a missing or duplicated callback shows up in its size.
 */
package com.common.lib.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.nav_bar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class NavBarLayoutTest {

    @Test
    public void itemsOffTheBarShowInTheOverflowPopupAndReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavBarLayout navBar = new NavBarLayout(activity);
        activity.setContentView(navBar);
        navBar.setTitle("设置");
        final List<Integer> selected = new ArrayList<>();
        // The listener has to be set before the checks below, because the action children and the
        // popup rows are built from the NavBarMenu that onCreateOptionsMenu returns.
        navBar.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(1, "保存", 0, true);
                menu.addItem(2, 0, "分享", false);
                menu.addItem(3, 0, "删除", false);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                selected.add(item.getItemId());
                return true;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
        assertEquals("设置", ((TextView) navBar.findViewById(R.id.nav_bar_title)).getText().toString());
        LinearLayout actions = (LinearLayout) navBar.findViewById(R.id.layout_nav_bar_action);
        // the bar item, then the more button for the two others
        assertEquals(2, actions.getChildCount());

        // Child 1 is the more button, and clicking it opens the popup. Idling the main looper runs
        // any queued messages before isShowing and the popup's list are read.
        actions.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(navBar.isShowing());
        // Robolectric tracks the most recent ListPopupWindow, which gives the popup's list without
        // searching the view tree. Its adapter must hold exactly the two items kept off the bar.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second overflow row, item 3, so after the looper idles the listener
        // must have recorded 3 and nothing else.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, selected.size());
        assertEquals(3, (int) selected.get(0));
    }
}
