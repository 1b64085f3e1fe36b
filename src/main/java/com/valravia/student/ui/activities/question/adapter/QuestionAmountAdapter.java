/*
 * Shows a grid of selectable question counts and keeps the chosen one in amount, which callers
 * read back through getAmount. A tap stores the tapped cell's value and redraws the grid so the
 * highlight moves to that cell.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class QuestionAmountAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> mList;
    /**
     * Currently selected count. Every cell whose value equals it is drawn highlighted, so
     * duplicate values in mList would all be highlighted.
     */
    private int amount;

    public QuestionAmountAdapter(Context context, List<Integer> mList,int amount) {
        this.context = context;
        this.mList = mList;
        this.amount=amount;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_amount, parent, false);
            holder = new ViewHolder();

            holder.tv=(TextView)convertView.findViewById(R.id.tv_question_amount);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // notifyDataSetChanged is needed because the previously highlighted cell must be redrawn
        // as well, not just the tapped one.
        holder.tv.setOnClickListener(new BaseClickListener(context, true, new OnClickListener() {
            @Override
            public String onClick(View v) {
                amount=mList.get(position);
                notifyDataSetChanged();
                return null;
            }
        }));
        try{
            // The eighth cell, at position 7, shows a fixed label instead of its number, but its
            // list value is still what a tap stores and what the highlight check compares.
            if(position == 7){
                holder.tv.setText("全部");
            }else{
                holder.tv.setText(""+String.valueOf(mList.get(position)));
            }
            // With amount 20, the cell holding 20 gets the blue background and white text, and
            // every other cell gets the white background and heavy text color. Both branches set
            // both attributes, so a recycled view never keeps its earlier look.
            if(mList.get(position)==amount){
                holder.tv.setBackgroundResource(R.drawable.bg_blue_radius4dp);
                holder.tv.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                holder.tv.setBackgroundResource(R.drawable.bg_white_radius4dp);
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_heavy));
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        return convertView;
    }

    static class ViewHolder{
        TextView tv;
    }

}
