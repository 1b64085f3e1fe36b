/*
 * Fills the grid for one question group, showing one numbered cell per question in the slice it is
 * given. Each cell's number is the slice offset plus the position plus one. Its color depends on
 * the mode, read from the item's answer, the shared state array or the wrong-index array. A click
 * moves the report screen or the exercise pager to that question. Clicks cast the context to
 * PaperReportActivity or QuestionExerciseActivity, so the adapter only works inside one of those.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.PaperReportActivity;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 *@Description 答题卡内部适配器
 */
public class PaperSheetGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * This group's slice of the full list, often a subList view of the outer adapter's list.
     */
    private List<PracticeLocalItemModel> list;
    /**
     * Only -1, 0 and 1 set a background in getView; any other value leaves the cell's background
     * as it already is.
     */
    private int isAnalysisMode;
    /**答题状态数组*/
    private int[]stateArray;
    /**
     * 选择、判断、简答的起始序号
     */
    private int showNum, realNum;
    /***
     * 试卷结果的错题序号
     */
    private String[]wrongIndex;

    /**
     * 选择题0，判断1，简答2
     */
    private int sectionType;


    /**
     * Its infos array is indexed by the absolute question number minus one and gives each
     * question's pager position.
     */
    private QuestionItemInfoModel questionItemInfoModel;


    /**
     * 答题卡内部适配器
     * @param context
     * @param list 某部分试题集合
     * @param isAnalysisMode 0-答题模式，1-练习结果模式 2-试卷结果模式 -1-试卷答题模式
     * @param stateArray 答题状态数组
     * @param showNum 显示的起始数字-1
     * @param realNum 真实的起始数字
     * @param wrongIndex 试卷结果错误数组
     * @param sectionType 选择题0，判断1，简答2
     * @param questionItemInfoModel 整卷信息
     */
    public PaperSheetGridAdapter(Context context, List<PracticeLocalItemModel> list, int isAnalysisMode, int[] stateArray, int showNum, int realNum, String[] wrongIndex, int sectionType, QuestionItemInfoModel questionItemInfoModel) {
        this.context = context;
        this.list = list;
        this.isAnalysisMode = isAnalysisMode;
        this.stateArray = stateArray;
        this.showNum = showNum;
        this.realNum = realNum;
        this.wrongIndex = wrongIndex;
        this.sectionType = sectionType;
        this.questionItemInfoModel = questionItemInfoModel;
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty grid.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        }
        // No bounds check; an out-of-range position throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_sheet, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_sheet_grid);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_sheet_grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Absolute 1-based number: with showNum 10 and position 2 the cell shows 13. It is final
        // so the click listener can capture it.
        final int show = showNum+position+1;
        final int real = realNum;
        // Set before the try block, so the number still shows if coloring fails.
        viewHolder.tv.setText(show+"");
        // In mode -1 the color depends only on whether the item's answer array is empty, giving
        // white for unanswered and grey otherwise.
        try {
            //0-答题模式，1-练习结果模式 2-试卷结果模式 -1-试卷答题模式
            if(isAnalysisMode == -1){
                //试卷选择答题模式只有灰色和白色
                if(list.get(position).getAnswer().length == 0){
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_white_radius3dp);
                }else{
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_grey_radius3dp);
                }
            }
            // stateArray is indexed by the absolute zero-based question index, not the slice
            // position; a state of 0 gives white, 1 blue and 2 red, and any other value keeps the
            // previous background.
            if(isAnalysisMode == 0){
                //练习选择答题模式含有白色蓝色红色
                if(stateArray[showNum+position] == 0){
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_white_radius3dp);
                }
                if(stateArray[showNum+position] == 1){
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_blue_radius3dp);
                }
                if(stateArray[showNum+position] == 2){
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);
                }

            }


            // In mode 1 every cell is red, and its text is replaced by the wrong-question index
            // stored at the absolute position, shifted to 1-based.
            if(isAnalysisMode == 1){
                if(wrongIndex !=null && wrongIndex.length>0){
                    viewHolder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);
                    // A non-numeric entry throws NumberFormatException here; it is caught below
                    // and the cell keeps the number set earlier.
                    int x = Integer.valueOf(wrongIndex[position+showNum]);
                    viewHolder.tv.setText((x+1)+"");
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }

        // A new listener is set on every bind so that recycled cells capture the current show
        // value.
        viewHolder.ll.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                // Sets a static flag on the exercise activity before any navigation.
                QuestionExerciseActivity.setSheetCurrent(true);
                // On the report screen, static fields receive the 0-based index show-1 and the
                // case flag, and analysisAll then takes over. Otherwise infos[show-1] decides:
                // paper type 1 switches the main pager to its page, and any other type switches
                // only if that page is a CaseQuestionFragment, first the main pager and then its
                // inner case pager to casePaperIndex.
                if(context instanceof PaperReportActivity){
                    QuestionExerciseActivity.mPosition = show-1;
                    QuestionExerciseActivity.caseCurrent = true;
                    ((PaperReportActivity)context).analysisAll();
                }else{
                    //如果还在单题集合里
                    if(questionItemInfoModel.getInfos()[show-1].getPaperType() == 1){
                        ((QuestionExerciseActivity) context).getPager().setCurrentItem(questionItemInfoModel.getInfos()[show-1].getPagerNumber());
                    }else{
                        //如果是简答，把含有简答的pager切过去
                        if(((QuestionExerciseActivity)context).getPagerList().get(questionItemInfoModel.getInfos()[show-1].getPagerNumber()) instanceof CaseQuestionFragment){
                            ((QuestionExerciseActivity) context).getPager().setCurrentItem(questionItemInfoModel.getInfos()[show-1].getPagerNumber());
                            ((CaseQuestionFragment)((QuestionExerciseActivity)context).getPagerList().get(questionItemInfoModel.getInfos()[show-1].getPagerNumber())).getCasePager().setCurrentItem(questionItemInfoModel.getInfos()[show-1].getCasePaperIndex());
                        }
                    }
                }
                return null;
            }
        }));

        return convertView;
    }

    /**
     * Cached in the cell's tag so recycled cells skip the view lookups.
     */
    static class ViewHolder {
        LinearLayout ll;
        TextView tv;
    }
}
