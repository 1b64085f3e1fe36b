/*
 * Two-tab header for switching between a course's catalog and its files. A tab click recolors both
 * labels, shows the tapped tab's underline, hides the other one, and calls the matching listener
 * method. clickPosition remembers the active tab, so repeated taps on that tab do nothing.
 */
package com.belveren.student.ui.activity.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewQuery;

/**
 * Descrip:下载课程界面目录和文件选择View
 */
public class DownloadCourseCatalogFileView extends RelativeLayout {
    private ViewQuery $;
    /**
     * Starts at the catalog value, so a first tap on the catalog fires nothing and only the file
     * tab reacts.
     */
    private int clickPosition = 0;//0代表点击了目录，否则点击的是文件
    private static final int CLICK_POSITION_CATALOG = 0;
    private static final int CLICK_POSITION_FILE = 1;
    private OnCatalogFileClickListener clickListener;



    public void setOnCatalogFileClickListener(OnCatalogFileClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public DownloadCourseCatalogFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadCourseCatalogFileView(Context context) {
        this(context, null);
    }

    /**
     * initView must come first because it assigns $, which initClickListener dereferences.
     */
    public DownloadCourseCatalogFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initClickListener();
    }

    private void initClickListener() {
        $.id(R.id.student_view_download_course_catalog).view()
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires a listener. Without one, neither the colors nor clickPosition
                        // change, so the tabs stay fixed until setOnCatalogFileClickListener is
                        // called.
                        if (clickListener!=null && clickPosition != CLICK_POSITION_CATALOG) {
                            clickPosition = CLICK_POSITION_CATALOG;
                            $.id(R.id.student_view_download_course_catalog)
                                    .textColor(getResources()
                                            .getColor(R.color.resource_library_2BB398));
                            $.id(R.id.student_view_download_course_file)
                                    .textColor(getResources()
                                            .getColor(R.color.resource_library_6D6D6E));
                            $.id(R.id.student_view_download_course_catalog_bottom_line).visible();
                            $.id(R.id.student_view_download_course_file_bottom_line).gone();
                            clickListener.onCatalogClickListener();
                        }
                    }
                });
        $.id(R.id.student_view_download_course_file).view().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the catalog handler: the file label gets the highlight color and
                // underline, and the catalog is dimmed.
                if (clickListener!=null && clickPosition != CLICK_POSITION_FILE) {
                    clickPosition = CLICK_POSITION_FILE;
                    $.id(R.id.student_view_download_course_file)
                            .textColor(getResources().getColor(R.color.resource_library_2BB398));
                    $.id(R.id.student_view_download_course_catalog)
                            .textColor(getResources().getColor(R.color.resource_library_6D6D6E));
                    $.id(R.id.student_view_download_course_file_bottom_line).visible();
                    $.id(R.id.student_view_download_course_catalog_bottom_line).gone();
                    clickListener.onFileClickListener();
                }
            }
        });
    }

    private void initView(Context context) {
        View view = View.inflate(context,R.layout.student_view_download_course_catalog_file,this);
        $ = ViewQuery.with(view);

    }

    public interface OnCatalogFileClickListener{
        void onCatalogClickListener();
        void onFileClickListener();
    }
}
