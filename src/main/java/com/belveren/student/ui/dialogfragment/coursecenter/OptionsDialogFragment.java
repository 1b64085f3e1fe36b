/*
 * Shows a floating options dialog for a course with comment, share, contact-assistant and cancel
 * entries, each wired to a click handler in initView. The three action entries close the dialog
 * and then report the choice to the OnOptionsClickListener set by the host, while cancel only
 * closes it. The host can call setCommentEnable to switch the comment entry to a greyed, disabled
 * look with different text.
 */
package com.belveren.student.ui.dialogfragment.coursecenter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.belveren.student.ui.dialogfragment.StudentBaseDialogFragment;
import com.belveren.student.util.ViewQuery;

public class OptionsDialogFragment extends StudentBaseDialogFragment {
    /**
     * Set from outside through setOnOptionsClickListener. While it is null, the three action
     * entries ignore taps and the dialog stays open.
     */
    private OnOptionsClickListener listener;

    public OptionsDialogFragment() {
    }

    public void setOnOptionsClickListener(OnOptionsClickListener listener) {
        this.listener = listener;
    }

    public static OptionsDialogFragment newInstance() {
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_course_center_options;
    }

    @Override
    protected int getWindowPortraitMargin() {
        return 0;
    }

    @Override
    protected int getWindowLandscapeMargin() {
        return 0;
    }

    @Override
    protected boolean isShowDialogWithFloat() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(final ViewQuery $) {
        $.id(R.id.student_dialog_fragment_course_center_options_comment_course).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the host's handler acts
                // while the dialog is already closing. The share and assistant entries follow the
                // same order.
                if (listener != null) {
                    dismiss();
                    listener.onCommentCourseClick();
                }
            }
        });
        $.id(R.id.student_dialog_fragment_course_center_options_share_course).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onShareCourseClick();
                }
            }
        });
        $.id(R.id.student_dialog_fragment_course_center_options_contact_assistant).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onAssistantClick();
                }
            }
        });
        $.id(R.id.student_dialog_fragment_course_center_options_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not depend on the listener and closes the dialog even when none is
                // set.
                dismiss();
            }
        });
    }


    /**
     * Passing true only calls enable(true) and leaves the icon, text and colour as they are. The
     * grey icon, replacement text and grey colour are applied only when false is passed.
     */
    public void setCommentEnable(boolean enable) {
        $.id(R.id.student_dialog_fragment_course_center_options_comment_course).enable(enable);
        if (!enable) {
            Drawable drawable = getResources().getDrawable(R.drawable.resource_library_ic_course_comment_gary);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) $.id(R.id.student_dialog_fragment_course_center_options_comment_course).view()).setCompoundDrawables(null, drawable, null, null);
            $.id(R.id.student_dialog_fragment_course_center_options_comment_course).text(getString(R.string.course_center_options_can_not_comment_course));
            $.id(R.id.student_dialog_fragment_course_center_options_comment_course).textColor(getResources().getColor(R.color.resource_library_CDCDCE));
        }
    }


    /**
     * Callbacks for the three action entries, each called after the dialog is dismissed. The
     * String each one returns is not read by this class.
     */
    public interface OnOptionsClickListener {
        String onCommentCourseClick();

        String onShareCourseClick();

        String onAssistantClick();
    }

}
