/*
 * Shows the result of a finished practice session. The question set comes from the intent extras,
 * and each stored user answer is graded against the correct answer. The grades fill a per-question
 * grid and a wrong/unanswered/right ratio view. Shared-stem questions (type 4) are expanded into
 * their sub-questions in one fixed order, and the answer key, the state array and the
 * wrong-question filter all use that order, so their indexes line up. The state array built in
 * initData is also handed to QuestionExerciseActivity for full or wrong-only analysis, and
 * onRestart rebuilds the grid from the model kept in user settings.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.ReportGridAdapter;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.views.RatioIndicatorView;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习报告
 */
public class PracticeReportActivity extends BaseActivity {
    private GridView gvReport;
    private ReportGridAdapter adapter;
    /**
     * One entry per stored user answer, in flattened question order: 0 unanswered, 1 right, 2
     * wrong.
     */
    private int[] stateArray;
    private List<PracticeLocalItemModel> answeredList;
    private List<String> rightAnsweredList;
    /**
     * Counts by state, filled by initRatio: index 0 wrong, 1 unanswered, 2 right; this is the
     * order passed to the ratio view.
     */
    private int[] ratioArray;
    private TextView tvRightRatio;
    private TextView scoreIsPass;
    private TextView myScore;
    private RatioIndicatorView cvRatio;
    private float rightRatio;
    private TextView tvCsName, tvAnalysisWrong, tvAnalysisAll;
    private String csName;
    private String subjectName;
    private QuestionListModel model;
    private List<QuestionItemModel> questionItemModelList;
    /**
     * 0 means a subject name is also read and shown before the course name; 1 shows the course
     * name alone.
     */
    private int origin;


    /**
     * Any failure while reading extras or walking the model is sent to the crash reporter, shown
     * as a toast, and the activity is finished.
     */
    @Override
    protected void initBundleExtra() {
        try {
            Bundle bundle = getIntent().getExtras();
            origin = bundle.getInt("ORIGIN");
            model = (QuestionListModel) bundle.getSerializable("model");
            //保存model，方便解析关闭后的展开显示
            AppContext.getInstance().userSetting.setPracticeModel(model);
            csName = bundle.getString("CSNAME");
            if (origin == 0) {
                subjectName = bundle.getString("SUBJECTNAME");
            }
            // Both lists are built with the same traversal, so index i in each refers to the same
            // question, and also to index i of the stored answers.
            rightAnsweredList = getRightAnsweredList(model);
            questionItemModelList = getQuestionItemModelList(model);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            ToastUtils.showLongToast(this, getString(R.string.data_is_wrong_see_in_practice_record));
            finish();
        }
    }

    /**
     * 获得所有单一类型的题目列表
     */
    private List<QuestionItemModel> getQuestionItemModelList(QuestionListModel model) throws Exception {
        List<QuestionItemModel> list = new ArrayList<>();
        //所有按顺序排列
        for (int i = 0; i < model.getList().length; i++) {
            if (model.getList()[i].getType() == 4) {
                //是共用题
                if (model.getList()[i].getTopic_list() != null) {
                    for (int i1 = 0; i1 < model.getList()[i].getTopic_list().length; i1++) {
                        list.add(model.getList()[i].getTopic_list()[i1]);
                    }
                }
            } else {
                //不是共用题
                list.add(model.getList()[i]);
            }
        }
        return list;
    }

    /**
     * 获得目标题目的所有正确答案
     *
     * @param model 题目列表的model
     */
    private List<String> getRightAnsweredList(QuestionListModel model) throws Exception {
        List<String> list = new ArrayList<>();
        //所有按顺序排列
        for (int i = 0; i < model.getList().length; i++) {
            if (model.getList()[i].getType() == 4) {
                //是共用题
                if (model.getList()[i].getTopic_list() != null) {
                    for (int i1 = 0; i1 < model.getList()[i].getTopic_list().length; i1++) {
                        list.add(model.getList()[i].getTopic_list()[i1].getAnswer_option());
                    }
                }
            } else {
                //不是共用题
                list.add(model.getList()[i].getAnswer_option());
            }
        }
        return list;
    }

