/*
 * Shows the answer sheet of a paper as a list and lets the student hand the paper in. init reads
 * the paper settings from the fragment arguments, builds the list through initList and wires the
 * submit button, while initList reads the paper model from the arguments again on every call. When
 * every item in the host activity's answered list has an answer, the button submits at once;
 * otherwise a confirmation dialog comes first. Both paths serialize that list to JSON, send it
 * with the practice id and answer time through QuestionManager, and set two flags in the user
 * settings so study and answer status get refreshed. The host must be a QuestionExerciseActivity,
 * since getActivity() is cast to that type.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.adapter.PaperSheetAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class PaperSheetFragment extends BaseFragment{

    private TextView tvPaperSheetName;
    private ListView lvPaperSheet;
    private Button btnSubmit;
    private QuestionItemInfoModel questionItemInfoModel;
    private String paperId;
    private String paperName;
    private String minorId;
    /**
     * Per-question states passed to the adapter in analysis modes 0 and 1 only.
     */
    private int[] stateArray;
    private int isAnalysisMode;
    private String[] wrongIndex;
    private int practiceId;
    private int isTestMode;
    private int isReciteMode;
    /**
     * Alias of the sheet list that stays null until createView runs, which is how
     * setUserVisibleHint tells whether the views exist yet.
     */
    private ListView lvTmp;
    /**
     * Guards the dialog's confirm path: it is cleared on the first confirm and never set back
     * here, so later confirm taps on this instance send nothing.
     */
    private boolean isSubmit = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the list each time the page becomes visible after its views exist, so the sheet
        // shows answers given since it was last built. Hints that arrive before createView are
        // skipped because lvTmp is still null.
        if(getUserVisibleHint()&&lvTmp!=null){
            initList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paper_sheet;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        lvPaperSheet = (ListView) view.findViewById(R.id.lv_paper_sheet);
        lvTmp = lvPaperSheet;
        btnSubmit = (Button) view.findViewById(R.id.btn_submit_paper_sheet);
        tvPaperSheetName = (TextView) view.findViewById(R.id.tv_paper_sheet_name);
    }

    @Override
    public void init(Bundle savedInstanceState) {
            questionItemInfoModel = (QuestionItemInfoModel) getArguments().getSerializable("QUESTION_INFO_MODEL");
            minorId = getArguments().getString("id");
            stateArray = getArguments().getIntArray("STATEARRAY");
        isAnalysisMode = getArguments().getInt("ISANALYSISMODE");
        wrongIndex = getArguments().getStringArray("WRONGINDEX");
        paperName = getArguments().getString("CSNAME");
        practiceId = getArguments().getInt("practice_id");
        // The list is built before TESTMODE and ISRECITEMODE are read; initList uses only fields
        // read above this call.
        initList();
        isTestMode = getArguments().getInt("TESTMODE");
        isReciteMode = getArguments().getInt("ISRECITEMODE");
        // Test mode 2 or recite mode 1 hides the submit button, which leaves no way to submit from
        // this sheet.
        if (isTestMode == 2 || isReciteMode == 1) {
            btnSubmit.setVisibility(View.GONE);
        }

        tvPaperSheetName.setText(paperName);
        btnSubmit.setOnClickListener(new BaseClickListener(getContext(),false,new OnClickListener() {
            @Override
            public String onClick(View view) {
                // Every item answered means the paper goes out without asking; any blank answer
                // routes to the confirmation dialog instead.
                if (isAllAnswered(((QuestionExerciseActivity) getActivity()).getAnsweredList())) {
                    showLoading();
                    String json = JSON.toJSONString(((QuestionExerciseActivity) getActivity()).getAnsweredList());
                    int time = ((QuestionExerciseActivity) getActivity()).getAnswerTime();
                    QuestionManager.getInstance().fullSubmitPaperPractice(practiceId, time, json);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                    AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                } else {
                    showDlg();
                }
                return null;
            }
        }));
    }

    private void initList() {
        PaperSheetAdapter adapter = null;
        TestPaperModel testPaperModel = (TestPaperModel) getArguments().getSerializable("model");
        paperId = testPaperModel.getId();

        // Mode -1 shows the live answers held by the exercise activity. Modes 0 and 1 show the
        // answers stored in the user settings together with stateArray, and mode 1 also passes
        // wrongIndex. For any other value adapter stays null and the list is given no adapter.
        if (isAnalysisMode == -1) {
            adapter = new PaperSheetAdapter(getActivity(), testPaperModel, ((QuestionExerciseActivity) getActivity()).getAnsweredList(), -1, questionItemInfoModel);
        }
        if (isAnalysisMode == 0) {
            adapter = new PaperSheetAdapter(getActivity(), testPaperModel, AppContext.getInstance().userSetting.getUserAnswers(), isAnalysisMode, questionItemInfoModel, stateArray);
        }
        if(isAnalysisMode == 1){
            adapter = new PaperSheetAdapter(getActivity(), testPaperModel, AppContext.getInstance().userSetting.getUserAnswers(), isAnalysisMode, questionItemInfoModel, stateArray,wrongIndex);
        }
        lvTmp.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //判断是否答完所有题
    private boolean isAllAnswered(List<PracticeLocalItemModel> answeredList) {
        // An item counts as unanswered when its answer array is empty, so answers of lengths 1, 0
        // and 2 make the loop return false at index 1. An empty list returns true. A null list,
        // item or answer throws; the exception goes to the crash reporter and the result is false,
        // so the dialog path runs.
        try {
            int len = answeredList.size();
            for (int i = 0; i < len; i++) {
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
        // The dialog warns that questions are still unanswered and asks to confirm handing in.
        // Confirm submits exactly as the button's direct path does, and the cancel listener adds
        // no action of its own.
        AlertDialog alertDialog = new AlertDialog(getActivity(), 0);
        alertDialog.setTitleText("温馨提示");
        alertDialog.setCanceledOnTouchOutsidePanel(false);
        alertDialog.setContentText("你还有题目没做完，确认交卷？");
        alertDialog.setCancelable(true);
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                if (isSubmit) {
                    isSubmit = false;
                    showLoading();
                    String json = JSON.toJSONString(((QuestionExerciseActivity) getActivity()).getAnsweredList());
                    int time = ((QuestionExerciseActivity) getActivity()).getAnswerTime();
                    QuestionManager.getInstance().fullSubmitPaperPractice(practiceId, time, json);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                    AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                }
            }
        });
        alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
            }
        });
        alertDialog.show();
    }
}
