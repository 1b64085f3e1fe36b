/*
 * Covers the two ways into SelectCategoryActivity. In the first, a user without a subject logs in,
 * the main screen finishes itself and the selection screen is forced, with skip shown and back
 * hidden. In the second, the user opens it from the home tab's group icon. Both paths then check
 * the server's user record (major id and the JSON list of minor ids), the user setting in
 * AppContext, and the MainActivity intent the selection screen starts.
 */
package com.valravia.student.ui.activities.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the exam subject: forced on the first start of a user without one, and from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SelectCategoryJobsTest extends AppJobsTestBase {

    @Test
    public void aUserWithoutASubjectMustChooseOneAndBackPicksTheFirst() throws Exception {
        // This second account has no subject, so the main screen starts the selection screen and
        // finishes.
        MainActivity main = loginToMain("13900001002", "xyz98765");
        waitFor(main::isFinishing);
        SelectCategoryActivity select = next(main, SelectCategoryActivity.class);
        // In forced mode the skip text is visible and the back arrow is hidden.
        assertEquals(View.VISIBLE, select.findViewById(R.id.activity_select_category_tv_jump).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.activity_select_category_iv_back).getVisibility());
        // Waits for the category menu's adapter, so the back press comes after the categories are
        // loaded.
        waitFor(() -> ((ListView) select.findViewById(R.id.activity_select_category_lv_menu)).getAdapter() != null);

        // In forced mode back is not a plain exit: it submits the first subject, which has major
        // id 1 and minor ids [11], and then returns home.
        select.onBackPressed();
        assertTrue(select.isFinishing());
        waitFor(() -> appServer.user("13900001002").get("major_category_id").getAsInt() == 1);
        // The minor ids are stored as a JSON array, so its toString is "[11]".
        assertEquals("[11]", appServer.user("13900001002").get("minor_category_ids").toString());
        assertEquals(11, AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0).getId());
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The forced path starts MainActivity with index 0 and no model extra.
        assertEquals(0, home.getIntExtra("index", -1));
    }

    @Test
    public void aSubjectChosenFromTheHomeTabIsSubmittedAndShown() throws Exception {
        MainActivity main = loginToMain();
        // The user's categories must be loaded before the home tab's group icon is used.
        waitFor(() -> AppContext.getInstance().userSetting.getQuestionMainUserCategory() != null);
        ViewGroup banners = main.findViewById(R.id.fragment_main_new_ll_banner_layout); // each page's tag is its picture's address
        // Waits until the first banner page, found by its tag, exists and has a drawable.
        waitFor(() -> banners.findViewWithTag("https://web.example/static/banner1.png") != null
                && ((ImageView) banners.findViewWithTag("https://web.example/static/banner1.png")).getDrawable() != null);
        main.findViewById(R.id.fragment_main_new_iv_group).performClick();
        SelectCategoryActivity select = next(main, SelectCategoryActivity.class);
        assertEquals(View.GONE, select.findViewById(R.id.activity_select_category_tv_jump).getVisibility());
        // The category fragment is added after the activity starts. The test waits for it, then
        // idles so its list rows are laid out before getChildAt is used.
        waitFor(() -> select.getSupportFragmentManager().findFragmentById(R.id.activity_select_category_fl_container) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView subjects = select.findViewById(R.id.fragment_category_list_lv_category);
        // rows: 国考, 行测, 申论, 省考, 省考行测
        touch(subjects.getChildAt(4).findViewById(R.id.item_category_list_content_rl_container));

        assertTrue(select.isFinishing());
        waitFor(() -> appServer.user(MOBILE).get("major_category_id").getAsInt() == 2);
        assertEquals("[21]", appServer.user(MOBILE).get("minor_category_ids").toString());
        assertEquals(21, AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0).getId());
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // From the home tab the new MainActivity gets a "model" extra instead of an index.
        assertTrue(home.hasExtra("model"));
    }
}
