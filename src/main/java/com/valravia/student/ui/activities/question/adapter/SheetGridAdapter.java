/*
 * Draws an answer-sheet grid of numbered cells and moves the exercise pager to the tapped
 * question. When isAnalysisMode is -1, the practice list sets the count and answered cells turn
 * grey. For any other value, stateArray sets the count and answered cells are colored by their
 * state. A tap maps the grid position through the model's info array to an outer page and, for
 * case questions, to a sub-page of that page's CaseQuestionFragment, so info entries must line up
 * one to one with grid cells.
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
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class SheetGridAdapter extends BaseAdapter {
    private List<PracticeLocalItemModel> list;
    private Context context;
    private String[] wrongIndex;
    private int[] stateArray;
    private QuestionItemInfoModel model;
    private int isAnalysisMode;

    public SheetGridAdapter(Context context, List<PracticeLocalItemModel> list, int isAnalysisMode, int[] stateArray, String[] wrongIndex,QuestionItemInfoModel model){
        this.context=context;
        this.list=list;
        this.isAnalysisMode=isAnalysisMode;
        this.stateArray=stateArray;
        this.wrongIndex=wrongIndex;
        this.model=model;
    }

    @Override
    public int getCount() {
        if(isAnalysisMode==-1){
            return list== null ? 0 : list.size();
        }else{
            return stateArray==null ? 0 : stateArray.length;
        }

    }

    @Override
    public Object getItem(final int position) {
        if(isAnalysisMode==-1){
            return list==null ? null : list.get(position);
        }else{
            return stateArray==null ? null : stateArray[position];
        }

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

            holder.ll=(LinearLayout)convertView.findViewById(R.id.ll_sheet_grid);
            holder.tv=(TextView)convertView.findViewById(R.id.tv_sheet_grid);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(""+(position+1));
        try{
            // Cells without an answer are white in both modes. The practice list is read here even
            // when stateArray drives the count, and a failed lookup is only reported to Bugly.
            if(list.get(position).getAnswer().length==0){
                holder.tv.setBackgroundResource(R.drawable.bg_white_radius3dp);
            }else{
                if(isAnalysisMode==-1){
                    holder.tv.setBackgroundResource(R.drawable.bg_grey_radius3dp);
                }else{
                    // State 1 is drawn blue and state 2 red; any other state leaves the background
                    // unchanged.
                    if(stateArray[position]==1){
                        holder.tv.setBackgroundResource(R.drawable.bg_blue_radius3dp);
                    }else if(stateArray[position]==2){
                        holder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);
                    }
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }

        holder.ll.setOnClickListener(new BaseClickListener(context, true, new OnClickListener() {
            @Override
            public String onClick(View v) {
                // The sheet flag is set on QuestionExerciseActivity before either pager moves. The
                // casts below require the context to be a QuestionExerciseActivity.
                QuestionExerciseActivity.setSheetCurrent(true);
                // Paper type 1 maps straight to an outer page. Any other type moves both pagers
                // only if the outer page holds a CaseQuestionFragment; an entry with pager number
                // 1 and case index 2 shows outer page 1 and its third sub-question. If the page
                // holds some other fragment, only the flag is set.
                if (model.getInfos()[position].getPaperType()==1){
                    ((QuestionExerciseActivity)context).getPager().setCurrentItem(model.getInfos()[position].getPagerNumber());
                }else {
                    if (((QuestionExerciseActivity)context).getPagerList().get(model.getInfos()[position].getPagerNumber()) instanceof CaseQuestionFragment){
                        ((QuestionExerciseActivity)context).getPager().setCurrentItem(model.getInfos()[position].getPagerNumber());
                        ((CaseQuestionFragment)((QuestionExerciseActivity)context).getPagerList().get(
                                model.getInfos()[position].getPagerNumber())).getCasePager().setCurrentItem(model.getInfos()[position].getCasePaperIndex());
                    }
                }
                return null;
            }
        }));
        return convertView;
    }

    static class ViewHolder{
        TextView tv;
        LinearLayout ll;
    }




}
