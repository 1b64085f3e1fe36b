/*
 * Opens the guide, waits for its pager to hold three pages, moves to the last page and taps its
 * view, then expects the login screen to start and the guide to finish.
 */
package com.valravia.student.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/** The guide: its pictures from /startup/load_pic; the last page leads to login when logged off. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends AppJobsTestBase {
    @Test
    public void theLastGuidePageOpensLogin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_viewpager);
        // The adapter can be absent at first, so it is checked for null before its pages are
        // counted.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // mData holds the pages' views; index 2 is the last of the three.
        guide.mData.get(2).performClick();

        assertEquals(LogonActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
