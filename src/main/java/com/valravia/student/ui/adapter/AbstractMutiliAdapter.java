/*
 * Wraps each item layout in a shared row that carries a check-mark image, and keeps the selected
 * items in checkList while selection mode is on. getView inflates that row once per recycled view
 * and inflates the subclass layout from getLayoutId into its content container. It then tags the
 * row with its item and hands it to initView. In selection mode, clicking a row toggles the item
 * in checkList and swaps the image. setCheck switches the mode and clears the selection.
 */
package com.valravia.student.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that wraps each item layout in a row with a check mark for multi-selection.
 */
public abstract class AbstractMutiliAdapter<T> extends AbstractAdapter {

    /**
     * Membership is decided by contains/remove, so equals on T defines a selected item;
     * getCheckedList returns this same list, not a copy made here.
     */
    public List<T> checkList = new ArrayList<T>();
    private boolean isCheck = false;
    private View.OnClickListener listener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // The item is read from the tag set in getView, so one shared listener serves every
            // row, including recycled ones.
            T t = (T) view.getTag();
            ImageView iv = (ImageView) view.findViewById(R.id.layout_mutili_check);
            if (checkList.contains(t)) {
                checkList.remove(t);
                iv.setImageResource(R.drawable.grzx_wdsc_bj_wxz);
            } else {
                checkList.add(t);
                iv.setImageResource(R.drawable.grzx_wdsc_bj_xz);
            }
        }
    };

    public AbstractMutiliAdapter(Context context) {
        super(context);
    }

    /**
     * Every mode change empties the selection and redraws all rows, so the images, clickability
     * and visibility follow the new mode.
     */
    public void setCheck(boolean isCheckin) {
        this.isCheck = isCheckin;
        checkList.clear();
        notifyDataSetChanged();
    }

    public List<T> getCheckedList() {
        return checkList;
    }

    /**
     * Replaces the selection contents without calling notifyDataSetChanged, so rows already on
     * screen keep their old images until redrawn.
     */
    public void setCheckList(List<T> list) {
        checkList.clear();
        checkList.addAll(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View view, ViewGroup group) {
        // The subclass layout is inflated only when a new row is created, so a recycled row keeps
        // the content it was first built with.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_mutili_check, null);
            LinearLayout llContent = (LinearLayout) view.findViewById(R.id.layout_mutili_content);
            LayoutInflater.from(mContext).inflate(getLayoutId(), llContent);
        }
        T t = (T) getItem(position);
        view.setTag(t);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_mutili_check);
        // Clickability is set explicitly because the listener is attached or cleared on each bind
        // of a possibly recycled row.
        if (isCheck) {
            view.setOnClickListener(listener);
            view.setClickable(true);
            iv.setVisibility(View.VISIBLE);
            if (checkList.contains(t)) {
                iv.setImageResource(R.drawable.grzx_wdsc_bj_xz);
            } else {
                iv.setImageResource(R.drawable.grzx_wdsc_bj_wxz);
            }
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
            iv.setVisibility(View.GONE);
        }
        // An exception from the subclass initView is reported through CrashReport and swallowed,
        // so the row is still returned and shown.
        try {
            initView(position, view, t);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return view;
    }
}
