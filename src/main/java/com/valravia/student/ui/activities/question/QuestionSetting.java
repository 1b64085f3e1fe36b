/*
 * Lets the user set options for a chapter or section practice session and starts it. The subject,
 * chapter and section ids come from the launching intent. Two toggles set recite mode and
 * new-questions-only, and two grids set the question type and the amount. The start button sends
 * one of two requests, depending on recite mode. Both requests share whetherHasDataListener, which
 * opens QuestionExerciseActivity with the returned questions, or shows a toast when none come
 * back.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.QuestionAmountAdapter;
import com.valravia.student.ui.activities.question.adapter.QuestionTypeAdapter;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库章节下方练习设置
 */
public class QuestionSetting extends BaseActivity implements View.OnClickListener {
    private ImageView ivRecite;// 背题模式按钮
    private ImageView ivOnlyNew;// 只做新题模式按钮
    private TextView tvOnlyNew;// 只做新题文字按钮
    private TextView tvStartPractice;// 开始做题按钮
    private GridView gvQuestionType;// 题型网格选择
    private GridView gvQuestionAmount;// 数量网格选择
    private QuestionTypeAdapter typeAdapter;// 题型适配
    private QuestionAmountAdapter amountAdapter;// 数量适配

    private String minorId;// 科目ID
    private String chapterId;//  章ID
    private String sectionId;//  节ID
    private String csName;//  章节名称
    private String subjectName;

    private int isReciteMode = 0;//0不是背题模式，1 背题模式
    private int onlyNew = 0; // 是否只做新题，0不是只做新题，1只做新题，后面传到接口
    private int questionType = 0;// 题型选择0代表all;1代表单选；2代表多选;3代表判断;4代表案例;
    /**
     * Given to the amount adapter as its starting value. The request reads the current choice back
     * from amountAdapter.getAmount().
     */
    private int questionAmount = 5;// 数量


    @Override
    protected void initBundleExtra() {
        //接收从上一个界面传过来的数据
        Bundle bundle = getIntent().getExtras();
        minorId = bundle.getString("id");
        chapterId = bundle.getString("chapterid");// 章ID
        sectionId = bundle.getString("sectionid");// 节ID
        csName = bundle.getString("name");// 章节名称
        subjectName = bundle.getString("SUBJECTNAME");
    }

