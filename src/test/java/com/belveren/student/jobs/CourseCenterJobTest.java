/*
 * Opens course K2001's course centre through the app's router and takes the started activity with
 * next(). One test waits for the header and chapters, then taps the first chapter and checks that
 * the lessons it loads all belong to it. The other drives the options menu through dialog
 * fragments found by tag: sharing, contacting the assistant (copying, and a call held behind a
 * permission), and joining the class group, which hides the header's entry.
 */
package com.belveren.student.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.valravia.plugins.share.fragment.ShareDialog;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.util.ActivityJumper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The course centre: header, chapters that load their lessons on tap, its options menu and class group. */
@RunWith(RobolectricTestRunner.class)
public class CourseCenterJobTest extends CourseJobsBase {

    @Test
    public void showsTheCourseAndAChapterLoadsItsLessonsOnTap() throws Exception {
        ActivityJumper.courseCenter("K2001");
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        RecyclerView list = recycler(centre.findViewById(R.id.student_activity_course_center_recycler));
        waitFor(() -> list.getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for at least three items with a chapter at data index 1, the row the test then
        // taps.
        waitFor(() -> adapter.getData().size() >= 3 && adapter.getData().get(1) instanceof CourseCenterModel.Chapter);
        assertNotNull(findByText(centre.getWindow().getDecorView(), "行测系统精讲班"));

        CourseCenterModel.Chapter chapter = (CourseCenterModel.Chapter) adapter.getData().get(1);
        layout(list);
        // Data index 1 sits after the adapter's header views, so its position is the header count
        // plus 1; with one header that is position 2.
        tap(list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView);
        // The tap asks the server for the chapter's lessons, which arrive as its sub-items.
        waitFor(chapter::hasSubItem);
        for (MultiItemEntity lesson : chapter.getSubItems()) {
            // Every lesson's chapter number must be CH1, so no lesson of another chapter is mixed
            // in.
            assertTrue("CH1".equals(((LessonResult.Item) lesson).cellChapterNumber));
        }
    }

    /**
     * Waits for a fragment under the tag, then returns it cast to DialogFragment.
     */
    private static DialogFragment dialog(CourseCenterActivity centre, String tag) throws Exception {
        waitFor(() -> centre.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void option(CourseCenterActivity centre, int id) throws Exception {
        // The first nav bar action opens the options dialog; the item with the given id is then
        // tapped inside it.
        tap(((ViewGroup) centre.findViewById(com.common.lib.nav_bar.R.id.layout_nav_bar_action)).getChildAt(0));
        tap(dialog(centre, "optionsDialogFragment").getView().findViewById(id));
    }

    @Test
    public void sharesContactsTheAssistantAndJoinsTheClassGroup() throws Exception {
        ActivityJumper.courseCenter("K2001");
        CourseCenterActivity centre = next(null, CourseCenterActivity.class);
        // The class group entry's text shows once the course details have been bound.
        waitFor(() -> findByText(centre.getWindow().getDecorView(), "加入班级群") != null);

        option(centre, R.id.student_dialog_fragment_course_center_options_share_course);
        // The share dialog is dismissed before the next option, so its tag does not linger.
        assertTrue(dialog(centre, "dialog") instanceof ShareDialog);
        ((DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();

        option(centre, R.id.student_dialog_fragment_course_center_options_contact_assistant);
        View assistant = dialog(centre, "assistantDialogFragment").getView();
        // The copy button puts the assistant's number on the clipboard, read back below.
        tap(assistant.findViewById(R.id.student_dialog_fragment_contact_assistant_copy_weixin_number));
        assertEquals("zkt_lin", ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        tap(assistant.findViewById(R.id.student_dialog_fragment_contact_assistant_call));
        // the call waits for the permission, which the system asks for: the user allows it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(centre).getNextStartedActivity().getAction());
        // Granting alone starts nothing: the result is handed by hand to the "AppPermissions"
        // fragment with request code 1, as the system would after the user allows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        centre.getFragmentManager().findFragmentByTag("AppPermissions").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission request was already taken off the queue above, so the next started
        // activity is the call.
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001111", call.getDataString());

        View entry = centre.findViewById(R.id.student_view_course_center_detail_header_view_enter_class_group);
        tap(entry);
        // Joining takes two dialogs: the group dialog's "has entered group" button, then the join
        // dialog's enter button.
        tap(dialog(centre, "classGroupDialogFragment").getView().findViewById(R.id.student_dialog_fragment_class_group_has_enter_group));
        tap(dialog(centre, "joinClassGroupDialogFragment").getView().findViewById(R.id.student_dialog_fragment_join_class_group_enter));
        // Once joined, the header hides the entry.
        waitFor(() -> entry.getVisibility() == View.GONE);
    }
}
