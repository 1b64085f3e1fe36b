/*
 * Bottom bar of the course download screen, with a download-list entry, a confirm button showing a
 * count, and a select-all toggle. Construction inflates the layout into this FrameLayout, looks up
 * the child views and routes their clicks to onClick, which forwards them to the registered
 * listener. The select-all state lives in the checkbox's selected flag. It flips on a tap only
 * while a listener is set, or from outside through setChecked.
 */
package com.belveren.student.ui.activity.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

/**
 * Descrip:下载课程bar
 */
public class DownloadCourseBar extends FrameLayout implements View.OnClickListener{

    private LinearLayout llDownloadList,llSelect;
    private TextView tvDownload,tvAllSelect;
    private ImageButton checkBox;
    private OnDownloadCourseBarClickListener onDownloadCourseBarClickListener;

    public void setOnDownloadCourseBarClickListener(OnDownloadCourseBarClickListener onDownloadCourseBarClickListener) {
        this.onDownloadCourseBarClickListener = onDownloadCourseBarClickListener;
    }

    /**
     * Delegates with null attributes so both constructors share init.
     */
    public DownloadCourseBar(Context context) {
        this(context,null);
    }

    public DownloadCourseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Inflating with this as root attaches the layout as children of the bar so initView can find
     * them. initData relies on the views that initView assigned.
     */
    private void init() {
        //加载View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.student_view_download_course_bar,this);
        initView(view);
        initData();
    }

    private void initView(View view) {
        llDownloadList = (LinearLayout) view.findViewById(R.id.student_view_download_course_bar_ll_download_list);
        tvDownload = (TextView) view.findViewById(R.id.student_view_download_course_bar_tv_download);
        checkBox = (ImageButton) view.findViewById(R.id.student_view_download_course_bar_cb_select);
        tvAllSelect = (TextView) view.findViewById(R.id.student_view_download_course_bar_tv_all_select);
        llSelect = (LinearLayout) view.findViewById(R.id.student_view_download_course_bar_ll_select);
    }

    private void initData() {
        llDownloadList.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        // Tapping either the checkbox or llSelect toggles the selection.
        checkBox.setOnClickListener(this);
        llSelect.setOnClickListener(this);
    }


    /**
     * Negative counts are shown as 0. A count of 3, for example, shows 确认下载（3）.
     */
    public void setCount(int count){
        if (count>0) {
            tvDownload.setText("确认下载（" + count + "）");
        }else {
            tvDownload.setText("确认下载（" + 0 + "）");
        }
    }

    /**
     * Uses the ImageButton's selected state as the select-all flag and does not notify the
     * listener.
     */
    public void setChecked(boolean isCheck){
        checkBox.setSelected(isCheck);
    }

    public void setTextColor(int color) {
        tvAllSelect.setTextColor(color);
    }


    /**
     * onCheckedChange receives the new state after the bar has already updated its checkbox.
     */
    public interface OnDownloadCourseBarClickListener{
        void onDownloadListClick();
        void onDownloadCourseeClick();
        void onCheckedChange(boolean checked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.student_view_download_course_bar_ll_download_list:
                if (onDownloadCourseBarClickListener != null) {
                    onDownloadCourseBarClickListener.onDownloadListClick();
                }
                break;
            case R.id.student_view_download_course_bar_tv_download:
                if (onDownloadCourseBarClickListener != null) {
                    onDownloadCourseBarClickListener.onDownloadCourseeClick();
                }
                break;
            case R.id.student_view_download_course_bar_cb_select:
            case R.id.student_view_download_course_bar_ll_select:
                // With no listener set the tap is ignored entirely, so the checkbox does not
                // change.
                if (onDownloadCourseBarClickListener != null) {
                    if (checkBox.isSelected()) {
                        setChecked(false);
                        onDownloadCourseBarClickListener.onCheckedChange(false);
                    } else {
                        setChecked(true);
                        onDownloadCourseBarClickListener.onCheckedChange(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
