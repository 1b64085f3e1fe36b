/*
 * Draws a numbered grid of report cells whose count and colors come from stateArray, one int per
 * cell. The constructor also flattens the question list into a QuestionItemInfoModel that maps
 * each sheet position to an outer page and, for case questions, to an index within the case.
 * getModelListLength first sizes the info array for that mapping. A tap stores the cell position
 * and a flag in static fields of QuestionExerciseActivity, then calls analysisAll on the hosting
 * PracticeReportActivity.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.PracticeReportActivity;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.model.ItemInfo;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportGridAdapter extends BaseAdapter {
    private Context context;
    private QuestionItemInfoModel model;
    private QuestionListModel questionModel;
    /**
     * One state per cell: 0, 1 and 2 select the white, blue and red styles in getView, and any
     * other value leaves the cell's styling as it was.
     */
    private int[] stateArray;

    public ReportGridAdapter(Context context,QuestionListModel questionModel,int[] stateArray){
        this.context=context;
        this.questionModel=questionModel;
        this.stateArray=stateArray;
        // Computed once from the question list as it stands at construction.
        model = getQuestionInfoModel(questionModel);
    }

    // Flattens the question list: each sub-question of a case question (type 4) gets its own entry.
    private QuestionItemInfoModel getQuestionInfoModel(QuestionListModel questionModel){
        QuestionItemInfoModel model = new QuestionItemInfoModel();
        // The array is sized by a separate counting pass that applies the same type-4 and null
        // rules as the loop below, so the two agree on the entry count.
        ItemInfo[] infos = new ItemInfo[getModelListLength(questionModel)];
        List<ItemInfo> list = new ArrayList<ItemInfo>();
        for (int i = 0; i < questionModel.getList().length; i++) {
            if (questionModel.getList()[i].getType()==4){
                if (questionModel.getList()[i].getTopic_list()!=null){
                    for (int j = 0; j < questionModel.getList()[i].getTopic_list().length; j++) {
                        ItemInfo info = new ItemInfo();
                        // Each sub-question entry records how many sub-questions its case has, its
                        // own index within the case, and the outer position i of the case
                        // question.
                        info.setCasePagerNumber(questionModel.getList()[i].getTopic_list().length);
                        info.setPaperType(4);
                        info.setCasePaperIndex(j);
                        info.setPagerNumber(i);
                        list.add(info);
                    }
                }
            }else {
                ItemInfo info = new ItemInfo();
                info.setPaperType(1);
                info.setPagerNumber(i);
                list.add(info);
            }
        }
        // Question types [1, 4 with 3 sub-questions, 1] give five entries: pager 0, then pager 1
        // with case indices 0, 1 and 2, then pager 2.
        for (int i = 0; i < list.size(); i++) {
            infos[i] = list.get(i);
        }
        model.setInfos(infos);
        return model;
    }

    /**
     * Counts one entry per non-case question and one per sub-question of a type-4 question; a
     * type-4 question whose topic list is null adds nothing.
     */
    private int getModelListLength(QuestionListModel questionModel){
        int k = 0 ;
        for (int i = 0; i < questionModel.getList().length; i++) {
            if (questionModel.getList()[i].getType()==4){
                if (questionModel.getList()[i].getTopic_list()!=null){
                    for (int j = 0; j < questionModel.getList()[i].getTopic_list().length; j++) {
                        k++;
                    }
                }
            }else {
                k++;
            }
        }
        return k;
    }

    @Override
    public int getCount() {
        // The grid size follows stateArray, not the flattened question list.
        return stateArray==null ? 0 : stateArray.length;
    }

    @Override
    public Object getItem(final int position) {
        return stateArray==null ? null : stateArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_report, parent, false);
            holder = new ViewHolder();

            holder.tv=(TextView)convertView.findViewById(R.id.tv_report_item);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(""+(position+1));
        // Unboxes the Integer from getItem. getView is only reached for positions below getCount,
        // so stateArray is non-null here.
        int state=(int)getItem(position);
        switch(state){
            case 0:
                holder.tv.setTextColor(context.getResources().getColor(R.color.text_heavy));
                holder.tv.setBackgroundResource(R.drawable.bg_white_radius3dp);
                break;
            case 1:
                holder.tv.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv.setBackgroundResource(R.drawable.bg_blue_radius3dp);
                break;
            case 2:
                holder.tv.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);
                break;
        }

        holder.tv.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Both static fields are set before analysisAll is called. The cast requires the
                // context to be a PracticeReportActivity.
                QuestionExerciseActivity.mPosition = position;
                QuestionExerciseActivity.caseCurrent = true;
                ((PracticeReportActivity) context).analysisAll();
                return null;
            }
        }));
        return convertView;
    }

    static class ViewHolder{
        TextView tv;
    }

}
