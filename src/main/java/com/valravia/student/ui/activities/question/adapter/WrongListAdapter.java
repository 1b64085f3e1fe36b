/*
 * Lists groups of wrong answers from a WrongListModel, one row per entry, showing its name and a
 * count of wrong questions. A row's check button starts QuestionExerciseActivity for that entry's
 * chapter in wrong-question mode and waits for a result. The context is cast to
 * WrongQuestionSetActivity to read the minor id and year and to start the activity, so the adapter
 * needs that activity as its context.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.WrongQuestionSetActivity;
import com.valravia.student.ui.activities.question.model.WrongListItemModel;
import com.valravia.student.ui.activities.question.model.WrongListModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

public class WrongListAdapter extends BaseAdapter {

   private Context context;
   /**
    * Its array is read again when a button is clicked, so a click uses the entry at that position
    * at click time.
    */
   private WrongListModel listModel;

    public WrongListAdapter(Context context, WrongListModel listModel){
       this.context = context;
       this.listModel = listModel;
    }

    /**
     * Zero rows when the model or its array is missing.
     */
    @Override
    public int getCount() {
        try {
            return listModel.getList().length;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Null when the array is missing or position is out of range.
     */
    @Override
    public Object getItem(int position) {
        try {
            return listModel.getList()[position];
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_list, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_wrong_item_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_wrong_item_desc);
            holder.tvCheck = (TextView) convertView.findViewById(R.id.tv_wrong_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set only when an item exists; the description is the amount followed by a fixed
        // suffix, so 5 gives "5道错题".
        if(getItem(position)!=null) {
            holder.tvName.setText(((WrongListItemModel)getItem(position)).getName());
            holder.tvDesc.setText(((WrongListItemModel)getItem(position)).getAmount()+"道错题");
        }
        // The listener is replaced on each bind, so it captures this row's position.
        holder.tvCheck.setOnClickListener(new BaseClickListener(context,
                false,new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Extras for the exercise screen: ISWRONGMODE 1 and ISANALYSISMODE -1, plus the
                // minor id, this entry's chapter id and the year, all as strings.
                Bundle bundle=new Bundle();
                bundle.putInt("ISWRONGMODE",1);
                bundle.putInt("ISANALYSISMODE",-1);
                bundle.putString("id",((WrongQuestionSetActivity)context).getMinorId());
                bundle.putString("chapterid",String.valueOf(listModel.getList()[position].getChapter_id()));
                bundle.putString("number",((WrongQuestionSetActivity)context).getYear());
                // Started for a result with request code 3, so WrongQuestionSetActivity receives
                // the outcome when the exercise screen finishes.
                Intent intent=new Intent(context, QuestionExerciseActivity.class);
                intent.putExtras(bundle);
                ((WrongQuestionSetActivity)context).startActivityForResult(intent,3);
                return null;
            }
        }));
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvDesc;
        TextView tvCheck;
    }
}
