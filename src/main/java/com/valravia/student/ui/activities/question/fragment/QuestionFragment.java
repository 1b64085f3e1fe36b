/*
 * Shows one question of a practice or exam pager: a header with the subject name, position and
 * total, a coloured type label, the rich-text stem with tappable images, an option list and an
 * analysis panel. init reads every setting from the arguments Bundle and then calls initData,
 * which fills the views found in createView, so createView must already have run. The answer state
 * lives in the host activity's answered list, which the option adapters and getUserAnswer both
 * read, so the host must be a QuestionExerciseActivity because the code casts getActivity() to it.
 * checkAnswer compares that list entry with the model's answer and fills in the verdict, colours
 * and statistics.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.picture.PictureActivity;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.adapter.OptionListAdapter;
import com.valravia.student.ui.activities.question.adapter.TestOptionListAdapter;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.views.QuestionContentView;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.zhikaotong.R;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {
    /**
     * These pager numbers are not used by this class itself; initData only hands them to the
     * option adapters, and guidePageNumber and indexPager go only to the test adapter.
     */
    private int indexInPager;        //在页面起始数字
    private int pagerNumber;         //每个页面题目个数
    private int indexPagerNumber;    //递增的页面号码
    private int indexPager;          //基础页号
    private int guidePageNumber;     //引导其他页面号号码
    /**
     * Mode flags are plain ints compared with 1, or for the test mode with 0 and 2; a key missing
     * from the Bundle reads as 0.
     */
    private int isAnalysisMode;      //是否是解析界面
    private int isTestMode;      //是否是测试模式
    /**
     * Read only in analysis mode: the answered-list position as a string, parsed in getUserAnswer,
     * one-based outside test mode.
     */
    private String wrongIndex;       //wrong Index
    /**
     * In analysis mode this string is shown as the current position instead of curNum.
     */
    private String topIndex;       //top Index

    private TextView tvCsInfo;          //测试内容
    private TextView tvCurPosition;     //当前位置
    private TextView tvTotalNum;        //总共数量
    private TextView tvQuestionLabel;   //题目类型
    private TextView tvQuestionContent; //题目具体内容
    private QuestionContentView ivQuestionContentView; //题目图片
    private ListView lvOptions;         //列表选项

    private OptionListAdapter adapter;        //列表适配器
    private TestOptionListAdapter tAdapter;
    /**
     * Taken from the Bundle; initData and checkAnswer use it without a null check, while the
     * favourite and id getters guard against null.
     */
    private QuestionItemModel model;    //题目具体内容

    private String csName;       //测试内容名称
    private int curNum;     //当前题号
    private int totalNum;     //题目总数

    private TextView tvRightAnswer; //正确答案
    private TextView tvYourAnswer;  //你的答案
    private TextView tvRightOrWrong;  //判断你的答案正确与否
    private TextView tvStatistic;  //统计信息
    private TextView tvAnalysis;   //解析
    private LinearLayout llAnalysis;  //答案解析
    private RelativeLayout rlTopInfo; //顶部信息区域
    private RelativeLayout rlTopInfoTmp;
    private int isReciteMode; //是否是背题模式
    private int isChapterMode;
    private int isWrongMode;      //是否是错题查看模式
    private int isFavoriteMode;      //是否是收藏模式
    private List<ImageView> imageList = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        tvCsInfo = (TextView) view.findViewById(R.id.tv_cs_info);
        tvCurPosition = (TextView) view.findViewById(R.id.tv_current_position);
        tvTotalNum = (TextView) view.findViewById(R.id.tv_total_num);
        tvQuestionLabel = (TextView) view.findViewById(R.id.tv_question_label);
        tvQuestionContent = (TextView) view.findViewById(R.id.tv_question_content);
        ivQuestionContentView = (QuestionContentView) view.findViewById(R.id.iv_question_content);
        lvOptions = (ListView) view.findViewById(R.id.lv_question_option);
        tvRightAnswer = (TextView) view.findViewById(R.id.tv_right_answer);
        tvYourAnswer = (TextView) view.findViewById(R.id.tv_your_answer);
        tvRightOrWrong = (TextView) view.findViewById(R.id.tv_right_or_wrong);
        tvStatistic = (TextView) view.findViewById(R.id.tv_statistic);
        tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
        llAnalysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
        rlTopInfo = (RelativeLayout) view.findViewById(R.id.rl_top_info);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Keys must match the ones the creator of the fragment put in; missing int keys give 0 and
        // missing strings give null.
        Bundle mBundle = getArguments();
        indexInPager = mBundle.getInt("CURRENT_PAGER_NUMBER");
        pagerNumber = mBundle.getInt("PAGER_TOTAL_NUMBER");
        indexPagerNumber = mBundle.getInt("INDEX_PAGER_NUMBER");
        indexPager = mBundle.getInt("INDEX_PAGER");
        guidePageNumber = mBundle.getInt("GUIDE_PAGE_NUMBER");
        isReciteMode = mBundle.getInt("ISRECITEMODE");
        csName = mBundle.getString("CSNAME");
        curNum = mBundle.getInt("CURRENT_NUMBER");
        totalNum = mBundle.getInt("TOTAL_NUMBER");
        model = (QuestionItemModel) mBundle.getSerializable("model");
        isAnalysisMode = mBundle.getInt("ISANALYSISMODE");
        // Outside analysis mode wrongIndex and topIndex stay null, and no code in this class reads
        // them in that case.
        if (isAnalysisMode == 1) {
            wrongIndex = mBundle.getString("WRONGINDEX");
            topIndex = mBundle.getString("WRONGANALYSISINDEX");
        }
        isTestMode = mBundle.getInt("TESTMODE");
        isChapterMode = mBundle.getInt("CHAPTERMODE");
        isWrongMode = mBundle.getInt("ISWRONGMODE");
        isFavoriteMode = mBundle.getInt("ISFAVORITEMODE");
        initData();
    }

    private void initData() {
        lvOptions.setDividerHeight(0);
        tvCsInfo.setText(csName);
        // The position header shows topIndex in analysis mode and curNum otherwise; the total is
        // shown in both cases.
        if (isAnalysisMode != 1) {
            tvCurPosition.setText(curNum + "");
            tvTotalNum.setText(totalNum + "");
        }
        if (isAnalysisMode == 1) {
            tvCurPosition.setText(topIndex);
            tvTotalNum.setText(totalNum + "");
        }
        // Type codes map to labels: 1 single choice, 2 multiple choice, 3 true/false, 4 case
        // question; any other code leaves the label text from the layout.
        switch (model.getType()) {
            case 1:
                tvQuestionLabel.setText("[单选题] ");
                break;
            case 2:
                tvQuestionLabel.setText("[多选题] ");
                break;
            case 3:
                tvQuestionLabel.setText("[判断题] ");
                break;
            case 4:
                tvQuestionLabel.setText("[案例题] ");
                break;
            default:
                break;
        }
        // Re-wraps the label's current text in a theme-coloured span over its full length;
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end uncoloured.
        SpannableStringBuilder mBgBuilder = new SpannableStringBuilder(tvQuestionLabel.getText().toString());
        ForegroundColorSpan mBgSpan = new ForegroundColorSpan(AppConfig.appThemeTextColor);
        mBgBuilder.setSpan(mBgSpan, 0, mBgBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQuestionLabel.setText(mBgBuilder);

        // The sixteen &nbsp; entities indent the question text, leaving room for the label that
        // sits in front of it.
        RichText.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                + model.getContent()).imageClick(new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                // A tapped image opens PictureActivity with the full URL list and the tapped
                // position, so the viewer can page through every image in the stem.
                Intent mIntent = new Intent(getActivity(), PictureActivity.class);
                mIntent.putExtra("photo_index", position);
                mIntent.putExtra("photo_urls", (Serializable) imageUrls);
                getContext().startActivity(mIntent);
            }
        }).into(tvQuestionContent);
        // The extra image view is filled only when the model carries an image list.
        if (null != model.getImage_list()) {
            ivQuestionContentView.setDatas(model.getImage_list());
        }

        // Any nonzero test mode uses TestOptionListAdapter, which also receives this fragment and
        // the analysis and pager numbers; test mode 0 uses OptionListAdapter with the chapter,
        // wrong-book and favourite flags. Only one of adapter and tAdapter is set, so the other's
        // getter returns null.
        if (isTestMode != 0) {
            tAdapter = new TestOptionListAdapter(getActivity(), model, ((QuestionExerciseActivity) getActivity()).getAnsweredList(), isReciteMode, isTestMode, curNum, this, isAnalysisMode, indexInPager, pagerNumber, indexPagerNumber, guidePageNumber, indexPager);
            lvOptions.setAdapter(tAdapter);
        } else {
            adapter = new OptionListAdapter(getActivity(), model, ((QuestionExerciseActivity) getActivity()).getAnsweredList(), isReciteMode, isChapterMode, curNum, isWrongMode, isFavoriteMode, indexInPager, pagerNumber, indexPagerNumber);
            lvOptions.setAdapter(adapter);
        }

        // Recite mode and test mode 2 reveal the analysis and verdict at once. Wrong-book mode
        // then hides the panel with INVISIBLE, which keeps its space in the layout, even if it was
        // shown just above.
        if ((isReciteMode == 1) || (isTestMode == 2)) {
            llAnalysis.setVisibility(View.VISIBLE);
            checkAnswer();
        }
        if (isWrongMode == 1) {
            llAnalysis.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_question;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public LinearLayout getLlAnalysis() {
        return llAnalysis;
    }

    /**
     * Fills the right answer, the user's answer, the verdict, the header colour and the statistics
     * line. For example, an answer option "A,C" is shown as "AC"; for a true/false question (type
     * 3), "A" is shown as √ and anything else as ×.
     */
    public void checkAnswer() {
        String result = getCorrectAnswer();
        tvRightAnswer.setText(result);
        if (model.getType() == 3) {
            if (result.equals("A")) {
                tvRightAnswer.setText("√");
            } else {
                tvRightAnswer.setText("×");
            }
        }
        String userResult = getUserAnswer();
        // With no answer the text reads "not answered" in orange, the verdict is hidden and the
        // header turns white.
        if (TextUtils.isEmpty(userResult)) {
            tvYourAnswer.setText("未作答");
            tvYourAnswer.setTextColor(getResources().getColor(R.color.bg_orange));
            tvRightOrWrong.setVisibility(View.GONE);
            rlTopInfo.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            tvYourAnswer.setText(StringUtil.sortString(userResult));
            if (model.getType() == 3) {
                if (userResult.equals("A")) {
                    tvYourAnswer.setText("√");
                } else {
                    tvYourAnswer.setText("×");
                }
            }
        }
        // On a match the header turns blue, otherwise red, but only outside wrong-book mode and
        // when either recite mode is off or the analysis flag is not -1; in wrong-book mode this
        // method leaves the header colour unchanged.
        if (userResult.length() > 0) {
            if (StringUtil.isStringEquals(result, userResult)) {
                tvRightOrWrong.setVisibility(View.VISIBLE);
                tvRightOrWrong.setText("回答正确");
                tvRightOrWrong.setTextColor(AppConfig.appThemeTextColor);
                tvYourAnswer.setTextColor(AppConfig.appThemeTextColor);
                if ((isReciteMode != 1) && (isWrongMode != 1)) {
                    rlTopInfo.setBackgroundColor(getResources().getColor(R.color.ns_blue_150));
                }
                if ((isAnalysisMode != -1) && (isWrongMode != 1)) {
                    rlTopInfo.setBackgroundColor(getResources().getColor(R.color.ns_blue_150));
                }
            } else {
                tvRightOrWrong.setVisibility(View.VISIBLE);
                tvRightOrWrong.setText("回答错误");
                tvRightOrWrong.setTextColor(getResources().getColor(R.color.bg_orange));
                tvYourAnswer.setTextColor(getResources().getColor(R.color.bg_orange));
                if ((isReciteMode != 1) && (isWrongMode != 1)) {
                    rlTopInfo.setBackgroundColor(getResources().getColor(R.color.ns_red_300));
                }
                if ((isAnalysisMode != -1) && (isWrongMode != 1)) {
                    rlTopInfo.setBackgroundColor(getResources().getColor(R.color.ns_red_300));
                }

            }
        }
        // n1 and n2 are the overall right and answered counts, and n3 and n4 are the user's; an
        // empty string counts as 0, and a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        tvAnalysis.setText(model.getAnalysis_text());
        int n1 = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        if (!TextUtils.isEmpty(model.getRight_amount()))
            n1 = Integer.valueOf(model.getRight_amount());
        if (!TextUtils.isEmpty(model.getAnswered_amount()))
            n2 = Integer.valueOf(model.getAnswered_amount());

        if (!TextUtils.isEmpty(model.getUserRightAmount()))
            n3 = Integer.valueOf(model.getUserRightAmount());
        if (!TextUtils.isEmpty(model.getUserAnsweredAmount())) {
            n4 = Integer.valueOf(model.getUserAnsweredAmount());
        }
        // Rates are truncated percentages: n1=3 and n2=4 give (int)(0.75*100)=75. With no user
        // answers (n4 0) the user rate is "0", and if n2 is also 0 the overall rate is "0". The
        // last argument is the most-missed option, or the temporarily_no string when that is
        // empty.
        if (n4 == 0) {
            if (n2 == 0) {
                tvStatistic.setText(String.format(
                        getString(R.string.question_statistic),
                        String.valueOf(n4),
                        "0",
                        String.valueOf(n2),
                        "0",
                        TextUtils.isEmpty(model.getFallibilityOption()) ? getString(R.string.temporarily_no) : model.getFallibilityOption()
                ));
            } else {
                tvStatistic.setText(String.format(
                        getString(R.string.question_statistic),
                        String.valueOf(n4),
                        "0", String.valueOf(n2),
                        String.valueOf((int) ((float) n1 / (float) n2 * 100)),
                        TextUtils.isEmpty(model.getFallibilityOption()) ? getString(R.string.temporarily_no) : model.getFallibilityOption()
                ));
            }
        } else {
            tvStatistic.setText(String.format(
                    getString(R.string.question_statistic),
                    String.valueOf(n4),
                    String.valueOf((int) ((float) n3 / (float) n4 * 100)),
                    String.valueOf(n2),
                    String.valueOf((int) ((float) n1 / (float) n2 * 100)),
                    TextUtils.isEmpty(model.getFallibilityOption()) ? getString(R.string.temporarily_no) : model.getFallibilityOption()
            ));
        }
    }

    /**
     * Drops every comma and keeps all other characters, so "A,B,D" becomes "ABD".
     */
    private String getCorrectAnswer() {
        String rightResult = model.getAnswer_option();
        StringBuffer rightResultBuffer = new StringBuffer();
        for (int i = 0; i < rightResult.length(); i++) {
            char ch = rightResult.charAt(i);
            if (ch != ',')
                rightResultBuffer.append(ch);
        }
        return rightResultBuffer.toString();
    }

    /**
     * Picks the answered-list entry for this question. In analysis mode it uses wrongIndex minus 1
     * outside test mode and wrongIndex itself in test mode, so "3" gives entry 2 or 3; other modes
     * use curNum minus 1. A non-numeric wrongIndex or an index outside the list throws.
     */
    public String getUserAnswer() {
        String[] realResult;
        String userResult;
        if (isAnalysisMode == 1) {
            if (isTestMode == 0)
                realResult = ((QuestionExerciseActivity) getActivity()).getAnsweredList().get(Integer.valueOf(wrongIndex) - 1).getAnswer();
            else
                realResult = ((QuestionExerciseActivity) getActivity()).getAnsweredList().get(Integer.valueOf(wrongIndex)).getAnswer();
        } else {
            if (isTestMode != 0)
                realResult = ((QuestionExerciseActivity) getActivity()).getAnsweredList().get(curNum - 1).getAnswer();
            else
                realResult = ((QuestionExerciseActivity) getActivity()).getAnsweredList().get(curNum - 1).getAnswer();
        }
        userResult = StringUtil.getUserAnsweredString(realResult);
        return userResult;
    }

    /**
     * Runs the same comparison as checkAnswer without touching any view.
     */
    public boolean isUserCorrect() {
        String result = getCorrectAnswer();
        String userResult = getUserAnswer();
        return StringUtil.isStringEquals(result, userResult);
    }

    public TextView getTvCurPosition() {
        return tvCurPosition;
    }

    public OptionListAdapter getOptionListAdapter() {
        return adapter;
    }

    public TestOptionListAdapter getTestOptionListAdapter() {
        return tAdapter;
    }

    public RelativeLayout getRlTopInfo() {
        return rlTopInfo;
    }

    public int getCurrQuestionType() {
        return model.getType();
    }

    /**
     * These model accessors fall back to false or 0 when no model was loaded.
     */
    public boolean isFavorite() {
        if (model != null) {
            return model.isFavorite();
        }
        return false;
    }

    public void setFavorite(boolean favorite) {
        if (model != null) {
            model.setFavorite(favorite);
        }
    }

    public int getQuestionTopicId() {
        if (model != null) {
            return model.getId();
        }
        return 0;
    }

    public int getPracticeId() {
        if (model != null) {
            return model.getPracticeId();
        }
        return 0;
    }

    /**
     * The zero-based answered-list index of this question, clamped so that a curNum of 0 or below
     * gives 0 rather than a negative index.
     */
    public int getAnsweredListIndex() {
        return (curNum - 1 < 0) ? 0 : (curNum - 1);
    }

}
