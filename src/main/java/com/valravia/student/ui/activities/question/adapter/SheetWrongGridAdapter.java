/*
 * Draws a grid of wrongly answered questions, each cell red and labelled with text from
 * wrongIndex, and moves the exercise pager to a cell's question when it is tapped. The cell count
 * follows stateArray, while the label and the navigation target at position i come from
 * wrongIndex[i] and model.getInfos()[i]. All three must therefore hold matching entries in the
 * same order.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

public class SheetWrongGridAdapter extends BaseAdapter {
    private Context context;
    private String[] wrongIndex;
    private int[] stateArray;
    private QuestionItemInfoModel model;

    public SheetWrongGridAdapter(Context context, int[] stateArray, String[] wrongIndex, QuestionItemInfoModel model) {
        this.context = context;
        this.stateArray = stateArray;
        this.wrongIndex = wrongIndex;
        this.model = model;
    }

    @Override
    public int getCount() {
        // wrongIndex and the model's infos must be at least as long as stateArray, because getView
        // and the tap handler index them by the same position.
        return stateArray == null ? 0 : stateArray.length;
    }

    @Override
    public Object getItem(final int position) {
        return stateArray == null ? null : stateArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_sheet, parent, false);
            holder = new ViewHolder();

            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_sheet_grid);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_sheet_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are taken as given from wrongIndex instead of being computed from the position,
        // and every cell gets the red background.
        holder.tv.setText(wrongIndex[position]);
        holder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);

        holder.ll.setOnClickListener(new BaseClickListener(context, true, new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Type 1 opens the outer page directly. Any other type opens the outer page and
                // then the sub-question inside its CaseQuestionFragment, and does nothing if that
                // page holds another fragment. No sheet flag is set first, and the casts require
                // the context to be a QuestionExerciseActivity.
                if (model.getInfos()[position].getPaperType() == 1) {
                    ((QuestionExerciseActivity) context).getPager().setCurrentItem(model.getInfos()[position].getPagerNumber());
                } else {
                    if (((QuestionExerciseActivity) context).getPagerList().get(model.getInfos()[position].getPagerNumber()) instanceof CaseQuestionFragment) {
                        ((QuestionExerciseActivity) context).getPager().setCurrentItem(model.getInfos()[position].getPagerNumber());
                        ((CaseQuestionFragment) ((QuestionExerciseActivity) context).getPagerList().get(
                                model.getInfos()[position].getPagerNumber())).getCasePager().setCurrentItem(model.getInfos()[position].getCasePaperIndex());
                    }
                }
                return null;
            }
        }));
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
        LinearLayout ll;
    }

}
