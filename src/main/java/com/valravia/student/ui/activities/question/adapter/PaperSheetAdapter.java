/*
 * Drives the answer sheet's outer list, with one row per question group of the test paper, each
 * row showing the group name and a grid of that group's questions. The flat item list is cut into
 * consecutive slices whose sizes come from the per-group counts in numList, which the user
 * settings supply. Each slice goes to a new PaperSheetGridAdapter together with its starting
 * offset, a section type, the shared answer-state array and the wrong-question indexes. The three
 * constructors chain, and only the widest one calls initDx to remap the section types from the
 * paper's topic types.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.model.BorderModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.activities.question.views.AutoFitGridView;
import com.valravia.zhikaotong.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 答题卡外部适配器
 *
 */
public class PaperSheetAdapter extends BaseAdapter {

    private Context context;
    private TestPaperModel model;
    /**
     * Flat list of every question item across all groups; getView hands each group a subList view
     * of it.
     */
    private List<PracticeLocalItemModel> list;
    /**
     * Per-group question counts, read once at construction; getView adds up earlier counts to find
     * where each group's slice starts.
     */
    private List<BorderModel> numList;
    /**
     * Mode code passed unchanged to every grid adapter, which uses it to pick cell colors.
     */
    private int isAnalysisMode;

    /**答题状态数组*/
    private int[]stateArray;
    /**
     * 试卷结果的错题序号
     */
    private String[]wrongIndex;

    /**
     * 选择题0，判断1，简答2
     */
    private int sectionType0 = 0;
    /**
     * Defaults stay in force when initDx does not run (the two shorter constructors) or when its
     * cases find no matching type pattern.
     */
    private int sectionType1 = 1;
    private int sectionType2 = 2;
    private int sectionType3 = 3;


    /**
     * Whole-paper info passed to each grid adapter so that cell clicks can locate a question's
     * pager page.
     */
    private QuestionItemInfoModel questionItemInfoModel;



    /**
     * Base constructor; stateArray and wrongIndex stay null unless a wider constructor sets them.
     */
    public PaperSheetAdapter(Context context, TestPaperModel model, List<PracticeLocalItemModel> list, int isAnalysisMode, QuestionItemInfoModel questionItemInfoModel) {
        this.context = context;
        this.model = model;
        this.list = list;
        this.isAnalysisMode = isAnalysisMode;
        this.questionItemInfoModel = questionItemInfoModel;
        // Read from the global singleton here only, so a later change to the setting is not picked
        // up by this adapter.
        numList = AppContext.getInstance().userSetting.getQuestionTestBorders();
    }

    public PaperSheetAdapter(Context context, TestPaperModel model, List<PracticeLocalItemModel> list, int isAnalysisMode, QuestionItemInfoModel questionItemInfoModel, int[]stateArray) {
        this(context,model,list,isAnalysisMode,questionItemInfoModel);
        this.stateArray = stateArray;
        this.questionItemInfoModel = questionItemInfoModel;
    }

    /**
     * The only constructor that calls initDx, so section types are remapped only when wrong
     * indexes are supplied.
     */
    public PaperSheetAdapter(Context context, TestPaperModel model, List<PracticeLocalItemModel> list, int isAnalysisMode, QuestionItemInfoModel questionItemInfoModel, int[]stateArray, String[]wrongIndex) {
        this(context,model,list,isAnalysisMode,questionItemInfoModel,stateArray);
        this.wrongIndex = wrongIndex;
        this.questionItemInfoModel = questionItemInfoModel;
        initDx();
    }


    /**
     * Maps the type of each group's first topic (1, 2, 3) to a section type (0, 1, 2) in
     * sectionType0 and sectionType1. For example, two groups whose first topics have types 2 and 3
     * give sectionType0 = 1 and sectionType1 = 2. Type pairs not listed, such as 3 before 1, keep
     * the defaults. Each group must have at least one topic; an empty topic list or a null model
     * throws here, outside any try, and the exception leaves the constructor.
     */
    private void initDx(){
        int groupLength = model.getGroup_list().length;
        // With three groups the defaults 0, 1, 2 already fit, so nothing is changed.
        if(groupLength == 3){//既有选择，又有判断，又有简答
            return;
        }
        if(groupLength == 2) {
            //有选择和判断，选择在前，判断在后
            if(model.getGroup_list()[0].getTopic_list()[0].getType() == 1
                    && model.getGroup_list()[1].getTopic_list()[0].getType() == 2){
                sectionType0 = 0;
                sectionType1 = 1;
            }
            //有选择和简答，选择在前，简答在后
            if(model.getGroup_list()[0].getTopic_list()[0].getType() == 1
                    && model.getGroup_list()[1].getTopic_list()[0].getType() == 3){
                sectionType0 = 0;
                sectionType1 = 2;
            }
            //有判断和简答，判断在前，简答在后
            if(model.getGroup_list()[0].getTopic_list()[0].getType() == 2
                    && model.getGroup_list()[1].getTopic_list()[0].getType() == 3){
                sectionType0 = 1;
                sectionType1 = 2;
            }
        }

        // A single group only sets sectionType0; sectionType1 keeps its default.
        if(groupLength == 1) {
            //只有选择，只有判断，只有简答
            if(model.getGroup_list()[0].getTopic_list()[0].getType()==1){
                sectionType0 = 0;
            }
            if(model.getGroup_list()[0].getTopic_list()[0].getType()==2){
                sectionType0 = 1;
            }
            if(model.getGroup_list()[0].getTopic_list()[0].getType()==3){
                sectionType0 = 2;
            }
        }
    }

