/*
 * Binds one recent-course row: subject, course name, lesson time and an action button styled by
 * lessonStatus. The button enters the lesson room and the rest of the row opens the course center.
 * Binding runs through StudentBaseQuickAdapter, which calls bindView inside its own error
 * handling. The show event id passed to it is null, so no show events are reported unless
 * setShowEventId is called later.
 */
package com.belveren.student.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.util.ActivityJumper;
import com.belveren.student.util.ButtonUtil;

public class RecentCourseAdapter extends StudentBaseQuickAdapter<RecentCourseModel.CourseV2Model, BaseViewHolder> {

    public RecentCourseAdapter() {
        // A null show event id makes the base convert skip its show statistic.
        super(R.layout.item_study_center_recent_content, null);
    }


    @Override
    protected void bindView(BaseViewHolder helper, final RecentCourseModel.CourseV2Model item) {
        helper.setText(R.id.item_study_center_recent_content_label_tv, item.subjectName);
        helper.setText(R.id.item_study_center_recent_content_class_name_tv, item.courseName);
        helper.setText(R.id.item_study_center_recent_content_lesson_time_tv, item.lessonTime);

        final TextView btnTv = helper.getView(R.id.item_study_center_recent_content_btn_tv);
        // Status 1 gets the theme text color on a blue background and status 2 gets green; 0 and
        // any unknown value hide the button. The label is lessonStatusStr exactly as given.
        switch (item.lessonStatus) {
            case 0:
            default:
                btnTv.setVisibility(View.GONE);
                break;
            case 1:
                btnTv.setVisibility(View.VISIBLE);
                btnTv.setText(item.lessonStatusStr);
                btnTv.setTextColor(AppConfig.appThemeTextColor);
                btnTv.setBackgroundResource(R.drawable.shape_c4_s1_blue_bg_t);
                break;
            case 2:
                btnTv.setVisibility(View.VISIBLE);
                btnTv.setText(item.lessonStatusStr);
                btnTv.setTextColor(mContext.getResources().getColor(R.color.green_600));
                btnTv.setBackgroundResource(R.drawable.shape_c4_s1_green_bg_t);
                break;
        }

        //进入房间
        btnTv.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                ButtonUtil.enterRoom(mContext, item.type, item.courseType, item.lessonNumber);
                return null;
            }
        }));

        //课程详情
        helper.itemView.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                ActivityJumper.courseCenter(item.cellClazzNumber);
                return null;
            }
        }));
    }
}