    @Override
    protected void findViewById() {
        ivRecite = (ImageView) findViewById(R.id.recite_toggle);
        ivOnlyNew = (ImageView) findViewById(R.id.only_new_toggle);
        gvQuestionType = (GridView) findViewById(R.id.gv_question_type);
        gvQuestionAmount = (GridView) findViewById(R.id.gv_question_amount);
        tvStartPractice = (TextView) findViewById(R.id.tv_start_practice);
        tvOnlyNew = (TextView) findViewById(R.id.tv_only_new);

        ivRecite.setOnClickListener(this);
        ivOnlyNew.setOnClickListener(this);
        tvStartPractice.setOnClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("章节练习");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<String> typeList = new ArrayList<>();
        typeList.add("全部");// 集合的下标从0开始，对应题型
        typeList.add("单选题");
        typeList.add("多选题");
        typeList.add("判断题");
        typeList.add("案例题");
        // questionType is only the adapter's starting selection. The requests and the exercise
        // bundle read typeAdapter.getType() instead.
        typeAdapter = new QuestionTypeAdapter(this, typeList, questionType);
        gvQuestionType.setAdapter(typeAdapter);
        List<Integer> amountList = new ArrayList<>();
        // Builds the amount list [5, 10, 15, 20, 25, 30, 35], and the next line appends 0, giving
        // eight entries.
        for (int i = 1; i < 8; i++) {
            amountList.add(i * 5);// 题目的数量有5-35个可以选择
        }
        amountList.add(0);//数组最后一个加入0，代表全部
        amountAdapter = new QuestionAmountAdapter(this, amountList, questionAmount);
        gvQuestionAmount.setAdapter(amountAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recite_toggle: // 背题模式开关
                // Recite mode and new-questions-only exclude each other. Turning recite on forces
                // onlyNew to 0 and disables its toggle. Turning recite off only re-enables the
                // toggle, so onlyNew stays 0 until the user taps it again.
                if (0 == isReciteMode) {
                    isReciteMode = 1;
                    onlyNew = 0;
                    ivRecite.setImageResource(R.drawable.bt_open);
                    ivOnlyNew.setImageResource(R.drawable.bt_off);
                    ivOnlyNew.setClickable(false);
                    tvOnlyNew.setTextColor(getResources().getColor(R.color.gray_500_n));
                } else if (1 == isReciteMode) {
                    isReciteMode = 0;
                    ivRecite.setImageResource(R.drawable.bt_off);
                    ivOnlyNew.setClickable(true);
                    tvOnlyNew.setTextColor(getResources().getColor(R.color.text_dark_normal));
                }
                break;
            case R.id.only_new_toggle:// 只做新题开关
                // While recite mode is on, this toggle is not clickable, so this branch only runs
                // with recite mode off.
                if (0 == onlyNew) {
                    onlyNew = 1;
                    ivOnlyNew.setImageResource(R.drawable.bt_open);
                } else if (1 == onlyNew) {
                    onlyNew = 0;
                    ivOnlyNew.setImageResource(R.drawable.bt_off);
                }
                break;
            case R.id.tv_start_practice: // 开始练习
                showLoading();
                // Recite mode calls getQuestionTopic and normal practice calls
                // createPracticeForChapter. Both take type, onlyNew, minorId, amount, chapterId
                // and sectionId in that order.
                if (1 == isReciteMode) {
                    QuestionApi.getQuestionTopic(String.valueOf(typeAdapter.getType()), String.valueOf(onlyNew),
                            minorId, String.valueOf(amountAdapter.getAmount()), chapterId, sectionId, whetherHasDataListener);
                } else {
                    QuestionApi.createPracticeForChapter(String.valueOf(typeAdapter.getType()),
                            String.valueOf(onlyNew), minorId, String.valueOf(amountAdapter.getAmount()), chapterId,
                            sectionId, whetherHasDataListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_setting;
    }

    /**
     * 判断这个设置选项下是否有题目
     */
    private HttpListener whetherHasDataListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse response, RequestParams params) {
            // hideLoading is wrapped in runOnUiThread, so it runs on the UI thread whichever
            // thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            QuestionListModel model = response.getResult(QuestionListModel.class);
            // An empty question array shows a toast and keeps the user on this screen.
            if (model.getList().length > 0) {
                //跳转到做题界面
                Bundle bundle = new Bundle();
                bundle.putString("id", minorId);// 科目ID
                bundle.putString("chapterid", chapterId);// 章ID
                bundle.putString("sectionid", sectionId);// 节ID
                bundle.putInt("ISRECITEMODE", isReciteMode);// 是否是背题模式
                bundle.putInt("state", onlyNew);// 是否是只做新题，0不是只做
                bundle.putInt("type", typeAdapter.getType());// 题型
                bundle.putInt("total", amountAdapter.getAmount());// 题目数量
                bundle.putString("CSNAME", csName);// 章节名称
                bundle.putString("SUBJECTNAME", subjectName);
                // Every launch from this screen passes -1 here, next to the recite flag, as the
                // mode for the exercise screen.
                bundle.putInt("ISANALYSISMODE", -1);
                bundle.putSerializable("question_list_model", model);
                // The practice id returned by the server is passed along with the full question
                // list model.
                bundle.putInt("practice_id", model.getPractice_id());
                Intent intent = new Intent(QuestionSetting.this, QuestionExerciseActivity.class);

                intent.putExtras(bundle);
                startActivity(intent);
            } else {//该条件下暂无习题
                ToastUtils.showShortToast(QuestionSetting.this, "没有找到相关题目");
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, RequestParams params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            // The server's error text is shown as given, and the user stays on this screen to
            // retry.
            ToastUtils.showShortToast(QuestionSetting.this, errorMessage);
        }
    };
}
