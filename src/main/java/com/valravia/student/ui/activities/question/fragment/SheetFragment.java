/*
 * Shows the answer sheet: a grid of question states, the test name and a submit button. initList
 * builds the grid adapter from the arguments and the host activity's answered list, both in init
 * and each time the page becomes visible, so the grid reflects answers given on other pages.
 * Submitting serializes the answered list to JSON and sends it, with the practice id and the
 * activity's answer time, through QuestionManager, then marks study and answer status for refresh.
 * If any question is unanswered, a confirm dialog comes first. The host must be a
 * QuestionExerciseActivity, because the code casts to it.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.adapter.SheetGridAdapter;
import com.valravia.student.ui.activities.question.adapter.SheetWrongGridAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 答题卡界面
 */
public class SheetFragment extends BaseFragment {
    private Button btnSubmit;  //提交按钮
    private GridView gvSheet;  //题目列表
    /**
     * Alias of gvSheet set in createView; setUserVisibleHint uses its null check to tell whether
     * the views exist yet.
     */
    private GridView gvTmp;

    private SheetGridAdapter adapter;              //列表适配器
    private SheetWrongGridAdapter wrongGridAdapter;
    private QuestionItemInfoModel model;           //题目具体内容
    private int questionNum;       //题目总数
    private int origin;    //来源
    private String subjectName;      //科目名称
    private String csName;
    private String minorId;
    private String chapterId;       //章节 id
    private String sectionId;       //小节 id
    private int isAnalysisMode;      //是否是解析界面
    /**
     * isSubmit guards the dialog path and isAllSubmit guards the direct path. Neither is reset in
     * this class, so each path sends at most once per fragment instance.
     */
    private boolean isSubmit = true;     //避免重复提交
    private boolean isAllSubmit = true;
    private int isWrongMode;  //是否来自错题本
    private int isFavoriteMode;  //是否来自收藏本
    /**
     * stateArray and wrongIndex come straight from the arguments and are passed unchanged to both
     * grid adapters.
     */
    private int[] stateArray;
    private String[] wrongIndex;
    private int practiceId;
    private TextView tvCsInfo;
    private int isReciteMode; //是否是背题模式

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before createView; gvTmp is then null and the grid is
        // first built by init instead.
        if (getUserVisibleHint()) {
            if (gvTmp != null) {
                initList();
            }
        }

    }

    private void initList() {
        // Analysis mode 1 uses SheetWrongGridAdapter, which does not take the answered list; other
        // modes use SheetGridAdapter, which does. The model is re-read from the arguments on every
        // rebuild.
        if (isAnalysisMode != 1) {
            model = (QuestionItemInfoModel) getArguments().getSerializable("QUESTION_INFO_MODEL");
            adapter = new SheetGridAdapter(getActivity(), ((QuestionExerciseActivity) getActivity()).getAnsweredList(), isAnalysisMode, stateArray, wrongIndex, model);
            gvTmp.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            model = (QuestionItemInfoModel) getArguments().getSerializable("QUESTION_INFO_MODEL");
            wrongGridAdapter = new SheetWrongGridAdapter(getActivity(), stateArray, wrongIndex, model);
            gvTmp.setAdapter(wrongGridAdapter);
            wrongGridAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sheet;
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        btnSubmit = (Button) view.findViewById(R.id.btn_submit_sheet);
        gvSheet = (GridView) view.findViewById(R.id.gv_sheet);
        gvTmp = gvSheet;
        tvCsInfo = (TextView) view.findViewById(R.id.tv_cs_name_sheet);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        origin = getArguments().getInt("ORIGIN");
        csName = getArguments().getString("CSNAME");
        questionNum = getArguments().getInt("TOTAL_NUMBER");
        subjectName = getArguments().getString("SUBJECTNAME");
        minorId = getArguments().getString("id");
        chapterId = getArguments().getString("chapterid");
        sectionId = getArguments().getString("sectionid");
        isAnalysisMode = getArguments().getInt("ISANALYSISMODE");
        isWrongMode = getArguments().getInt("ISWRONGMODE");
        isFavoriteMode = getArguments().getInt("ISFAVORITEMODE");
        stateArray = getArguments().getIntArray("STATEARRAY");
        wrongIndex = getArguments().getStringArray("WRONGINDEX");
        practiceId = getArguments().getInt("practice_id");

        // Origin 0 shows the subject name followed by the test name in 《》, origin 1 shows the test
        // name alone, and any other origin keeps the layout text.
        initList();
        if (origin == 0) {
            tvCsInfo.setText(subjectName + "《" + csName + "》");
        }
        if (origin == 1) {
            tvCsInfo.setText(csName);
        }
        isReciteMode = getArguments().getInt("ISRECITEMODE");
        // Submitting is not offered in recite, wrong-book or favourite mode.
        if ((isReciteMode == 1) || (isWrongMode == 1) || isFavoriteMode == 1) {
            btnSubmit.setVisibility(View.GONE);
        }
        btnSubmit.setOnClickListener(new BaseClickListener(getContext(), false, new OnClickListener() {
            @Override
            public String onClick(View view) {
                // A complete sheet is submitted directly and an incomplete one goes through the
                // dialog; the listener returns a String, and null is returned here.
                if (isAllAnswered(((QuestionExerciseActivity) getActivity()).getAnsweredList())) {
                    if (isAllSubmit) {
                        isAllSubmit = false;
                        showLoading();
                        String answerList = JSON.toJSONString(((QuestionExerciseActivity) getActivity()).getAnsweredList());
                        int answerTime = ((QuestionExerciseActivity) getActivity()).getAnswerTime();
                        QuestionManager.getInstance().fullSubmitChapterPractice(practiceId, answerTime, answerList);
                        AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                        AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                    }
                } else {
                    showDlg();
                }
                return null;
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 检测是否全部回答完毕
     */
    private boolean isAllAnswered(List<PracticeLocalItemModel> answeredList) {
        // Returns false at the first entry with an empty answer array. Any exception, such as a
        // null answer, is reported to CrashReport and also counts as incomplete; an empty list
        // counts as complete.
        try {
            for (int i = 0; i < answeredList.size(); i++) {
                if (answeredList.get(i).getAnswer().length == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return false;
        }

        return true;
    }

    private void showDlg() {
        // Touching outside the panel does not close the dialog, though it stays cancelable. Cancel
        // does nothing, and confirm submits the same way as the direct path but under its own
        // isSubmit guard.
        AlertDialog alertDialog = new AlertDialog(getActivity(), 0).setTitleText("温馨提示");
        alertDialog.setCanceledOnTouchOutsidePanel(false);
        alertDialog.setContentText("你还有题目没做完，确认交卷？");
        alertDialog.setCancelable(true);
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                if (isSubmit) {
                    isSubmit = false;
                    showLoading();
                    String answerList = JSON.toJSONString(((QuestionExerciseActivity) getActivity()).getAnsweredList());
                    int answerTime = ((QuestionExerciseActivity) getActivity()).getAnswerTime();
                    QuestionManager.getInstance().fullSubmitChapterPractice(practiceId, answerTime, answerList);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                    AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                }
            }
        });
        alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
            }
        });
        alertDialog.show();
    }


}
