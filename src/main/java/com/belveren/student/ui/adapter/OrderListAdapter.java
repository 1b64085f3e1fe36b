/*
 * Renders an order list in which each order row contains a vertical list of its courses, and each
 * course contains a horizontal list of its teachers. Each nested RecyclerView is configured once
 * when its holder is created, and it gets its adapter on first bind; later binds of a recycled row
 * reuse that adapter and replace its data. Pixel sizes for spacing, buttons and avatars are
 * converted from dp lazily and cached in fields. The helper methods turn status codes, lesson-way
 * codes, prices in fen and time strings into display text.
 */
package com.belveren.student.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belveren.student.common.HorizontalItemDecoration;
import com.belveren.student.common.VerticalItemDecoration;
import com.belveren.student.model.OrderListModel;
import com.belveren.student.model.Teacher;
import com.belveren.student.ui.view.DateCountDownTextView;
import com.belveren.student.util.ButtonUtil;
import com.belveren.student.util.ImageLoader;
import com.belveren.student.util.ViewUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 订单列表
 *
 */
public class OrderListAdapter extends StudentBaseQuickAdapter<OrderListModel.OrderItem, BaseViewHolder> {
    //支付状态
    private static final int STATUS_UNPAID = 1;                     //未支付
    /**
     * Status 1 (unpaid) is also the status that triggers the countdown in bindView when the course
     * type is 15.
     */
    private static final int STATUS_PAID = 2;                       //已支付
    private static final int STATUS_CANCEL = 3;                     //取消订单
    private static final int STATUS_REFUNDED = 4;                   //退款成功
    private static final int STATUS_REFUNDING = 5;                  //退款中

    //上课方式
    private static final int LESSON_WAY_CONSULT = 1;                //咨询
    /**
     * These codes are single powers of two, and getLessonWayStr matches only exact values, so a
     * combined code such as 6 falls into the "other" text.
     */
    private static final int LESSON_WAY_ONLINE = 2;                 //直播课
    private static final int LESSON_WAY_STUDENT_VISIT = 4;          //学生上门
    private static final int LESSON_WAY_TEACHER_VISIT = 8;          //老师上门
    private static final int LESSON_WAY_OTHER = 16;                 //其他
    private static final int LESSON_WAY_VIDEO = 32;                 //视频课

    /**
     * These sizes are converted from 10dp, 72dp and 28dp on the first order row created.
     * CourseAdapter also reads spacing, which has already been set by then because course holders
     * are created only after an order holder exists.
     */
    private int spacing;
    private int btnWidth;
    private int btnHeight;

    public OrderListAdapter() {
        super(R.layout.student_recycler_item_order_list, "5070878");
    }

