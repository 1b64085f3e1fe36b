/*
 * Shows the type labels as grid cells and keeps the selected position as state. Tapping a cell
 * stores its position and redraws the grid, so only that cell is highlighted. The owner reads the
 * choice back through getType.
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

import java.util.List;

/**
 * Grid of question-type choices; a cell's position is the type (0 all, 1 single, 2 multiple,
 * 3 true/false, 4 case), kept in the adapter and read back through getType.
 */
public class QuestionTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> mList;
    /**
     * Index of the highlighted cell; a value outside the list highlights none.
     */
    private int type;

    public QuestionTypeAdapter(Context context, List<String> mList, int type) {
        this.context = context;
        this.mList = mList;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_amount, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_question_amount);
        // A new listener capturing this row's position is set on every bind, so a recycled view
        // never acts for an earlier row.
        tv.setOnClickListener(new BaseClickListener(context, true, new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Redrawing all rows moves the highlight from the old cell to the new one.
                type = position;
                notifyDataSetChanged();
                return null;
            }
        }));
        tv.setText(mList.get(position));
        // Both branches set the background and the text colour, since a recycled view may carry
        // the other state.
        if (position == type) {
            tv.setBackgroundResource(R.drawable.bg_blue_radius4dp);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.bg_white_radius4dp);
            tv.setTextColor(context.getResources().getColor(R.color.text_heavy));
        }
        return convertView;
    }
}