    @Override
    protected void findViewById() {
        gvReport = (GridView) findViewById(R.id.gv_report);
        cvRatio = (RatioIndicatorView) findViewById(R.id.cv_ratio_report);
        tvCsName = (TextView) findViewById(R.id.tv_csname);
        tvRightRatio = (TextView) findViewById(R.id.tv_right_ratio);
        tvAnalysisWrong = (TextView) findViewById(R.id.tv_analysis_wrong);
        tvAnalysisAll = (TextView) findViewById(R.id.tv_analysis_all);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("练习报告");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The length of this answer list sets the length of stateArray, and its order must match
        // the flattened order of rightAnsweredList.
        answeredList = AppContext.getInstance().userSetting.getUserAnswers();
        initState();
        adapter = new ReportGridAdapter(this, model, stateArray);
        gvReport.setAdapter(adapter);
        ratioArray = new int[3];
        initRatio();
        // For example, 6 right, 2 wrong and 2 unanswered give 6 / 10 = 0.6, shown as "60%" because
        // the cast below truncates. With no answers the float division gives NaN, and casting NaN
        // to int gives 0.
        rightRatio = (float) ratioArray[2] / (ratioArray[0] + ratioArray[1] + ratioArray[2]);
        cvRatio.setRatioArray(ratioArray);
        cvRatio.invalidate();
        if (origin == 0) {
            tvCsName.setText(subjectName + "《" + csName + "》");
        } else if (origin == 1) {
            tvCsName.setText(csName);
        }
        tvRightRatio.setText((int) (rightRatio * 100) + "%");
        // With no wrong answers the wrong-analysis button is greyed out and gets no click
        // listener.
        if (ratioArray[0] == 0) {
            tvAnalysisWrong.setBackgroundColor(getResources().getColor(R.color.ns_blue_500));
            tvAnalysisWrong.setTextColor(getResources().getColor(R.color.ns_tran_white_50));
            tvAnalysisWrong.setClickable(false);
        } else {
            tvAnalysisWrong.setBackgroundColor(AppConfig.appThemeTextColor);
            tvAnalysisWrong.setTextColor(getResources().getColor(R.color.white));
            tvAnalysisWrong.setOnClickListener(new BaseClickListener(PracticeReportActivity.this, false, new OnClickListener() {
                @Override
                public String onClick(View view) {
                    analysisWrong();
                    return null;
                }
            }));
        }
        tvAnalysisAll.setOnClickListener(new BaseClickListener(PracticeReportActivity.this, false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                analysisAll();
                return null;
            }
        }));
    }

    /**
     * Opens the exercise screen in review mode (ISANALYSISMODE 0) with the whole model and the
     * full state array. The id fields are sent empty and the counters as zero.
     */
    public void analysisAll() {
        Bundle b = new Bundle();
        b.putString("id", "");
        b.putString("chapterid", "");
        b.putString("sectionid", "");
        b.putInt("ISRECITEMODE", 0);
        b.putInt("state", 0);
        b.putInt("type", 0);
        b.putInt("total", 0);
        b.putString("SUBJECTNAME", subjectName);
        b.putInt("ISANALYSISMODE", 0);
        b.putSerializable("model", model);
        b.putInt("ORIGIN", origin);
        b.putInt("practice_id", model.getId());
        b.putString("CSNAME", csName);
        b.putIntArray("STATEARRAY", stateArray);
        Intent intent = new Intent(PracticeReportActivity.this, QuestionExerciseActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 错题解析
     */
    private void analysisWrong() {
        QuestionListModel model = new QuestionListModel();
        List<QuestionItemModel> list = new ArrayList<>();
        List<String> listIndex = new ArrayList<>();
        // The total stored here is the number of top-level items, not the flattened question
        // count.
        AppContext.getInstance().userSetting.setWrongAnalysisTotal(this.model.getList().length + "");

        // j moves through the flattened order in step with stateArray while the nested model is
        // walked.
        int j = 0;
        //计算错题的index
        for (int i = 0; i < stateArray.length; i++) {
            if (stateArray[i] == 2) {
                listIndex.add(i + 1 + "");
            }
        }
        String[] stringArray = new String[listIndex.size()];
        for (int i = 0; i < listIndex.size(); i++) {
            stringArray[i] = listIndex.get(i);
        }
        // Every remaining question is wrong, so the state array for the reduced model is all 2s,
        // one per wrong position.
        int[] stateARR = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            stateARR[i] = 2;
        }

        List<QuestionItemModel> listModel = new ArrayList<>();
        List<QuestionItemModel> listTopic = new ArrayList<>();
        //赋值listmodel
        for (int i = 0; i < this.model.getList().length; i++) {
            if (this.model.getList()[i].getType() == 4) {
                //共用题
                if (this.model.getList()[i].getTopic_list() != null) {
                    for (int i1 = 0; i1 < this.model.getList()[i].getTopic_list().length; i1++) {
                        if (stateArray[j] == 2) {
                            //错题
                            listTopic.add(this.model.getList()[i].getTopic_list()[i1]);
                        }
                        j++;
                    }
                }
                // listTopic is cleared after each use so that sub-questions of one shared item
                // never carry over to the next.
                if (listTopic.size() > 0) {
                    QuestionItemModel[] topicModels = new QuestionItemModel[listTopic.size()];
                    listModel.add(this.model.getList()[i]);
                    for (int i1 = 0; i1 < listTopic.size(); i1++) {
                        topicModels[i1] = listTopic.get(i1);
                    }
                    listTopic.clear();
                    listModel.get(listModel.size() - 1).setTopic_list(topicModels);
                }
            } else {
                //非共用题
                if (stateArray[j] == 2) {
                    //错题
                    listModel.add(this.model.getList()[i]);
                }
                j++;
            }
        }
        // If nothing was wrong, the new model keeps no list. The button is not clickable when the
        // wrong count is zero.
        if (listModel.size() > 0) {
            QuestionItemModel[] itemModels = new QuestionItemModel[listModel.size()];
            for (int i = 0; i < listModel.size(); i++) {
                itemModels[i] = listModel.get(i);
            }
            model.setList(itemModels);
        }

        Bundle b = new Bundle();
        b.putString("id", "");
        b.putString("chapterid", "");
        b.putString("sectionid", "");
        b.putInt("ISRECITEMODE", 0);
        b.putInt("state", 0);
        b.putInt("type", 0);
        b.putInt("total", 0);
        b.putString("CSNAME", csName);
        b.putString("SUBJECTNAME", subjectName);
        b.putInt("ORIGIN", origin);
        b.putInt("ISANALYSISMODE", 1);
        b.putInt("practice_id", this.model.getId());
        b.putSerializable("model", model);
        b.putIntArray("STATEARRAY", stateARR);
        b.putStringArray("WRONGINDEX", stringArray);
        Intent intent = new Intent(PracticeReportActivity.this, QuestionExerciseActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * An empty answer array counts as unanswered. Otherwise the correct answer has its commas
     * removed before it is compared with the user's answer string, so "A,C" is compared as "AC".
     */
    private void initState() {
        stateArray = new int[answeredList.size()];
        for (int i = 0; i < answeredList.size(); i++) {
            if (answeredList.get(i).getAnswer().length == 0) {
                stateArray[i] = 0;
            } else if (StringUtil.isStringEquals(rightAnsweredList.get(i).replaceAll(",", ""), StringUtil.getUserAnsweredString(answeredList.get(i).getAnswer()))) {
                stateArray[i] = 1;
            } else {
                stateArray[i] = 2;
            }
        }
    }

    /**
     * Maps each state into ratioArray: wrong goes to slot 0, unanswered to slot 1, right to slot
     * 2. Any other state value is not counted.
     */
    private void initRatio() {
        for (int i = 0; i < stateArray.length; i++) {
            switch (stateArray[i]) {
                case 0:
                    ratioArray[1] += 1;
                    break;
                case 1:
                    ratioArray[2] += 1;
                    break;
                case 2:
                    ratioArray[0] += 1;
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the model from user settings and rebuilds the grid adapter. The existing stateArray
     * is reused and not recomputed, and the ratio and texts are left as they are.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        model = AppContext.getInstance().userSetting.getPracticeMode();
        adapter = new ReportGridAdapter(this, model, stateArray);
        gvReport.setAdapter(adapter);
    }

    /**
     * Supplies the layout that holds the grid, the ratio view and the analysis buttons found in
     * findViewById.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_parctice_report;
    }
}
