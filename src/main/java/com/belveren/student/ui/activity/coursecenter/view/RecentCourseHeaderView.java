/*
 * A header that shows a recent course or homework title, a detail line and one option button,
 * built by inflating its own layout into itself. Callers fill it through the setters and can read
 * the detail text back or take the option view directly. A status code switches the option between
 * dimmed and disabled, or full opacity and enabled. Taps on the option go to an optional listener,
 * which is read at click time.
 */
package com.belveren.student.ui.activity.coursecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewQuery;

public class RecentCourseHeaderView extends RelativeLayout {

    private RecentCourseHeaderViewClickListener clickListener;
    /**
     * Wrapper over this inflated view. initView assigns it before initListener binds the option
     * click, which depends on it.
     */
    private ViewQuery $;

    public RecentCourseHeaderView(Context context) {
        this(context, null);
    }

    public RecentCourseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentCourseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    public void setRecentCourseHeaderViewClickListener(RecentCourseHeaderViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initListener() {
        $.id(R.id.student_view_course_center_recent_course_header_view_option)
                .clicked(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is ignored when no listener has been set.
                        if (clickListener != null)
                            clickListener.onClickListener();
                    }
                });
    }

    private void initView(Context context) {
        $ = ViewQuery.with(View.inflate(context, R.layout.student_view_course_center_recent_course_header_view, this));
    }

    public void setRecentCourseOrHomeworkTitle(String title) {
        $.id(R.id.student_view_course_center_recent_course_header_view_recent_course).text(title);
    }

    public void setRecentCourseDetail(String detail) {
        $.id(R.id.student_view_course_center_recent_course_header_view_detail).text(detail);
    }

    /**
     * This returns the text shown in the detail view.
     */
    public String getRecentCourseDetail() {
       // Reads the current text from the view, so it reflects the last setRecentCourseDetail call
       // or the layout's initial text.
       return $.id(R.id.student_view_course_center_recent_course_header_view_detail).view(TextView.class).getText().toString();
    }

    public TextView getRecentCourseOptionView(){
        // The option view in the layout must be a TextView, or this cast fails at runtime.
        return (TextView) $.id(R.id.student_view_course_center_recent_course_header_view_option).view();
    }

    /**
     * Always shows the option first, then styles it by status. Only 0 dims it to half opacity and
     * disables it, so taps no longer reach its click listener. Any other value, such as 1 or -1,
     * restores full opacity and enables it. In both cases the label is set last.
     */
    public void setRecentCourseOption(String text, int status) {
        $.id(R.id.student_view_course_center_recent_course_header_view_option).visible();
        if (status == 0) {
            $.id(R.id.student_view_course_center_recent_course_header_view_option).view(TextView.class)
                    .setAlpha(0.5F);
            $.id(R.id.student_view_course_center_recent_course_header_view_option).view(TextView.class)
                    .setEnabled(false);
        } else {
            $.id(R.id.student_view_course_center_recent_course_header_view_option).view(TextView.class)
                    .setAlpha(1F);
            $.id(R.id.student_view_course_center_recent_course_header_view_option).view(TextView.class)
                    .setEnabled(true);
        }
        $.id(R.id.student_view_course_center_recent_course_header_view_option).text(text);
    }

    public interface RecentCourseHeaderViewClickListener {
        void onClickListener();
    }
}
