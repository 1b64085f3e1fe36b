/*
 * Binds the study center list, which has five row types: a recent-course header with a "more"
 * link, recent course rows, an empty placeholder for recent courses, an all-course header that
 * needs no binding, and all-course rows with tips, a pin toggle and teacher avatars. Clicks open
 * the recent list, enter a room, open the course center, or send the main activity a page-switch
 * action with a bundle. A pin click only tells the AdapterEventListener the inverted state; the
 * icon changes only when the row is bound again with new data. Exceptions thrown while binding are
 * reported to the crash reporter.
 */
package com.belveren.student.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.EventType;
import com.valravia.student.application.AppConfig;
import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.AllCourseModel;
import com.belveren.student.model.RecentCourseModel;
import com.belveren.student.util.ActivityController;
import com.belveren.student.util.ActivityJumper;
import com.belveren.student.util.ButtonUtil;
import com.belveren.student.util.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * RECENT_CONTENT items must be RecentCourseModel.CourseV2Model and ALL_COURSE_CONTENT items must
 * be AllCourseModel.Course, because convert casts them by view type.
 */
public class StudyCenterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    //最近学习
    public static final int STUDY_CENTER_ITEM_TYPE_RECENT_HEADER = 0;//最近学习头
    public static final int STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT = 1;//最近课程
    public static final int STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT_EMPTY = 2;//最近课程空白显示

    //全部课程
    public static final int STUDY_CENTER_ITEM_TYPE_ALL_COURSE_HEADER = 3;//全部课程头
    public static final int STUDY_CENTER_ITEM_TYPE_ALL_COURSE_CONTENT = 4;//全部课程

    //类型
    public static final int STUDY_CENTER_SELECT_ALL_COURSE = 1;//全部课程
    public static final int STUDY_CENTER_SELECT_PUBLIC_CLASS = 2;//公开课
    public static final int STUDY_CENTER_SELECT_SERIES_LESSON = 3;//系列课

    /**
     * Starts at STUDY_CENTER_SELECT_ALL_COURSE; within this class it is only read, through
     * getCurrSelectType.
     */
    private int currSelectType = STUDY_CENTER_SELECT_ALL_COURSE;

    public interface AdapterEventListener {
        void onTypeChanged(int type);

        /**
         * Receives the course number and the pin state that was asked for, which is the inverse of
         * the current isTop.
         */
        void onTopChangedClick(String courseId, boolean topStatus);
    }

    /**
     * May be null; the pin click checks for this before calling it.
     */
    private AdapterEventListener adapterEventListener;

    public StudyCenterAdapter(List<MultiItemEntity> data, AdapterEventListener listener) {
        super(data);

        // 最近学习
        addItemType(STUDY_CENTER_ITEM_TYPE_RECENT_HEADER, R.layout.item_study_center_recent_header);
        addItemType(STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT, R.layout.item_study_center_recent_content);
        addItemType(STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT_EMPTY, R.layout.item_study_center_recent_content_empty);
        // 全部课程
        addItemType(STUDY_CENTER_ITEM_TYPE_ALL_COURSE_HEADER, R.layout.item_study_center_all_course_header);
        addItemType(STUDY_CENTER_ITEM_TYPE_ALL_COURSE_CONTENT, R.layout.item_study_center_all_course_content);

        adapterEventListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {

            // The view type decides which cast runs; a model of the wrong class throws here and is
            // reported by the catch at the end.
            int type = helper.getItemViewType();
            switch (type) {
                case STUDY_CENTER_ITEM_TYPE_RECENT_HEADER:
                    //点击更多
                    helper.getView(R.id.item_study_center_recent_header_all_ll).setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            ActivityJumper.recentCourse();
                            return null;
                        }
                    }));
                    break;
                case STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT:
                    final RecentCourseModel.CourseV2Model courseV2Model = (RecentCourseModel.CourseV2Model) item;

                    helper.setText(R.id.item_study_center_recent_content_label_tv, courseV2Model.subjectName);
                    helper.setText(R.id.item_study_center_recent_content_class_name_tv, courseV2Model.courseName);
                    helper.setText(R.id.item_study_center_recent_content_lesson_time_tv, courseV2Model.lessonTime);

                    final TextView btnTv = helper.getView(R.id.item_study_center_recent_content_btn_tv);
                    // Status 1 uses the theme color on a blue background and status 2 uses green;
                    // 0 and unknown values hide the button.
                    switch (courseV2Model.lessonStatus) {
                        case 0:
                        default:
                            btnTv.setVisibility(View.GONE);
                            break;
                        case 1:
                            btnTv.setVisibility(View.VISIBLE);
                            // An empty lessonStatusStr falls back to a string resource, so a
                            // visible button never shows blank text.
                            btnTv.setText(TextUtils.isEmpty(courseV2Model.lessonStatusStr) ? mContext.getString(R.string.study_center_recent_course_enter_room) : courseV2Model.lessonStatusStr);
                            btnTv.setTextColor(AppConfig.appThemeTextColor);
                            btnTv.setBackgroundResource(R.drawable.shape_c4_s1_blue_bg_t);
                            break;
                        case 2:
                            btnTv.setVisibility(View.VISIBLE);
                            btnTv.setText(TextUtils.isEmpty(courseV2Model.lessonStatusStr) ? mContext.getString(R.string.study_center_recent_course_play_video) : courseV2Model.lessonStatusStr);
                            btnTv.setTextColor(mContext.getResources().getColor(R.color.green_600));
                            btnTv.setBackgroundResource(R.drawable.shape_c4_s1_green_bg_t);
                            break;
                    }

                    //进入房间
                    btnTv.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            //埋点上报
                            String enterEventId = null;
                            // Status 1 uses the first event id and every other status the second;
                            // only status 2 gets here besides 1, because any other status hides
                            // the button.
                            if (courseV2Model.lessonStatus == 1) {
                                // 直播中状态显示进入房间
                                enterEventId = "49070513";
                            } else {
                                // 点播状态显示观看回放
                                enterEventId = "49070557";
                            }
                            // The click event is sent before enterRoom is called.
                            HubbleStatisticsSDK.onEvent(mContext, EventType.CLICK.getType(), enterEventId, null, null);
                            ButtonUtil.enterRoom(mContext, courseV2Model.type, courseV2Model.courseType, courseV2Model.lessonNumber);
                            return null;
                        }
                    }));

                    //课程详情
                    helper.itemView.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            ActivityJumper.courseCenter(courseV2Model.cellClazzNumber);
                            return null;
                        }
                    }));

                    break;
                case STUDY_CENTER_ITEM_TYPE_RECENT_CONTENT_EMPTY:
                    //跳转到首页，并切换到公开课页面
                    helper.getView(R.id.item_study_center_recent_content_empty_to_home_tv).setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            //发送通知给公开课界面处理
                            Bundle bundle = new Bundle();
                            // The bundle carries index 0, and goToMainActivity receives it
                            // together with 1 and the action name.
                            bundle.putInt("index", 0);
                            ActivityController.goToMainActivity(1, "ACTION_PUBLIC_COURSE_SWITCH_PAGE", bundle);
                            return null;
                        }
                    }));
                    break;
                // This header layout needs no data or listeners.
                case STUDY_CENTER_ITEM_TYPE_ALL_COURSE_HEADER:
                    break;
                case STUDY_CENTER_ITEM_TYPE_ALL_COURSE_CONTENT:
                    final AllCourseModel.Course course = (AllCourseModel.Course) item;

                    helper.setText(R.id.item_study_center_all_course_content_label_tv, course.subjectTag);
                    helper.setText(R.id.item_study_center_all_course_content_course_name_tv, course.courseName);

                    //描述
                    if (course.tip != null && course.tip.count != null) {
                        helper.setText(R.id.item_study_center_all_course_content_describe_left_tv, course.tip.count.text);
                    } else {
                        helper.setText(R.id.item_study_center_all_course_content_describe_left_tv, "");
                    }
                    if (course.tip != null && course.tip.expire != null) {
                        helper.setText(R.id.item_study_center_all_course_content_describe_right_tv, course.tip.expire.text);
                    } else {
                        helper.setText(R.id.item_study_center_all_course_content_describe_right_tv, "");
                    }
                    //置顶
                    final ImageView topIv = helper.getView(R.id.item_study_center_all_course_content_topping_iv);
                    // Shows the current pin state; the icon does not change on click until the
                    // list is bound again.
                    topIv.setImageDrawable(mContext.getResources().getDrawable(course.isTop ? R.drawable.ic_top_normal : R.drawable.ic_top_cancel));
                    topIv.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            if (adapterEventListener != null) {
                                // Sends courseNumber and the flipped isTop; this row does not
                                // change course.isTop itself.
                                adapterEventListener.onTopChangedClick(course.courseNumber, !course.isTop);
                            }
                            return null;
                        }
                    }));
                    //班主任赋值
                    ImageView masterTeacherAvatar1 = helper.getView(R.id.item_study_center_all_course_content_teacher_avatar_top_iv);
                    ImageView masterTeacherAvatar2 = helper.getView(R.id.item_study_center_all_course_content_teacher_avatar_bottom_iv);
                    TextView masterTeacherName = helper.getView(R.id.item_study_center_all_course_content_teacher_name_tv);
                    TextView masterTeacherLabel = helper.getView(R.id.item_study_center_all_course_content_teacher_label_tv);
                    // Every teacher view is reset to GONE first, because holders are recycled and
                    // would otherwise keep the visibility from an earlier row.
                    masterTeacherAvatar1.setVisibility(View.GONE);
                    masterTeacherAvatar2.setVisibility(View.GONE);
                    masterTeacherName.setVisibility(View.GONE);
                    masterTeacherLabel.setVisibility(View.GONE);
                    // Whenever the list is non-empty the first avatar is shown; the name and label
                    // appear only when the first displayName is non-empty.
                    if (course.masterTeachers != null && course.masterTeachers.size() > 0) {
                        masterTeacherAvatar1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(course.masterTeachers.get(0).avatarUrl)) {
                            // Avatars are loaded circle-cropped at 32 dp; empty URLs skip loading
                            // and clear the previous image.
                            ImageLoader.with(mContext).circleCrop().resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32)).load(course.masterTeachers.get(0).avatarUrl, masterTeacherAvatar1);
                        } else {
                            masterTeacherAvatar1.setImageDrawable(null);
                        }
                        if (!TextUtils.isEmpty(course.masterTeachers.get(0).displayName)) {
                            masterTeacherName.setVisibility(View.VISIBLE);
                            masterTeacherName.setText(course.masterTeachers.get(0).displayName);
                            masterTeacherLabel.setVisibility(View.VISIBLE);
                        }
                        // With two or more master teachers the second avatar is shown and 等 is
                        // appended to the name: for two teachers it reads "A等". Teachers after the
                        // second are not shown.
                        if (course.masterTeachers.size() >= 2) {
                            masterTeacherAvatar2.setVisibility(View.VISIBLE);
                            masterTeacherName.setText(masterTeacherName.getText().toString() + "等");
                            if (!TextUtils.isEmpty(course.masterTeachers.get(1).avatarUrl)) {
                                ImageLoader.with(mContext).circleCrop().resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32)).load(course.masterTeachers.get(1).avatarUrl, masterTeacherAvatar2);
                            } else {
                                masterTeacherAvatar2.setImageDrawable(null);
                            }

                        }
                    }

                    //助教
                    ImageView teacherAvatar = helper.getView(R.id.item_study_center_all_course_content_assistant_avatar_iv);
                    TextView teacherName = helper.getView(R.id.item_study_center_all_course_content_assistant_name_tv);
                    TextView teacherLabel = helper.getView(R.id.item_study_center_all_course_content_assistant_label_tv);
                    teacherAvatar.setVisibility(View.GONE);
                    teacherName.setVisibility(View.GONE);
                    teacherLabel.setVisibility(View.GONE);
                    // Only the first assistant is shown; the name and label appear only when its
                    // displayName is non-empty.
                    if (course.assistantTeacher != null && course.assistantTeacher.size() > 0) {
                        teacherAvatar.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(course.assistantTeacher.get(0).avatarUrl)) {
                            ImageLoader.with(mContext).circleCrop().resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32)).load(course.assistantTeacher.get(0).avatarUrl, teacherAvatar);
                        } else {
                            teacherAvatar.setImageDrawable(null);
                        }
                        if (!TextUtils.isEmpty(course.assistantTeacher.get(0).displayName)) {
                            teacherName.setVisibility(View.VISIBLE);
                            teacherName.setText(course.assistantTeacher.get(0).displayName);
                            teacherLabel.setVisibility(View.VISIBLE);
                        }
                    }

                    helper.itemView.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            //跳转班级详情
                            ActivityJumper.courseCenter(course.courseNumber);
                            return null;
                        }
                    }));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Because the catch wraps the whole switch, a failure leaves the row partly bound but
            // keeps the list running.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns the selected course type, which starts as STUDY_CENTER_SELECT_ALL_COURSE.
     */
    public int getCurrSelectType() {
        return currSelectType;
    }
}