    /**
     * Setup here runs once per holder rather than on every bind, so item decorations are not added
     * again when holders are recycled.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // 空布局、加载更多、尾部、头部没有课程列表
        if (viewType != EMPTY_VIEW && viewType != LOADING_VIEW &&
                viewType != FOOTER_VIEW && viewType != HEADER_VIEW) {
            // Only real order rows contain the course list; the library's empty, loading, footer
            // and header views do not.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.student_recycler_item_order_list_course_recycler);
            if (spacing == 0) {
                spacing = DipToPx.dip2px(recyclerView.getContext(), 10);
            }
            if (btnWidth == 0) {
                btnWidth = DipToPx.dip2px(recyclerView.getContext(), 72);
            }
            if (btnHeight == 0) {
                btnHeight = DipToPx.dip2px(recyclerView.getContext(), 28);
            }
            // The course list is vertical and has nested scrolling disabled, so it scrolls with
            // the outer list instead of on its own.
            LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new VerticalItemDecoration(spacing));
            recyclerView.setNestedScrollingEnabled(false);
        }
        return holder;
    }

    @Override
    protected void bindView(BaseViewHolder helper, OrderListModel.OrderItem item) {
        TextView payPriceTv = helper.getView(R.id.student_recycler_item_order_list_price_tv);
        TextView orderNumberTv = helper.getView(R.id.student_recycler_item_order_list_number_tv);
        DateCountDownTextView statusTv = helper.getView(R.id.student_recycler_item_order_list_status_tv);
        LinearLayout buttonLayout = helper.getView(R.id.student_recycler_item_order_list_btn_layout);
        RecyclerView courseRecyclerView = helper.getView(R.id.student_recycler_item_order_list_course_recycler);
        // An unpaid order with course type 15 shows a countdown to its expireTime; every other
        // order shows fixed status text.
        if (item.orderBase.status == 1 && item.orderBase.courseType == 15) {
            statusTv.setTargetDate(item.orderBase.expireTime);
        } else {
            statusTv.setDateText(getStatusStr(helper.itemView.getContext(), item.orderBase.status));
        }
        statusTv.setTextColor(getStatusTextColor(helper.itemView.getContext(), item.orderBase.status));
        payPriceTv.setText(getPayPrice(payPriceTv.getContext(), item.orderBase.payPrice));
        orderNumberTv.setText(item.orderBase.number);
        // Reusing the adapter held by a recycled row avoids creating a new course adapter on every
        // bind.
        CourseAdapter adapter = (CourseAdapter) courseRecyclerView.getAdapter();
        if (adapter == null) {
            adapter = new CourseAdapter();
            courseRecyclerView.setAdapter(adapter);
        }
        adapter.replaceData(item.courses);

        if (item.schemes != null && item.schemes.size() > 0) {
            ViewUtil.setVisibility(buttonLayout, View.VISIBLE);
            // Recycled rows still hold the previous order's buttons, so they are removed before
            // the current ones are built.
            if (buttonLayout.getChildCount() > 0) {
                buttonLayout.removeAllViews();
            }
            for (int i = 0, size = item.schemes.size(); i < size; i++) {
                TextView textView = new TextView(buttonLayout.getContext());
                // ButtonUtil styles each scheme's button and returns whether it should be shown.
                // Only accepted buttons are added, each at a fixed 72x28dp size with a left margin
                // equal to spacing.
                if (ButtonUtil.orderListButtonStyle(textView, item.schemes.get(i), item.getLoggerId())) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, btnHeight);
                    params.setMargins(spacing, 0, 0, 0);
                    buttonLayout.addView(textView, params);
                }
            }
        } else {
            ViewUtil.setVisibility(buttonLayout, View.GONE);
        }
    }

    /**
     * Being an inner class lets it read the outer spacing field for its teacher list decoration.
     */
    private class CourseAdapter extends StudentBaseQuickAdapter<OrderListModel.Course, BaseViewHolder> {

        /**
         * Passes null where OrderListAdapter passes its own string argument to the base adapter.
         */
        public CourseAdapter() {
            super(R.layout.student_recycler_item_order_list_course_list, null);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // 空布局、加载更多、尾部、头部没有老师列表
            if (viewType != EMPTY_VIEW && viewType != LOADING_VIEW &&
                    viewType != FOOTER_VIEW && viewType != HEADER_VIEW) {
                // Configured once per course holder, as a horizontal teacher strip.
                RecyclerView teacherRecyclerView = holder.getView(R.id.student_recycler_item_order_list_course_list_teacher_recycler);
                LinearLayoutManager manager = new LinearLayoutManager(teacherRecyclerView.getContext());
                manager.setOrientation(RecyclerView.HORIZONTAL);
                teacherRecyclerView.setLayoutManager(manager);
                teacherRecyclerView.addItemDecoration(new HorizontalItemDecoration(spacing));
            }
            return holder;
        }

