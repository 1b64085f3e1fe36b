/*
 * A course detail header that inflates its own layout into itself and exposes setters for the
 * title, detail and expiry texts and for showing or hiding the class-group entry. Clicks on the
 * class-group entry and on the download control go to one optional listener. The listener is read
 * at click time, so it can be set or replaced after construction.
 */
package com.belveren.student.ui.activity.coursecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewQuery;

public class CourseDetailHeaderView extends RelativeLayout {

    private HeaderViewClickListener clickListener;
    /**
     * Wraps this view after inflation, and every setter and click binding finds its child through
     * it, so it must be assigned before any of them run.
     */
    private ViewQuery $;

    public CourseDetailHeaderView(Context context) {
        this(context, null);
    }

    public CourseDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors end here with null attributes and a zero style. initView must run
     * before initClickListener because the click bindings need this wrapper.
     */
    public CourseDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initClickListener();
    }

    private void initClickListener() {
        $.id(R.id.student_view_course_center_detail_header_view_enter_class_group)
                .clicked(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no listener has been set, the click is dropped.
                        if (clickListener != null)
                            clickListener.onClassGroupClick();
                    }
                });

        $.id(R.id.student_view_course_center_detail_header_view_download)
                .clicked(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onDownloadClick();
                    }
                });
    }

    public void setHeaderViewClickListener(HeaderViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this RelativeLayout and
        // returns this view, so the wrapper searches the header's own subtree.
        $ = ViewQuery.with(View.inflate(context, R.layout.student_view_course_center_detail_header_view, this));
    }

    public void setCourseTitle(String title) {
        $.id(R.id.student_view_course_center_detail_header_view_title).text(title);
    }

    public void setCourseDetail(String detail) {
        $.id(R.id.student_view_course_center_detail_header_view_detail).text(detail);
    }

    public void setCourseExpireTime(String expireTime) {
        $.id(R.id.student_view_course_center_detail_header_view_expire_time).text(expireTime);
    }

    public void setEnterClassGroupGone() {
        $.id(R.id.student_view_course_center_detail_header_view_enter_class_group).gone();
    }

    public void setEnterClassGroupVisible() {
        $.id(R.id.student_view_course_center_detail_header_view_enter_class_group).visible();
    }

    public interface HeaderViewClickListener {
        void onClassGroupClick();

        void onDownloadClick();
    }
}
