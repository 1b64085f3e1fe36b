/*
 * A footer for one recommended course: a cover image loaded from a URL into the avatar view, plus
 * a name and an arrangement text. It inflates its own layout into itself and keeps the
 * construction context for image loading. Taps on the avatar and on the options control go to two
 * separate callbacks of an optional listener, which is read at click time.
 */
package com.belveren.student.ui.activity.coursecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ImageLoader;
import com.belveren.student.util.ViewQuery;

public class RecommendCourseFooterView extends RelativeLayout {

    private RecommendCourseFooterViewClickListener clickListener;
    private ViewQuery $;
    /**
     * Kept from construction because ImageLoader needs a context whenever a cover URL is set
     * later.
     */
    private Context context;

    public RecommendCourseFooterView(Context context) {
        this(context, null);
    }

    public RecommendCourseFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before initListener because the click bindings find children through the
     * wrapper that initView creates.
     */
    public RecommendCourseFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initListener();
    }

    public void setRecommendCourseCoverUrl(String url) {
        ImageLoader.with(context)
                .load(url, (ImageView) $.id(R.id.student_view_course_center_other_course_footer_view_avatar).view());
    }

    public void setRecommendCourseName(String name) {
        $.id(R.id.student_view_course_center_other_course_footer_view_title).text(name);
    }

    public void setRecommendCourseArrangement(String arrangement) {
        $.id(R.id.student_view_course_center_other_course_footer_view_detail).text(arrangement);
    }

    public void setRecommendCourseFooterViewClickListener(RecommendCourseFooterViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initListener() {
        $.id(R.id.student_view_course_center_other_course_footer_view_avatar)
                .clicked(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap before a listener is set does nothing.
                        if(clickListener != null)
                            clickListener.onRecommendCourseAvatarClick();
                    }
                });

        $.id(R.id.student_view_course_center_other_course_footer_view_options)
                .clicked(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener != null)
                            clickListener.onRecommendCourseOptionsClick();
                    }
                });
    }

    private void initView(Context context) {
        $ = ViewQuery.with(View.inflate(context, R.layout.student_view_course_center_other_course_footer_view, this));
    }

    public interface RecommendCourseFooterViewClickListener {
        void onRecommendCourseAvatarClick();

        void onRecommendCourseOptionsClick();
    }
}