    @Override
    public int getCount() {
        // Any exception, such as a null model or group list, makes the list show zero rows.
        try {
            return model.getGroup_list().length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a missing group list yields null rather than throwing.
        try {
            return model.getGroup_list()[position];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row view through its ViewHolder, but builds a new grid adapter on every bind so
     * the grid matches the current group.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_sheet, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_sheet_item_paper_type);
            viewHolder.gv = (AutoFitGridView) convertView.findViewById(R.id.gv_paper_sheet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Slice bounds come from numList, so a count that does not match the list size throws from
        // subList; it is reported and the row is returned with its name already set.
        try {
            viewHolder.tvName.setText(model.getGroup_list()[position].getName());
            // Only positions 0 to 3 get a grid; any further group row shows just its name.
            switch (position){
                case 0:
                    // Slice offsets follow the prefix sums of the counts: with counts 10, 5, 3,
                    // group 0 covers items 0–9 at offset 0, group 1 covers 10–14 at offset 10, and
                    // group 2 covers 15–17 at offset 15. The realNum argument is offset + position
                    // + 1 in every case, so it is 1, 12 and 18 here.
                    PaperSheetGridAdapter gridAdapter0 = new PaperSheetGridAdapter(context,
                            list.subList(0,
                                    numList.get(0).getNumber()),
                            isAnalysisMode,
                            stateArray,
                            0,
                            1,
                            wrongIndex,
                            sectionType0,
                            questionItemInfoModel);
                    viewHolder.gv.setAdapter(gridAdapter0);
                    break;
                case 1:
                    // Skips the grid when numList holds fewer counts than this row needs.
                    if(numList.size()>1){
                        PaperSheetGridAdapter gridAdapter1 = new PaperSheetGridAdapter(context,
                                list.subList(numList.get(0).getNumber(),
                                        numList.get(0).getNumber()+numList.get(1).getNumber()),
                                isAnalysisMode,
                                stateArray,
                                numList.get(0).getNumber(),
                                numList.get(0).getNumber()+2,
                                wrongIndex,
                                sectionType1,
                                questionItemInfoModel);
                        viewHolder.gv.setAdapter(gridAdapter1);
                    }
                    break;
                case 2:
                    if(numList.size()>2){
                        PaperSheetGridAdapter gridAdapter2 = new PaperSheetGridAdapter(context,
                                list.subList(numList.get(0).getNumber()+numList.get(1).getNumber(),
                                        numList.get(0).getNumber()+numList.get(1).getNumber()+numList.get(2).getNumber()),
                                isAnalysisMode,
                                stateArray,
                                numList.get(0).getNumber()+numList.get(1).getNumber(),
                                numList.get(0).getNumber()+numList.get(1).getNumber()+3,
                                wrongIndex,
                                sectionType2,
                                questionItemInfoModel);
                        viewHolder.gv.setAdapter(gridAdapter2);
                    }
                    break;
                case 3:
                    if(numList.size()>3){
                        PaperSheetGridAdapter gridAdapter3 = new PaperSheetGridAdapter(context,
                                list.subList(numList.get(0).getNumber()+numList.get(1).getNumber()+numList.get(2).getNumber(),
                                        numList.get(0).getNumber()+numList.get(1).getNumber()+numList.get(2).getNumber()+numList.get(3).getNumber()),
                                isAnalysisMode,
                                stateArray,
                                numList.get(0).getNumber()+numList.get(1).getNumber()+numList.get(2).getNumber(),
                                numList.get(0).getNumber()+numList.get(1).getNumber()+numList.get(2).getNumber()+4,
                                wrongIndex,
                                sectionType2,
                                questionItemInfoModel);
                        viewHolder.gv.setAdapter(gridAdapter3);
                    }
                    break;
            }

        } catch (Exception e) {
            // Sends the caught exception to the crash reporter instead of failing the list.
            CrashReport.postCatchedException(e);
        }
        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        TextView tvName;
        GridView gv;
    }
}
