/*
 * Builds MainActivity for a logged-on account and walks its three pages, first by tapping the
 * course tab, then by calling showPage for the my page. After each switch it checks the current
 * pager item, the page's fragment type and whether navBarLayout shows, and at the end the nickname
 * on the my page. LauncherActivityTest's helpers do the waiting and the cleanup.
 */
package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.tab.MyFragment;
import com.valravia.student.ui.activities.tab.NewMainFragment;
import com.valravia.student.ui.activities.tab.PublicCourseFragment;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The tab host: the three tabs, switching between them by the tab bar and by showPage. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() throws Exception {
        controller.destroy();
        // A new LauncherActivityTest is made only to reuse its context-clearing helper.
        new LauncherActivityTest().dropAppContextOnly();
    }

    @Test
    public void tabsSwitchPagesAndEachPageSetsItsBar() throws Exception {
        // Initialisation must finish before onLogon, as in the launcher tests.
        LauncherActivityTest.waitForInit();
        UserAccount account = new UserAccount();
        account.uid = 7;
        // The nickname is checked at the end, on the my page.
        account.nickname = "小明";
        account.mobileNumber = "13800000000";
        AppContext.getInstance().onLogon("token", account);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Fragments are indexed as the pages are: 0 home, 1 course, 2 my.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, MainActivity.getPager().getAdapter().getCount());
        assertTrue(pages.get(0) instanceof NewMainFragment);
        // The bar shows on the home and my pages and is hidden on the course page.
        assertEquals(View.VISIBLE, activity.navBarLayout.getVisibility());

        activity.findViewById(R.id.activity_main_tab_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.PAGE_COURSE, MainActivity.getPager().getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof PublicCourseFragment);
        assertEquals(View.GONE, activity.navBarLayout.getVisibility());

        // showPage also checks the matching tab button, which the next assertion reads.
        activity.showPage(MainActivity.PAGE_MY);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.activity_main_tab_my)).isChecked());
        assertEquals(View.VISIBLE, activity.navBarLayout.getVisibility());
        MyFragment my = (MyFragment) activity.getSupportFragmentManager().getFragments().get(2);
        assertEquals("小明", ((TextView) my.getView().findViewById(R.id.fragment_my_nickname)).getText().toString());
    }
}
