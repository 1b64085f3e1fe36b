/*
 * Loads one paper's details and starts work on it in one of three modes. initBundleExtra reads the
 * paper id and the "number" extra, which is kept as minorId, and initData then requests the
 * detail. The response fills model and refreshView. The exercise and test buttons first ask
 * QuestionManager to create a practice and remember clickMode. The
 * ACTION_CREATE_PRACTICE_FOR_PAPER response then opens QuestionExerciseActivity with the practice
 * id. Recite mode opens it at once without creating a practice. All three buttons do nothing until
 * model has loaded.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.PaperIntroductionAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PaperIntroductionModel;
import com.valravia.student.ui.activities.question.model.TestModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class PaperDetailActivity extends BaseActivity {
    private final int MODE_EXERCISE = 0;
    private final int MODE_TEST = 1;
    private TestPaperModel model;
    private String paperId;
    private TextView tvPaperName;
    private TextView tvYear;
    private String minorId;
    private TextView tvTestTime;
    private TextView tvTotalNum;
    private TextView tvTestType;
    private TextView tvExeciseMode;
    private TextView tvReciteMode;
    private TextView tvTestMode;
    private ListView lvIntroduction;
    private LinearLayout llTime;
    /**
     * Stays -1 until the exercise or test button is pressed; while it is -1 a practice response
     * opens nothing.
     */
    private int clickMode = -1;
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_exercise_mode:
                    if (model != null) {
                        showLoading();
                        clickMode = MODE_EXERCISE;
                        // An exercise creates practice type 2 and later launches with TESTMODE 1;
                        // a test creates type 1 and launches with TESTMODE 3.
                        QuestionManager.getInstance().createPracticeForPaper(model.getId(), 2);
                    }
                    break;
                case R.id.tv_recite_mode:
                    if (model != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        // TESTMODE is written with putSerializable, so it travels as a boxed
                        // Integer; all three launches use this form.
                        bundle.putSerializable("TESTMODE", 2);
                        bundle.putInt("ISANALYSISMODE", -1);
                        bundle.putString("id", minorId);
                        // Only recite mode sets ISRECITEMODE, and it passes no practice_id.
                        bundle.putInt("ISRECITEMODE", 1);
                        Intent intent = new Intent(PaperDetailActivity.this, QuestionExerciseActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                    break;
                case R.id.tv_test_mode:
                    if (model != null) {
                        showLoading();
                        clickMode = MODE_TEST;
                        QuestionManager.getInstance().createPracticeForPaper(model.getId(), 1);
                    }
                    break;
            }
            return null;
        }
    });

    @Override
    protected void initBundleExtra() {
        Bundle extras = getIntent().getExtras();
        paperId = extras.getString("id");
        // The "number" extra becomes the minor id that every launch passes on as "id".
        minorId = extras.getString("number");
    }


    @Override
    protected void findViewById() {
        tvPaperName = (TextView) findViewById(R.id.tv_paper_detail_name);
        tvYear = (TextView) findViewById(R.id.tv_paper_year);
        tvTestTime = (TextView) findViewById(R.id.tv_test_time);
        tvTotalNum = (TextView) findViewById(R.id.tv_question_total_num);
        tvTestType = (TextView) findViewById(R.id.tv_test_type);
        tvExeciseMode = (TextView) findViewById(R.id.tv_exercise_mode);
        tvReciteMode = (TextView) findViewById(R.id.tv_recite_mode);
        tvTestMode = (TextView) findViewById(R.id.tv_test_mode);
        lvIntroduction = (ListView) findViewById(R.id.lv_introduction);
        llTime = (LinearLayout) findViewById(R.id.ll_test_time);
        tvExeciseMode.setOnClickListener(baseClickListener);
        tvReciteMode.setOnClickListener(baseClickListener);
        tvTestMode.setOnClickListener(baseClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("试卷详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        QuestionManager.getInstance().getPaperDetail(paperId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_GET_PAPER_DETAIL");
        intentFilter.addAction("ACTION_CREATE_PRACTICE_FOR_PAPER");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        // Loading is hidden for any action, which also ends the loading shown by the exercise and
        // test buttons.
        hideLoading();
        if ("ACTION_GET_PAPER_DETAIL".equals(action) && 1048580 == resultCode) {
            TestModel testModel = (TestModel) data.getSerializable("model");
            if (testModel != null) {
                model = testModel.getPaper();
                refreshView();
            }
        }

        if ("ACTION_GET_PAPER_DETAIL".equals(action) && 1048581 == resultCode) {
            // A failed detail request leaves model null, so the mode buttons stay inactive.
            ToastUtils.showShortToast(this, data.getString("message"));
        }

        if ("ACTION_CREATE_PRACTICE_FOR_PAPER".equals(action)) {
            if (1048580 == resultCode) {
                TestModel testModel = (TestModel) data.getSerializable("model");
                if (testModel != null) {
                    // The response supplies only the practice id; the paper passed on is the model
                    // loaded earlier.
                    if (clickMode == MODE_EXERCISE) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        bundle.putSerializable("TESTMODE", 1);
                        bundle.putInt("ISANALYSISMODE", -1);
                        bundle.putString("id", minorId);
                        bundle.putInt("practice_id", testModel.getPractice_id());
                        Intent intent = new Intent(this, QuestionExerciseActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (clickMode == MODE_TEST) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        bundle.putSerializable("TESTMODE", 3);
                        bundle.putInt("ISANALYSISMODE", -1);
                        // Both time extras get the paper's answer time, e.g. 90 makes ANSWER_TIME
                        // and TOTAL_TIME both 90.0.
                        bundle.putFloat("ANSWER_TIME", model.getAnswer_time());
                        bundle.putFloat("TOTAL_TIME", model.getAnswer_time());
                        bundle.putString("id", minorId);
                        bundle.putInt("practice_id", testModel.getPractice_id());
                        Intent intent = new Intent(this, QuestionExerciseActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // A success code with no model is reported as a system error and opens
                    // nothing.
                    ToastUtils.showShortToast(this, R.string.system_error_try_again);
                }

            } else {
                // Any non-success code for practice creation shows the server message.
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
    }

    private void refreshView() {
        tvPaperName.setText(model.getName());
        tvYear.setText(model.getYear() + "");
        // A positive answer time shows the time row with a minutes suffix, e.g. 120 becomes
        // "120分钟"; zero or less hides the row.
        if (model.getAnswer_time() > 0) {
            llTime.setVisibility(View.VISIBLE);
            tvTestTime.setText(model.getAnswer_time() + "分钟");
        } else {
            llTime.setVisibility(View.GONE);
        }
        tvTotalNum.setText(model.getTopic_amount() + "道");
        // Only paper type 1 sets this label; other types keep whatever text the view already has.
        if (model.getPaper_type() == 1) {
            tvTestType.setText("模拟考试");
        }
        // Builds one introduction row per group in the paper, copying each group's name and
        // description.
        List<PaperIntroductionModel> list = new ArrayList<>();
        for (int i = 0; i < model.getGroup_list().length; i++) {
            PaperIntroductionModel introductionModel = new PaperIntroductionModel();
            introductionModel.setName(model.getGroup_list()[i].getName());
            introductionModel.setDesc(model.getGroup_list()[i].getDesc());
            list.add(introductionModel);
        }
        PaperIntroductionAdapter adapter = new PaperIntroductionAdapter(this, list);
        lvIntroduction.setDividerHeight(0);
        lvIntroduction.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_detail;
    }
}
