/*
 * Binds each row of a course list: the course name with the subject shown as a rounded tag, up to
 * two master-teacher avatars, one assistant, a register button, and a tap on the whole row that
 * opens the course's detail target. Each group of optional views is hidden first and then shown
 * only when its data exists, because holders are reused across rows. Register taps go to the
 * AdapterEventListener with the course number and the row's current position.
 */
package com.belveren.student.ui.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.CourseListModel;
import com.belveren.student.ui.view.RoundTagSpan;
import com.belveren.student.util.ImageLoader;

public class CourseListAdapter extends StudentBaseQuickAdapter<CourseListModel.Course, BaseViewHolder> {
    /**
     * Prepended to every course name and styled as the tag span.
     */
    private String subjectName;
    private AdapterEventListener adapterEventListener;

    public interface AdapterEventListener {
        void onRegisterClick(long number, int position);
    }

    public CourseListAdapter(String subjectName, AdapterEventListener adapterEventListener) {
        // The adapter starts with no data list.
        super(R.layout.item_course_list, null);
        this.subjectName = subjectName;
        this.adapterEventListener = adapterEventListener;
    }

    @Override
    protected void bindView(BaseViewHolder holder, CourseListModel.Course course) {
        TextView courseNameTv = holder.getView(R.id.item_course_list_all_course_content_course_name_tv);
        // For example, subject "Math" and name "Algebra" give "MathAlgebra", and the tag span
        // covers indexes 0 to 4, which is only the subject prefix.
        String courseText = subjectName + course.name;
        SpannableString spannableString = new SpannableString(courseText);
        spannableString.setSpan(RoundTagSpan.getBuilder(mContext)
                        .textSize(13)
                        .textColor(R.color.app_theme_blue)
                        .textStyle(Typeface.defaultFromStyle(Typeface.BOLD))
                        .backgroundColor(R.color.resource_library_ECF1FD)
                        .marginRight(8)
                        .padding(6)
                        .radius(4)
                        .builder(),
                0, subjectName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        courseNameTv.setText(spannableString);

        holder.getView(R.id.item_course_list_free_register_btn).setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                // With no listener set, register taps do nothing.
                if (adapterEventListener != null) {
                    // The position is read at tap time so it matches the row's current place in
                    // the list.
                    adapterEventListener.onRegisterClick(course.number, holder.getAdapterPosition());
                }
                return null;
            }
        }));
        holder.setText(R.id.item_course_list_registered_tv, course.studentCountStr);

        ImageView topAvatarIV = holder.getView(R.id.item_course_list_all_course_content_teacher_avatar_top_iv);
        ImageView bottomAvatarIV = holder.getView(R.id.item_course_list_all_course_content_teacher_avatar_bottom_iv);
        TextView teacherNameTV = holder.getView(R.id.item_course_list_all_course_content_teacher_name_tv);
        TextView teacherLabelTV = holder.getView(R.id.item_course_list_all_course_content_teacher_label_tv);

        // All four teacher views are reset to GONE first, so values from a reused holder don't
        // show on a row that has fewer teachers.
        topAvatarIV.setVisibility(View.GONE);
        bottomAvatarIV.setVisibility(View.GONE);
        teacherNameTV.setVisibility(View.GONE);
        teacherLabelTV.setVisibility(View.GONE);

        if (null != course.masterTeachers && course.masterTeachers.size() > 0) {
            topAvatarIV.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(course.masterTeachers.get(0).avatarUrl)) {
                ImageLoader.with(mContext)
                        .circleCrop()
                        .resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32))
                        .load(course.masterTeachers.get(0).avatarUrl, topAvatarIV);
            } else {
                // Clearing the drawable keeps the previous row's avatar from showing in a reused
                // view.
                topAvatarIV.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(course.masterTeachers.get(0).displayName)) {
                teacherNameTV.setVisibility(View.VISIBLE);
                teacherNameTV.setText(course.masterTeachers.get(0).displayName);
                // The label is shown only together with a non-empty name.
                teacherLabelTV.setVisibility(View.VISIBLE);
            }
            // Only the first two master teachers are used. With two or more, the suffix is
            // appended to the first name, so "A" becomes "A等". If the first name was empty, the
            // name view stays hidden even though its text gets the suffix.
            if (course.masterTeachers.size() >= 2) {
                bottomAvatarIV.setVisibility(View.VISIBLE);
                teacherNameTV.setText(teacherNameTV.getText().toString() + "等");
                if (!TextUtils.isEmpty(course.masterTeachers.get(1).avatarUrl)) {
                    ImageLoader.with(mContext)
                            .circleCrop()
                            .resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32))
                            .load(course.masterTeachers.get(1).avatarUrl, bottomAvatarIV);
                } else {
                    bottomAvatarIV.setImageDrawable(null);
                }
            }
        }

        ImageView assistantAvatarIV = holder.getView(R.id.item_course_list_all_course_content_assistant_avatar_iv);
        TextView assistantNameTV = holder.getView(R.id.item_course_list_all_course_content_assistant_name_tv);
        TextView assistantLabelTV = holder.getView(R.id.item_course_list_all_course_content_assistant_label_tv);

        // The same reset-then-show rule applies here; only the first assistant is displayed.
        assistantAvatarIV.setVisibility(View.GONE);
        assistantNameTV.setVisibility(View.GONE);
        assistantLabelTV.setVisibility(View.GONE);

        if (null != course.assistantTeacher && course.assistantTeacher.size() > 0) {
            assistantAvatarIV.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(course.assistantTeacher.get(0).avatarUrl)) {
                ImageLoader.with(mContext)
                        .circleCrop()
                        .resize(DipToPx.dip2px(mContext, 32), DipToPx.dip2px(mContext, 32))
                        .load(course.assistantTeacher.get(0).avatarUrl, assistantAvatarIV);
            } else {
                assistantAvatarIV.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(course.assistantTeacher.get(0).displayName)) {
                assistantNameTV.setVisibility(View.VISIBLE);
                assistantNameTV.setText(course.assistantTeacher.get(0).displayName);
                assistantLabelTV.setVisibility(View.VISIBLE);
            }
        }

        Button registerBtn = holder.getView(R.id.item_course_list_free_register_btn);
        // Disabling the button stops it from receiving clicks, so already-bought courses never
        // reach onRegisterClick.
        if (course.isBuy) {
            registerBtn.setEnabled(false);
            registerBtn.setText(R.string.course_page_already_registered);
            registerBtn.setTextColor(mContext.getResources().getColor(R.color.resource_library_A8A9AC));
        } else {
            registerBtn.setEnabled(true);
            registerBtn.setText(R.string.course_page_free_registration);
            registerBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // A tap on the row hands the course's detailUrl to ActionUtil.sendToTarget with the
        // adapter's context.
        holder.itemView.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                ActionUtil.sendToTarget(mContext, course.detailUrl);
                return null;
            }
        }));
    }

}