        @Override
        protected void bindView(BaseViewHolder helper, OrderListModel.Course course) {
            helper.setText(R.id.student_recycler_item_order_list_course_list_name_tv, course.name);
            // The divider above a course is shown for every course except the first.
            helper.setGone(R.id.student_recycler_item_order_list_course_list_line1, helper.getAdapterPosition() != 0);
            // Type 3 courses show no date line. Type 15 shows its arrangement text, type 1 shows
            // the lesson way, and every other type shows the begin to end date range.
            if (course.type == 3) {
                helper.setGone(R.id.student_recycler_item_order_list_course_list_line2, false);
                helper.setGone(R.id.student_recycler_item_order_list_course_list_date_tv, false);
            } else {
                helper.setGone(R.id.student_recycler_item_order_list_course_list_line2, true);
                helper.setGone(R.id.student_recycler_item_order_list_course_list_date_tv, true);
                if (course.type == 15) {
                    helper.setText(R.id.student_recycler_item_order_list_course_list_date_tv, course.arrangement);
                } else if (course.type == 1) {
                    helper.setText(R.id.student_recycler_item_order_list_course_list_date_tv, getLessonWayStr(helper.itemView.getContext(), course.lessonWay));
                } else {
                    helper.setText(R.id.student_recycler_item_order_list_course_list_date_tv, getDataStr(course.beginTime, course.endTime));
                }
            }
            // Fills the order_list_lesson_count format string with the course's lessonCount.
            helper.setText(R.id.student_recycler_item_order_list_course_list_lesson_count_tv, helper.itemView.getContext().getResources()
                    .getString(R.string.order_list_lesson_count, course.lessonCount));
            RecyclerView teacherRecyclerView = helper.getView(R.id.student_recycler_item_order_list_course_list_teacher_recycler);
            TeacherAdapter adapter = (TeacherAdapter) teacherRecyclerView.getAdapter();
            if (adapter == null) {
                adapter = new TeacherAdapter();
                teacherRecyclerView.setAdapter(adapter);
            }
            adapter.replaceData(course.getTeacherAll());
        }
    }

    /**
     * Binds one teacher with a name, a level label and a circular avatar.
     */
    private class TeacherAdapter extends StudentBaseQuickAdapter<Teacher, BaseViewHolder> {
        /**
         * Avatar edge in pixels, converted from 36dp on first bind and kept for this adapter
         * instance.
         */
        private int size;

        public TeacherAdapter() {
            super(R.layout.student_recycler_item_order_list_teacher_list, null);
        }

        @Override
        protected void bindView(BaseViewHolder helper, Teacher teacher) {
            TextView nameTv = helper.getView(R.id.student_recycler_item_order_list_teacher_list_name);
            TextView labelTv = helper.getView(R.id.student_recycler_item_order_list_teacher_list_label);
            ImageView avatarView = helper.getView(R.id.student_recycler_item_order_list_teacher_list_avatar);
            nameTv.setText(teacher.displayName);
            // Level 0 maps to the master label and every other level maps to the coach label.
            if (teacher.level == 0) {
                labelTv.setText(labelTv.getContext().getResources().getString(R.string.teacher_level_master));
            } else {
                labelTv.setText(labelTv.getContext().getResources().getString(R.string.teacher_level_coach));
            }
            if (size == 0) {
                size = DipToPx.dip2px(avatarView.getContext(), 36);
            }
            // Loads the avatar resized to a square of size pixels and crop-circled, passing 1 and
            // a gray colour as the crop's border arguments.
            ImageLoader.with(avatarView.getContext())
                    .resize(size, size)
                    .circleCrop(1, avatarView.getContext().getResources().getColor(R.color.gray_200_n))
                    .load(teacher.avatarUrl, avatarView);
        }
    }

    /**
     * 获取支付金额
     *
     * @param context context
     * @param price   支付金额, 单位: 分
     * @return 显示支付金额，单位: 元
     */
    private String getPayPrice(Context context, int price) {
        // The result starts with the currency string resource, then the amount in yuan with
        // trailing zero decimals dropped.
        StringBuilder builder = new StringBuilder(context.getResources().getString(R.string.common_rmb));
        // For 1234 fen, cent is 34, yuan is 12, jiao is 3 and fen is 4. Using price % 10 for fen
        // gives the same digit as cent % 10 for non-negative prices.
        int cent = price % 100;
        int yuan = price / 100;
        int jiao = cent / 10;
        int fen = price % 10;
        // 1200 gives "12", 1230 gives "12.3", and 1205 gives "12.05" because jiao is 0 but fen is
        // not.
        if (cent == 0) {
            builder.append(yuan);
        } else if (fen == 0) {
            builder.append(yuan).append(".").append(jiao);
        } else {
            builder.append(yuan).append(".").append(jiao).append(fen);
        }
        return builder.toString();
    }

