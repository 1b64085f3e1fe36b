/*
 * Delete bar of the course download screen, showing how many lessons are selected, with a checkbox
 * and a delete action. It keeps no selection state of its own. Both taps are forwarded to the
 * listener when one is set, and the owner pushes the count back through setDeleteCounts.
 */
package com.belveren.student.ui.activity.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewQuery;

public class DownloadCourseDeleteView extends RelativeLayout {

    private ViewQuery $;
    private OnDeleteViewClickListener clickListener;

    public void setOnDeleteViewClickListener(OnDeleteViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DownloadCourseDeleteView(Context context) {
        this(context, null);
    }

    public DownloadCourseDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadCourseDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView assigns $ before initListener uses it.
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    /**
     * A count of 2, for example, shows 已选2个课节. The value is shown without any range check,
     * including 0 or negatives.
     */
    public void setDeleteCounts(int count){
        $.id(R.id.student_view_download_course_delete_count).text("已选"+count+"个课节");
    }
    private void initListener() {
        // This class does not change the checkbox itself and only reports the tap.
        $.id(R.id.student_view_download_course_delete_checkBox).view().setOnClickListener(
                new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null) {
                    clickListener.onDeleteCheckBoxClick();
                }
            }
        });

        $.id(R.id.student_view_download_course_delete_tv).view().setOnClickListener(
                new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null) {
                    clickListener.onDeleteClick();
                }
            }
        });
    }




    private void initView(Context context) {
        View view = View.inflate(context,R.layout.student_view_download_course_delete,this);
        $ = ViewQuery.with(view);
    }

    public interface OnDeleteViewClickListener{
        void onDeleteCheckBoxClick();
        void onDeleteClick();
    }
}
