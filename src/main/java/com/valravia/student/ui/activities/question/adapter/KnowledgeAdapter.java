/*
 * Shows chapters as expandable groups and their sections as children, with each row showing a
 * name, answered and total counts, and a progress bar. Both row types bind through holder classes
 * nested in ChapterAdapter. Tapping a row's setting area has ChapterListActivity start
 * QuestionSetting for a result, passing the subject id, chapter id, section id, name and subject
 * name. A chapter row passes -1 as its section id.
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

public class KnowledgeAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null with a non-null list, and every chapter must have a non-null children
     * array, because the count and view methods index into them without checks.
     */
    private ChapterListModel model;
    private Context context;
    /**
     * Passed unchanged as the "id" extra of every QuestionSetting launch.
     */
    private String minorId;
    private String subjectName;

    public KnowledgeAdapter(Context context, ChapterListModel model, String minorId, String subjectName) {
        this.context = context;
        this.model = model;
        this.minorId = minorId;
        this.subjectName = subjectName;
    }

    @Override
    public int getGroupCount() {
        // Throws if the model's list is null; an empty array gives an empty list.
        return model.getList().length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a chapter with three sections returns 3 here, and its children are then
        // requested with childPosition 0 to 2.
        return model.getList()[groupPosition].getChildren().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return model.getList()[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return model.getList()[groupPosition].getChildren()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, since group 0 and group 1 each have a child with id 0;
        // hasStableIds returns false, so ids are not promised to follow items across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder type comes from ChapterAdapter, and a recycled view's tag is read back as
        // that same type.
        ChapterAdapter.ChapterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_group, parent, false);
            holder = new ChapterAdapter.ChapterHolder();
            holder.tvChapter = (TextView) convertView.findViewById(R.id.tv_chapter_info);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_answered_group);
            holder.tvAnswered = (TextView) convertView.findViewById(R.id.tv_answered_group);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_topic_amount_group);
            holder.llSetting = (LinearLayout) convertView.findViewById(R.id.ll_open_question_setting_group);
            holder.ivPlus = (ImageView) convertView.findViewById(R.id.iv_big_plus);
            holder.ivLine = (LinearLayout) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        } else {
            holder = (ChapterAdapter.ChapterHolder) convertView.getTag();
        }

        // An expanded chapter shows the collapse icon and shows the connector line only when it
        // has sections; a collapsed chapter always hides the line.
        if (isExpanded) {
            holder.ivPlus.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_class_collapse));
            if (model.getList()[groupPosition].getChildren().length > 0)
                holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlus.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_class_expansion));
            holder.ivLine.setVisibility(View.GONE);
        }

        holder.tvChapter.setText(model.getList()[groupPosition].getName());
        int answered_amount = model.getList()[groupPosition].getAnswered_amount();
        int topic_amount = model.getList()[groupPosition].getTopic_amount();
        holder.tvAnswered.setText(answered_amount + "");
        holder.tvAmount.setText(topic_amount + "");
        // The bar's maximum is the topic count, so 3 answered out of 10 topics fills three tenths
        // of the bar.
        holder.pb.setMax(topic_amount);
        holder.pb.setProgress(answered_amount);

        holder.llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = model.getList()[groupPosition].getId();

                Bundle bundle = new Bundle();
                bundle.putString("id", minorId);
                bundle.putString("chapterid", String.valueOf(id));
                // Chapter rows send the string "-1" as sectionid, while section rows send the
                // section's own id.
                bundle.putString("sectionid", String.valueOf(-1));
                bundle.putString("name", model.getList()[groupPosition].getName());
                bundle.putString("SUBJECTNAME", subjectName);
                // The launch casts the context to ChapterListActivity, which then receives the
                // result with request code 0; any other context throws ClassCastException when the
                // row is tapped.
                Intent intent = new Intent(context, QuestionSetting.class);
                intent.putExtras(bundle);
                ((ChapterListActivity) context).startActivityForResult(intent, 0);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterAdapter.SectionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_child, parent, false);
            holder = new ChapterAdapter.SectionHolder();
            holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section_info);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_answered_child);
            holder.tvAnswered = (TextView) convertView.findViewById(R.id.tv_answered_child);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_topic_amount_child);
            holder.llSetting = (LinearLayout) convertView.findViewById(R.id.ll_open_question_setting_child);
            holder.ivAbove = (LinearLayout) convertView.findViewById(R.id.iv_line_above);
            holder.ivUnder = (LinearLayout) convertView.findViewById(R.id.iv_line_under);
            convertView.setTag(holder);
        } else {
            holder = (ChapterAdapter.SectionHolder) convertView.getTag();
        }

        // Text and progress are bound on every call, because a recycled child view keeps the
        // values of the row it last showed.
        holder.tvSection.setText(model.getList()[groupPosition].getChildren()[childPosition].getName());
        int answered_amount = model.getList()[groupPosition].getChildren()[childPosition].getAnswered_amount();
        int topic_amount = model.getList()[groupPosition].getChildren()[childPosition].getTopic_amount();
        holder.tvAnswered.setText(answered_amount + "");
        holder.tvAmount.setText(topic_amount + "");
        holder.pb.setMax(topic_amount);
        holder.pb.setProgress(answered_amount);

        // The last section of a chapter hides its lower connector line, and every other section
        // shows both lines.
        if (childPosition == model.getList()[groupPosition].getChildren().length - 1) {
            holder.ivUnder.setVisibility(View.GONE);
        } else {
            holder.ivAbove.setVisibility(View.VISIBLE);
            holder.ivUnder.setVisibility(View.VISIBLE);
        }

        holder.llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = model.getList()[groupPosition].getChildren()[childPosition].getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", minorId);
                // Sends the parent chapter's id together with the section's own id, so both levels
                // of the tree are passed.
                bundle.putString("chapterid", String.valueOf(model.getList()[groupPosition].getId()));
                bundle.putString("sectionid", String.valueOf(id));
                bundle.putString("name", model.getList()[groupPosition].getChildren()[childPosition].getName());
                bundle.putString("SUBJECTNAME", subjectName);
                Intent intent = new Intent(context, QuestionSetting.class);
                intent.putExtras(bundle);
                ((ChapterListActivity) context).startActivityForResult(intent, 0);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets section rows take selection and child-click events.
        return true;
    }

    static class ChapterHolder {
        TextView tvChapter;
        ProgressBar pb;
        TextView tvAnswered;
        TextView tvAmount;
        LinearLayout llSetting;
        ImageView ivPlus;
        LinearLayout ivLine;
    }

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
