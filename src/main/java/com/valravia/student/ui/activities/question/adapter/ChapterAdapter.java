/*
 * Drives a two-level list of chapters (groups) and their sections (children) from one
 * ChapterListModel. Each row shows its name, answered and total question counts and a progress
 * bar, and sections show connector lines to their neighbours. Each row's settings area opens
 * QuestionSetting through the hosting ChapterListActivity with request code 0, passing minorId,
 * the chapter id, the section id (-1 for a whole chapter), the row name and subjectName. The
 * context must be that ChapterListActivity, because the click code casts it. The count and item
 * lookups catch any error and return 0 or null when the model, list or children are missing.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.ChapterListActivity;
import com.valravia.student.ui.activities.question.QuestionSetting;
import com.valravia.student.ui.activities.question.model.ChapterListModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

public class ChapterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String subjectName;
    /**
     * Passed unchanged to QuestionSetting under "id" by both group and child clicks.
     */
    private String minorId;
    private ChapterListModel model;

    public ChapterAdapter(Context context, ChapterListModel model, String minorId, String subjectName) {
        this.context = context;
        this.model = model;
        this.minorId = minorId;
        this.subjectName = subjectName;
    }

    @Override
    public int getGroupCount() {
        // A null model or list is caught and reported as zero groups.
        try {
            return model.getList().length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A null children array or a bad group index gives zero children.
            return model.getList()[groupPosition].getChildren().length;
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return model.getList()[groupPosition];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return model.getList()[groupPosition].getChildren()[childPosition];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Both expand and collapse only pass through to the base class; the icon change comes from
        // isExpanded in getGroupView.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterHolder holder;
        // Views are inflated only when none is recycled; a ChapterHolder in the tag caches the
        // child views.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_group, parent, false);
            holder = new ChapterHolder();
            holder.tvChapter = (TextView) convertView.findViewById(R.id.tv_chapter_info);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_answered_group);
            holder.tvAnswered = (TextView) convertView.findViewById(R.id.tv_answered_group);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_topic_amount_group);
            holder.llSetting = (LinearLayout) convertView.findViewById(R.id.ll_open_question_setting_group);
            holder.ivPlus = (ImageView) convertView.findViewById(R.id.iv_big_plus);
            holder.ivLine = (LinearLayout) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        } else {
            holder = (ChapterHolder)convertView.getTag();
        }

        try{
            if(isExpanded){
                holder.ivPlus.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_group_open));
                // The connector line is shown only for an expanded chapter with at least one
                // section; collapsing always hides it.
                if(model.getList()[groupPosition].getChildren().length > 0) {
                    holder.ivLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivPlus.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_group_close));
                holder.ivLine.setVisibility(View.GONE);
            }

            holder.tvChapter.setText(model.getList()[groupPosition].getName());
            // The bar's maximum is the chapter's question total and its progress the answered
            // count, e.g. 12 answered of 40 fills the bar 30% and shows "12" and "40".
            int answered_amount = model.getList()[groupPosition].getAnswered_amount();
            int topic_amount = model.getList()[groupPosition].getTopic_amount();
            // Concatenating with an empty string turns the int into text, so setText does not
            // treat it as a resource id.
            holder.tvAnswered.setText("" + answered_amount);
            holder.tvAmount.setText("" + topic_amount);
            holder.pb.setMax(topic_amount);
            holder.pb.setProgress(answered_amount);

        } catch (Exception e) {
            // Binding errors go to the crash reporter; the row is still returned with its click
            // listener set.
            CrashReport.postCatchedException(e);
        }
        holder.llSetting.setOnClickListener(
                new BaseClickListener(context, false, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        // The chapter id and name are read from the model at click time, not when
                        // the row was bound.
                        int chapterId = model.getList()[groupPosition].getId();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", minorId);
                        bundle.putString("chapterid", String.valueOf(chapterId));
                        // A section id of -1 tells QuestionSetting that the whole chapter is
                        // chosen rather than one section.
                        bundle.putString("sectionid", String.valueOf(-1));
                        bundle.putString("name", model.getList()[groupPosition].getName());
                        bundle.putString("SUBJECTNAME", subjectName);
                        Intent intent = new Intent(context, QuestionSetting.class);
                        intent.putExtras(bundle);
                        ((ChapterListActivity)context).startActivityForResult(intent, 0);
                        return null;
                    }
                })
        );
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SectionHolder holder;
        // Section rows use their own layout and SectionHolder, cached in the view tag the same way
        // as chapter rows.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_child, parent, false);
            holder = new SectionHolder();
            holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section_info);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_answered_child);
            holder.tvAnswered = (TextView) convertView.findViewById(R.id.tv_answered_child);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_topic_amount_child);
            holder.llSetting = (LinearLayout) convertView.findViewById(R.id.ll_open_question_setting_child);
            holder.ivAbove = (LinearLayout) convertView.findViewById(R.id.iv_line_above);
            holder.ivUnder = (LinearLayout) convertView.findViewById(R.id.iv_line_under);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        try{
            holder.tvSection.setText(model.getList()[groupPosition].getChildren()[childPosition].getName());
            int answered_amount = model.getList()[groupPosition].getChildren()[childPosition].getAnswered_amount();
            int topic_amount = model.getList()[groupPosition].getChildren()[childPosition].getTopic_amount();
            holder.tvAnswered.setText("" + answered_amount);
            holder.tvAmount.setText("" + topic_amount);
            // Same progress setup as chapters, using the section's own answered and total counts.
            holder.pb.setMax(topic_amount);
            holder.pb.setProgress(answered_amount);
            // The last section hides its lower connector line; every other section shows both
            // lines, e.g. with three sections, positions 0 and 1 show both and position 2 hides
            // the lower one.
            if(childPosition == model.getList()[groupPosition].getChildren().length - 1){
                holder.ivUnder.setVisibility(View.GONE);
            } else {
                holder.ivAbove.setVisibility(View.VISIBLE);
                holder.ivUnder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        holder.llSetting.setOnClickListener(
                new BaseClickListener(context, false, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        int sectionId = model.getList()[groupPosition].getChildren()[childPosition].getId();
                        Bundle bundle = new Bundle();

                        bundle.putString("id", minorId);

                        // Both the parent chapter id and this section's id are sent so the
                        // settings screen can locate the section.
                        bundle.putString("chapterid", String.valueOf(model.getList()[groupPosition].getId()));
                        bundle.putString("sectionid", String.valueOf(sectionId));
                        bundle.putString("name", model.getList()[groupPosition].getChildren()[childPosition].getName());
                        bundle.putString("SUBJECTNAME", subjectName);
                        Intent intent = new Intent(context, QuestionSetting.class);
                        intent.putExtras(bundle);
                        ((ChapterListActivity)context).startActivityForResult(intent, 0);

                        return null;
                    }
                })
        );
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a chapter row's views: title, progress bar, answered and total labels, settings area,
     * expand icon and connector line.
     */
    static class ChapterHolder {
        TextView tvChapter;
        ProgressBar pb;
        TextView tvAnswered;
        TextView tvAmount;
        LinearLayout llSetting;
        ImageView ivPlus;
        LinearLayout ivLine;
    }

    /**
     * Caches a section row's views, including the connector lines drawn above and below it.
     */
    static class SectionHolder {
        TextView tvSection;
        ProgressBar pb;
        TextView tvAnswered;
        TextView tvAmount;
        LinearLayout llSetting;
        LinearLayout ivAbove;
        LinearLayout ivUnder;
    }
}