    /**
     * Returns an empty string for any status outside 1 to 5.
     */
    private String getStatusStr(Context context, int status) {
        String statusStr = "";
        switch (status) {
            case STATUS_REFUNDING:
                statusStr = context.getResources().getString(R.string.order_status_display_refunding);
                break;
            case STATUS_REFUNDED:
                statusStr = context.getResources().getString(R.string.order_status_display_refunded);
                break;
            case STATUS_UNPAID:
                statusStr = context.getResources().getString(R.string.order_status_display_unpaid);
                break;
            case STATUS_PAID:
                statusStr = context.getResources().getString(R.string.order_status_display_paid);
                break;
            case STATUS_CANCEL:
                statusStr = context.getResources().getString(R.string.order_status_display_cancel);
                break;
        }
        return statusStr;
    }

    /**
     * Unpaid orders get a distinct colour, and all other statuses share one colour.
     */
    private int getStatusTextColor(Context context, int status) {
        int color;
        if (status == STATUS_UNPAID) {
            color = context.getResources().getColor(R.color.resource_library_FF5850);
        } else {
            color = context.getResources().getColor(R.color.resource_library_6D6D6E);
        }
        return color;
    }

    /**
     * 获取时间段，非当年的日期带年份
     *
     * @param beginTime beginTime
     * @param endTime   endTime
     * @return String
     */
    private String getDataStr(String beginTime, String endTime) {
        // If either time is missing, no range is shown.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Both inputs must match "yyyy-MM-dd HH:mm:ss". Both are parsed before anything is
        // appended, so a ParseException returns an empty string rather than half a range.
        SimpleDateFormat simpleDateFormatTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //开始时间
            Date dateStartTemp = simpleDateFormatTemp.parse(beginTime);
            //结束时间
            Date dateEndTemp = simpleDateFormatTemp.parse(endTime);
            //当年时间段
            SimpleDateFormat simpleDateFormatSame = new SimpleDateFormat("MM月dd日");
            //跨年时间段
            SimpleDateFormat simpleDateFormatDiff = new SimpleDateFormat("yy年MM月dd日");
            // Checks whether the raw string contains the current year's digits: a match drops the
            // year ("MM月dd日"), and otherwise a two-digit year is added ("yy年MM月dd日"). Each end is
            // judged separately, so a range crossing the year boundary can mix both forms.
            if (beginTime.contains(String.valueOf(year))) {
                stringBuilder.append(simpleDateFormatSame.format(dateStartTemp));
            } else {
                stringBuilder.append(simpleDateFormatDiff.format(dateStartTemp));
            }
            stringBuilder.append("-");
            if (endTime.contains(String.valueOf(year))) {
                stringBuilder.append(simpleDateFormatSame.format(dateEndTemp));
            } else {
                stringBuilder.append(simpleDateFormatDiff.format(dateEndTemp));
            }
        } catch (ParseException e) {
            // Reports the parse failure to Bugly and falls through to return whatever was built,
            // which here is empty.
            CrashReport.postCatchedException(e);
        }
        return stringBuilder.toString();
    }

    /**
     * 上课方式
     *
     * @param context context
     * @param lessonWay 上课方式
     * @return 上课方式
     */
    private String getLessonWayStr(Context context, int lessonWay) {
        String statusStr;
        // Any unmatched value, including 16 and combined codes, maps to the "other" text.
        switch (lessonWay) {
            case LESSON_WAY_CONSULT:
                statusStr = context.getResources().getString(R.string.order_lesson_way_consult);
                break;
            case LESSON_WAY_ONLINE:
                statusStr = context.getResources().getString(R.string.order_lesson_way_online);
                break;
            case LESSON_WAY_STUDENT_VISIT:
                statusStr = context.getResources().getString(R.string.order_lesson_way_student_visit);
                break;
            case LESSON_WAY_TEACHER_VISIT:
                statusStr = context.getResources().getString(R.string.order_lesson_way_teacher_visit);
                break;
            case LESSON_WAY_VIDEO:
                statusStr = context.getResources().getString(R.string.order_lesson_way_video);
                break;
            default:
                statusStr = context.getResources().getString(R.string.order_lesson_way_other);
                break;
        }
        return statusStr;
    }
}
