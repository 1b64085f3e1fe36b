/*
 * Runs one swipeable question session in a single ViewPager and builds its pages from a model
 * passed in the Intent: chapter practice, timed papers, chapter and paper reports, the
 * wrong-question book and favorites. initBundleExtra reads integer mode flags, and initData uses
 * them to pick the builder. Each builder fills list with question, case and indicator fragments
 * and ends it with an answer-sheet page; the practice, wrong and favorite builders also fill
 * answeredList and a cloned lastAnsweredList, one entry per answerable question. When the page or
 * a case sub-page changes, a changed answer is synced one question at a time, and the view-answer
 * and favourite buttons follow the current fragment. Submit results, favourite results and the
 * wrong-book download arrive through onReceive. A worker-thread countdown drives timed sessions
 * and, at zero, shows a dialog that submits.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.adapter.QuestionFragmentAdapter;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.fragment.IndicatorFragment;
import com.valravia.student.ui.activities.question.fragment.PaperSheetFragment;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.fragment.SheetFragment;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.BorderModel;
import com.valravia.student.ui.activities.question.model.FavoriteDetailModel;
import com.valravia.student.ui.activities.question.model.ItemInfo;
import com.valravia.student.ui.activities.question.model.PaperRecordModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordModel;
import com.valravia.student.ui.activities.question.model.ProgressInfo;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.activities.question.model.WrongDetailModel;
import com.valravia.student.ui.activities.question.model.WrongProgressModel;
import com.valravia.student.ui.activities.question.views.CasePagerChangeListener;
import com.valravia.student.ui.activities.question.views.SeekBarWithText;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.click.ButtonSlop;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class QuestionExerciseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Per-question strings from the WRONGINDEX extra, read only when isAnalysisMode is 1. The
     * report builders index it by display number minus one. It therefore needs at least as many
     * entries as there are answerable questions. In the paper report, single-question entries must
     * also parse as integers.
     */
    private String[] wrongIndex;
    /**
     * Static index into the ItemInfo array; the report builders open the question at this index.
     * It is read before the pager is shown and reset to 0 afterwards, so any other value has to be
     * set again before each report launch. Every instance shares it.
     */
    public static int mPosition = 0;

    private ViewPager pager;
    private TextView tvFormer, tvNext, tvSheet, tvViewAnswer, tvFavourite;
    private LinearLayout llFormer, llNext, llViewAnswer, llSheet, llSubmitSheet, llQuestionTab, llFavourite, llConfirm;
    private LinearLayout llShowSeekbar, llDelete,llWrongMask;
    private FrameLayout flWrong;
    private SeekBarWithText sbWrong;
    private ImageView ivFormer, ivNext, ivViewAnswer, ivFavourite;
    //是否背题模式
    private int isReciteMode = 0;
    //是否是解析模式
    private int isAnalysisMode = -1;
    // 是否是试卷模式
    private int isTestMode = 0;
    // 是否是章节模式
    private int isChapterMode = 0;
    // 是否是错题集模式
    private int isWrongMode = 0;
    // 是否是收藏夹模式
    private int isFavoriteMode = 0;

    /**
     * Set once a submit result with a report model has been handled, so exit closes the screen
     * without the save-and-quit dialog.
     */
    private boolean isAnswerSumbitted = false;
    /**
     * One-shot gate for the sync callbacks and the exception path in showSubmitDlg. Nothing sets
     * it back to true, so once one of those paths has submitted, the others do nothing.
     */
    private boolean isRequest = true;
    /**
     * Tracks whether the analysis panel of the question in focus is open. The confirm button only
     * checks the answer or advances while this is false.
     */
    private boolean isShownAnswer;
    private int onlyNew = 0;
    private int questionType = 0;
    private int questionAmount = 5;
    /**
     * One slot per page: 1 means the analysis is shown, 0 means hidden. refreshViewAnswerWhenClick
     * writes it and refreshViewAnswerWhenScroll reads it to restore the panel when a page comes
     * back into view. Builders size it list.size() - 1, leaving out the final sheet page, except
     * initAnalysisMode, which uses the saved answer count.
     */
    private int[] analysisVisableArray;

    private String chapterId, sectionId;
    private String csName;
    /**
     * In chapter practice and the chapter report this is the number of top-level items, which
     * equals the number of pages before the sheet. In wrong, favorite and paper sessions it counts
     * answerable questions, with each case sub-question counted. refreshTab compares positions
     * against it.
     */
    private int questionTotal;
    /**
     * In chapter practice, the number of answerable questions with case sub-questions counted one
     * by one. It is passed to fragments as TOTAL_NUMBER and sizes the ItemInfo array.
     */
    private int questionPagerTotal;
    /**
     * Pager index of the page in focus. refreshTab sets it, and the button handlers and sync
     * helpers use it to find the current fragment.
     */
    private int curPosition;
    private int lastPostion;
    /**
     * Static flag read by both report builders. When it is true, every case fragment receives the
     * sub-question index of the item at mPosition as CASE_CURRENT, together with REPORT_MODE true.
     */
    public static boolean caseCurrent;
    private int caseCurrentPosition;
    private String year;
    private String minorId;
    private String subjectName;
    private QuestionFragmentAdapter adapter;
    private QuestionListModel model;
    private WrongDetailModel wrongDetailModel;
    private FavoriteDetailModel favoriteDetailModel;
    private List<BaseFragment> list;
    private List<BaseFragment> allList;
    /**
     * Holds one PracticeLocalItemModel per answerable question, in the same order as the ItemInfo
     * array. The activity finds a question's slot through the fragment's getAnsweredListIndex. The
     * whole list is serialized to JSON on submit and when saving on exit.
     */
    private List<PracticeLocalItemModel> answeredList;
    /**
     * Snapshot of answeredList made from clone() copies, holding the state last sent.
     * needSyncAnswered compares a slot with its snapshot, and syncAnswered replaces that one slot
     * after each send.
     */
    private List<PracticeLocalItemModel> lastAnsweredList;
    private EmptyView evMain;
    private TestPaperModel paperModel;
    /**
     * Per-group answerable-question counts for a paper, closed by an extra entry of 0. The list is
     * stored in userSetting through setQuestionTestBroders.
     */
    private List<BorderModel> numList;
    private List<QuestionItemModel> favoriteStatusModels;
    /**
     * STATEARRAY extra, passed unchanged to the report sheet.
     */
    private int[] stateArray;

    /**
     * Static, so every instance of the activity reads and writes the same value.
     */
    private static boolean isSheetCurrent;
    private TextView tvCounting;
    /**
     * Session length in minutes, from TOTAL_TIME. getAnswerTime subtracts the remaining countdown
     * from it.
     */
    private float totalTime;
    /**
     * Remaining time in minutes, from ANSWER_TIME. initTitle splits it into hour, min and sec to
     * seed the countdown.
     */
    private float answerTime;
    private int answerOverTime;
    /**
     * Remaining countdown. The timer thread writes these once a second, and timeFormat and
     * getAnswerTime read them. In untimed sessions they stay 0.
     */
    private int hour, min, sec;
    /**
     * Value of the practice_id extra. Outside wrong and favorite sessions, it is the id used for
     * syncs, submits, saves and favourites.
     */
    private int practiceId;
    private int paperType;
    private String showName;

    /**
     * The page that was selected before the latest page change. onPageSelected syncs that page's
     * answer before it records the new page here.
     */
    private int lastSelectPage = 0;
    /**
     * Sub-question index inside a case page. getAnsweredIndex, getPracticeId, getTopicId and
     * isUserCorrect use it. onPageSelected and casePagerChangerListener keep it in step with what
     * the user sees.
     */
    private int lastCaseSelectPage = 0;
    /**
     * Keeps the countdown thread looping. It is cleared at zero and by finishActivity, and the
     * loop ends at its next check.
     */
    private boolean isRunning = false;
    /**
     * Created while the activity object is constructed on the main thread, so handleMessage runs
     * there and may update tvCounting. Each message carries one HH:MM:SS string from the countdown
     * thread.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The label shows each tick as it arrives, including the final zero string.
            tvCounting.setText(msg.obj.toString());
            // 00:00:00 is the countdown's last message. Clearing the flag and opening the
            // time-over dialog turns expiry into a forced submit.
            if (msg.obj.toString().equals("00:00:00")) {
                isRunning = false;
                showTimeOverDlg();
            }

        }
    };

    /**
     * Returns the live page list, not a copy. The report builders use it to check what type of
     * page sits at a position.
     */
    public List<BaseFragment> getPagerList() {
        return this.list;
    }

    @Override
    protected void initBundleExtra() {
        try {
            Bundle extras = getIntent().getExtras();
            isReciteMode = extras.getInt("ISRECITEMODE");
            onlyNew = extras.getInt("state");
            questionType = extras.getInt("type");
            questionAmount = extras.getInt("total");
            minorId = extras.getString("id");
            chapterId = extras.getString("chapterid");
            sectionId = extras.getString("sectionid");
            csName = extras.getString("CSNAME");
            subjectName = extras.getString("SUBJECTNAME");
            isAnalysisMode = extras.getInt("ISANALYSISMODE");
            // WRONGINDEX is read only for isAnalysisMode 1. Otherwise wrongIndex stays null, and
            // the report builders only index into it under the same condition.
            if (isAnalysisMode == 1) {
                wrongIndex = extras.getStringArray("WRONGINDEX");
            }
            isTestMode = extras.getInt("TESTMODE");
            isChapterMode = extras.getInt("CHAPTERMODE");
            isWrongMode = extras.getInt("ISWRONGMODE");
            isFavoriteMode = extras.getInt("ISFAVORITEMODE");
            year = extras.getString("number");
            practiceId = getIntent().getExtras().getInt("practice_id");
            paperType = getIntent().getExtras().getInt("PAPER_TYPE");
            showName = extras.getString("showName");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            ToastUtils.showShortToast(QuestionExerciseActivity.this, R.string.http_response_error_server);
            finishActivity();
        }
    }


    @Override
    protected void findViewById() {
        pager = (ViewPager) findViewById(R.id.pager_question);

        llFormer = (LinearLayout) findViewById(R.id.ll_former_question);
        llSheet = (LinearLayout) findViewById(R.id.ll_sheet);
        llViewAnswer = (LinearLayout) findViewById(R.id.ll_view_answer);
        llFavourite = (LinearLayout) findViewById(R.id.ll_favourite);
        llNext = (LinearLayout) findViewById(R.id.ll_next_question);

        ivFormer = (ImageView) findViewById(R.id.iv_former_question);
        ivViewAnswer = (ImageView) findViewById(R.id.iv_view_answer);
        ivFavourite = (ImageView) findViewById(R.id.iv_favourite);
        ivNext = (ImageView) findViewById(R.id.iv_next_question);

        tvFormer = (TextView) findViewById(R.id.tv_former_question);
        tvViewAnswer = (TextView) findViewById(R.id.tv_view_answer);
        tvFavourite = (TextView) findViewById(R.id.tv_favourite);
        tvNext = (TextView) findViewById(R.id.tv_next_question);
        llQuestionTab = (LinearLayout) findViewById(R.id.tab_question);
        llDelete = (LinearLayout) findViewById(R.id.ll_wrong_delete);
        llShowSeekbar = (LinearLayout) findViewById(R.id.ll_show_seekbar);
        flWrong = (FrameLayout) findViewById(R.id.fl_wrong);
        llWrongMask = (LinearLayout) findViewById(R.id.ll_exercise_mask);
        sbWrong = (SeekBarWithText) findViewById(R.id.sb_wrong_browser);
        tvSheet = (TextView) findViewById(R.id.tv_sheet);
        llSubmitSheet = (LinearLayout) findViewById(R.id.ll_submit_sheet);
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);
        evMain = (EmptyView) findViewById(R.id.ev_exercise);

        llFormer.setOnClickListener(this);
        llSheet.setOnClickListener(this);
        llViewAnswer.setOnClickListener(this);
        llFavourite.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llSubmitSheet.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        llFormer.setVisibility(View.GONE);
        llNext.setVisibility(View.GONE);

        // Recite mode and test mode 2 hide the view-answer button from the start.
        if (isReciteMode == 1 || isTestMode == 2) {
            llViewAnswer.setVisibility(View.GONE);
        }

        // The wrong book starts with the answer closed and the button labelled to open it.
        if (isWrongMode == 1) {
            isShownAnswer = false;
            llViewAnswer.setClickable(true);
            ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
            tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
            tvViewAnswer.setText("查看答案");

        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        if (isAnalysisMode != -1) {
            navBarLayout.setTitle("练习报告");
        } else {
            navBarLayout.setTitle("章节练习");
        }
        // paperType 5 sets its title and then falls into default, which only breaks. Values that
        // are not listed keep the title chosen earlier.
        switch (paperType) {
            case 1: // 章节练习
                navBarLayout.setTitle(getString(R.string.chapter_exercise));
                break;
            case 4: // 模拟试卷
                navBarLayout.setTitle(getString(R.string.simulation_paper));
                break;
            case 3: // 历年真题
                navBarLayout.setTitle(getString(R.string.previous_question));
                break;
            case 5: // 猜你爱做
                navBarLayout.setTitle(getString(R.string.guess_question));
            default:
                break;
        }
        if (!TextUtils.isEmpty(showName)) {
            navBarLayout.setTitle(showName);
        }

        // The save-on-exit label appears only for fresh chapter or paper practice. Reports, the
        // wrong book and favorites keep the plain back button.
        if (isAnalysisMode == -1 && isWrongMode == 0 && isFavoriteMode == 0 && (isTestMode != 0 || isChapterMode != 0)) {
            navBarLayout.setHomeButtonDesc(getString(R.string.exit_and_save));
        }
        if (isWrongMode == 1) {
            navBarLayout.setTitle("错题集");
        }
        if (isFavoriteMode == 1) {
            navBarLayout.setTitle("收藏夹");
        }
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only chapter mode 3 or test mode 3 adds the countdown label to the navigation bar and
        // starts the timer thread.
        if (isChapterMode == 3 || isTestMode == 3) {
            tvCounting = new TextView(this);
            tvCounting.setTextColor(getResources().getColor(R.color.text_heavy));
            totalTime = getIntent().getExtras().getFloat("TOTAL_TIME");
            answerTime = getIntent().getExtras().getFloat("ANSWER_TIME");
            // answerTime is in minutes. For example, 90.5 gives hour = 1, min = 90.5 % 60 = 30 and
            // sec = 0.5 * 60 = 30, and the label starts at 01:30:30.
            hour = (int) (answerTime / 60);
            min = (int) (answerTime % 60);
            sec = (int) ((double) answerTime % 1 * 60);
            tvCounting.setText(timeFormat("", "", ""));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 30, 0);
            navBarLayout.addCustomView(tvCounting, params);
            // Must be true before the thread starts, or its while loop exits at once.
            isRunning = true;

            // The countdown runs on its own thread and only posts strings. All view updates happen
            // in timeHandler on the main thread.
            new Thread(new Runnable() {
                public void run() {

                    while (isRunning) {
                        // Decrements like a clock, borrowing from the next field. From 01:00:00
                        // the next tick gives 00:59:59, and from 00:01:00 it gives 00:00:59. At
                        // 00:00:00 no field changes, and the zero string then ends the loop.
                        if (sec != 0) {
                            sec--;
                        } else {
                            if (min != 0) {
                                sec = 59;
                                min--;
                            } else {
                                if (hour != 0) {
                                    min = 59;
                                    sec = 59;
                                    hour--;
                                }
                            }
                        }
                        // The decrement happens before the one-second sleep and is only posted
                        // after it. The label therefore moves from the starting value to one
                        // second less once a second has passed.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            CrashReport.postCatchedException(e);
                        }
                        // Formatted after the sleep, so the posted string matches the fields that
                        // getAnswerTime reads at that moment.
                        String countingTime = timeFormat("", "", "");
                        Message msg = timeHandler.obtainMessage();
                        msg.obj = countingTime;
                        timeHandler.sendMessage(msg);
                        // Stops after posting the zero string, so the handler still receives it
                        // and opens the time-over dialog.
                        if (countingTime.equals("00:00:00")) {
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds HH:MM:SS from the hour, min and sec fields and pads values 0 to 9 with a leading
     * zero. For example, hour 1, min 5 and sec 9 give 01:05:09, and 100 hours or more print with
     * all their digits. Expiry is detected by comparing the result with 00:00:00.
     */
    private String timeFormat(String format1, String format2, String format3) {
        String Shour = "", Smin = "", Ssec = "";
        if (sec >= 0 && sec <= 9) {
            Ssec = "0" + sec;
        } else {
            Ssec = "" + sec;
        }
        if (min >= 0 && min <= 9) {
            Smin = "0" + min;
        } else {
            Smin = "" + min;
        }
        if (hour >= 0 && hour <= 9) {
            Shour = "0" + hour;
        } else {
            Shour = "" + hour;
        }
        String countTime = Shour + ":" + Smin + ":" + Ssec;
        return countTime;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (isTestMode != 0) {
            getLlQuestionTab().setVisibility(View.GONE);
        } else {
            getLlQuestionTab().setVisibility(View.VISIBLE);
        }
        try {
            // The first four checks split sessions that are neither wrong-book nor favorites by
            // analysis (-1 or not) and test (0 or not). Wrong and favorite sessions are checked
            // separately, whatever the other two flags hold.
            if (isAnalysisMode == -1 && isTestMode == 0 && isWrongMode == 0 && isFavoriteMode == 0) {
                initChapterMode();
            }
            if (isAnalysisMode != -1 && isTestMode == 0 && isWrongMode == 0 && isFavoriteMode == 0) {
                initAnalysisMode();
            }
            if (isAnalysisMode != -1 && isTestMode != 0 && isWrongMode == 0 && isFavoriteMode == 0) {
                initPaperAnalysisMode();
            }
            if (isAnalysisMode == -1 && isTestMode != 0 && isWrongMode == 0 && isFavoriteMode == 0) {
                initTestMode();
            }
            if (isWrongMode == 1) {
                initWrongMode();
            }
            if (isFavoriteMode == 1) {
                initFavoriteMode();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            ToastUtils.showShortToast(QuestionExerciseActivity.this, getString(R.string.http_response_error_server));
            finishActivity();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The work runs 100 ms later on a new Handler. By then refreshTab has set
                // curPosition to this page, so the code below compares the old page,
                // lastSelectPage, with the new one.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshTab(position);
                        // The confirm button appears only on QuestionFragment pages whose question
                        // type is 2, in fresh practice that is neither recite mode nor timed. Case
                        // pages always hide it.
                        if ((list.get(position) instanceof QuestionFragment)) {
                            if (((QuestionFragment) list.get(position)).getCurrQuestionType() == 2 && isReciteMode == 0 && isChapterMode != 3 &&
                                    isTestMode != 3 && isAnalysisMode == -1) {
                                llConfirm.setVisibility(View.VISIBLE);
                            } else {
                                llConfirm.setVisibility(View.GONE);
                            }
                        }
                        if (list.get(position) instanceof CaseQuestionFragment) {
                            llConfirm.setVisibility(View.GONE);
                        }

                        // On a case page the answer button follows the analysis panel of the
                        // visible sub-question, and the favourite button follows the case
                        // fragment's own state.
                        if(list.get(position) instanceof CaseQuestionFragment){
                            int index = ((CaseQuestionFragment) list.get(position)).getCaseCurrentPosition();
                            if (((CaseQuestionFragment) list.get(position)).getList() != null
                                    && ((CaseQuestionFragment) list.get(position)).getList().get(index) instanceof QuestionFragment){
                                if(isWrongMode == 1 || isWrongMode == 0){
                                    if (((QuestionFragment) ((CaseQuestionFragment) list.get(position)).getList().get(index)).getLlAnalysis().isShown()) {
                                        isShownAnswer = true;
                                        ivViewAnswer.setImageResource(R.drawable.ic_answer_close);
                                        tvViewAnswer.setText("关闭答案");
                                        tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                                    } else {
                                        isShownAnswer = false;
                                        ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
                                        tvViewAnswer.setText("查看答案");
                                        tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                                    }
                                }
                            }
                            boolean currFavorite = ((CaseQuestionFragment) list.get(position)).isFavorite();
                            changeFavoriteState(currFavorite);
                        }


                        try {
                            // When moving between two case pages, lastCaseSelectPage must name the
                            // sub-question of the page being left before its answer is synced.
                            // Going forward, it takes that pager's current item; going back, it
                            // uses 0.
                            if(lastSelectPage != curPosition && list.get(lastSelectPage) instanceof CaseQuestionFragment &&
                                    list.get(curPosition) instanceof CaseQuestionFragment){
                                if(lastSelectPage > curPosition){
                                    lastCaseSelectPage = 0;
                                }else if(lastSelectPage < curPosition){
                                    if(list.get(lastSelectPage).isAdded() && ((CaseQuestionFragment) list.get(lastSelectPage)).getCasePager() != null){
                                        lastCaseSelectPage = ((CaseQuestionFragment) list.get(lastSelectPage)).getCasePager().getCurrentItem();
                                    }
                                }
                            }
                            // Syncs the page being left, using the sub-question index chosen
                            // above.
                            if (needSyncAnswered(lastSelectPage)) {
                                syncAnswered(lastSelectPage, null);
                            }
                            // Then points lastCaseSelectPage at the page now shown: 0 when
                            // arriving by moving forward, or that case pager's current item when
                            // coming back.
                            if(lastSelectPage != curPosition && list.get(lastSelectPage) instanceof CaseQuestionFragment &&
                                    list.get(curPosition) instanceof CaseQuestionFragment){
                                if(lastSelectPage < curPosition){
                                    lastCaseSelectPage = 0;
                                }else if(lastSelectPage > curPosition){
                                    if(list.get(curPosition).isAdded() && ((CaseQuestionFragment) list.get(curPosition)).getCasePager() != null){
                                        lastCaseSelectPage = ((CaseQuestionFragment) list.get(curPosition)).getCasePager().getCurrentItem();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure anywhere in this bookkeeping is reported, and the
                            // sub-question index falls back to 0.
                            CrashReport.postCatchedException(e);
                            lastCaseSelectPage = 0;
                        }
                        // Recorded last, after the sync, so the next page change syncs this page.
                        lastSelectPage = position;
                    }
                }, 100);
            }

        });
        // list can still be null here while a worker-thread builder is running, or after a builder
        // failed. Otherwise, tab visibility for the opening page is set now instead of waiting for
        // refreshTab.
        if (list != null && list.size() > 0) {
            if (list.get(curPosition) instanceof SheetFragment) {
                getLlQuestionTab().setVisibility(View.GONE);
            }
            if (list.get(curPosition) instanceof PaperSheetFragment) {
                getLlQuestionTab().setVisibility(View.GONE);
            }
            if (list.get(curPosition) instanceof IndicatorFragment) {
                getLlQuestionTab().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds chapter practice pages from the question_list_model extra. Each item gets one page:
     * case items (type 4) become a CaseQuestionFragment holding their sub-questions, and a
     * SheetFragment comes last. Every answerable question gets an answeredList entry seeded from
     * its earlier answer, a cloned snapshot, and an ItemInfo that tells the sheet which page holds
     * it.
     */
    private void initChapterMode() throws Exception {
        model = (QuestionListModel) getIntent().getExtras().getSerializable("question_list_model");
        questionTotal = model.getList().length;
        answeredList = new ArrayList<>();
        lastAnsweredList = new ArrayList<>();
        questionPagerTotal = getQuestionPagerTotal(model);
        list = new ArrayList<>();
        QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
        ItemInfo[] infos = new ItemInfo[questionPagerTotal];
        List<ItemInfo> infoList = new ArrayList<>();
        SheetFragment sheetFragment;
        Bundle bundle;
        // index is the display number of the next question. Items [single, case with 3
        // sub-questions, single] get 1, 2 and 5, and questionPagerTotal is 5.
        int index = 1;
        for (int i = 0; i < questionTotal; i++) {
            if (model.getList()[i].getType() == 4) {
                CaseQuestionFragment caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                bundle = new Bundle();
                bundle.putInt("ISRECITEMODE", isReciteMode);
                bundle.putString("CSNAME", csName);
                bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                bundle.putInt("NOW_CURRENT_NUMBER", index);
                bundle.putInt("TOTAL_NUMBER", questionPagerTotal);
                bundle.putSerializable("model", model.getList()[i]);
                bundle.putInt("ISANALYSISMODE", -1);
                caseQuestionFragment.setArguments(bundle);
                // A case item without topic_list still gets a page but adds no answer entries and
                // no ItemInfo. This matches getQuestionPagerTotal, so infos is filled exactly.
                if (model.getList()[i].getTopic_list() != null) {
                    for (int j = 0; j < model.getList()[i].getTopic_list().length; j++) {
                        PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                        itemModel.setTopic_id(model.getList()[i].getTopic_list()[j].getId());
                        itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getTopic_list()[j].getAnswer()));
                        answeredList.add(itemModel);
                        lastAnsweredList.add(itemModel.clone());
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.setPagerNumber(i);
                        itemInfo.setPaperType(4);
                        itemInfo.setCasePagerNumber(model.getList()[i].getTopic_list().length);
                        itemInfo.setCasePaperIndex(j);
                        infoList.add(itemInfo);
                    }
                }
                list.add(caseQuestionFragment);
                if (model.getList()[i].getTopic_list() != null) {
                    index = index + model.getList()[i].getTopic_list().length;
                }
            } else {
                PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                itemModel.setTopic_id(model.getList()[i].getId());
                itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getAnswer()));
                answeredList.add(itemModel);
                lastAnsweredList.add(itemModel.clone());
                QuestionFragment questionFragment = new QuestionFragment();
                bundle = new Bundle();
                bundle.putInt("ISRECITEMODE", isReciteMode);
                bundle.putString("CSNAME", csName);
                bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                bundle.putInt("CURRENT_NUMBER", index);
                bundle.putInt("TOTAL_NUMBER", questionPagerTotal);
                bundle.putSerializable("model", model.getList()[i]);
                bundle.putInt("ISANALYSISMODE", -1);
                bundle.putInt("CHAPTERMODE", isChapterMode);
                questionFragment.setArguments(bundle);

                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setPagerNumber(i);
                itemInfo.setPaperType(1);
                infoList.add(itemInfo);
                list.add(questionFragment);
                index++;
            }
        }

        // Copies the ItemInfo entries into the fixed array that the sheet receives.
        for (int i = 0; i < infoList.size(); i++) {
            infos[i] = infoList.get(i);
        }

        questionInfoModel.setInfos(infos);
        sheetFragment = new SheetFragment();
        bundle = new Bundle();
        bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
        bundle.putInt("TOTAL_NUMBER", questionPagerTotal);
        bundle.putInt("ISRECITEMODE", isReciteMode);
        bundle.putString("CSNAME", csName);
        bundle.putString("id", minorId);
        bundle.putString("SUBJECTNAME", subjectName);
        bundle.putInt("ISANALYSISMODE", -1);
        bundle.putString("chapterid", chapterId);
        bundle.putString("sectionid", sectionId);
        bundle.putInt("practice_id", practiceId);
        sheetFragment.setArguments(bundle);

        list.add(sheetFragment);
        // One visibility slot per question page; the sheet page has none.
        analysisVisableArray = new int[list.size() - 1];
        adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // Resumes at the saved page when model.getPosition() lies inside the list, and otherwise
        // starts at 0. lastSelectPage starts equal to it, so the first swipe syncs the resumed
        // page.
        if (model.getPosition() >= 0 && model.getPosition() < list.size()) {
            curPosition = model.getPosition();
        } else {
            curPosition = 0;
        }
        pager.setCurrentItem(curPosition > 0 && curPosition < list.size() ? curPosition : 0);
        lastSelectPage = curPosition;
        llFormer.setClickable(false);
        ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
        tvFormer.setTextColor(getResources().getColor(R.color.grey_350));

        // Timed chapter mode shows the submit button and hides the view-answer button.
        if (isChapterMode == 3) {
            llSubmitSheet.setVisibility(View.VISIBLE);
            llViewAnswer.setVisibility(View.GONE);
        }

        // Tab state is refreshed after the same 100 ms delay used for page changes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshTab(pager.getCurrentItem());
            }
        }, 100);
    }

    /**
     * Builds the wrong-book pages from the WrongDetailModel in the model extra. When that extra is
     * absent, it starts a download and returns; onReceive later stores the result under model and
     * calls this method again.
     */
    private void initWrongMode() throws Exception {
        // The old wrong book passes which set to load (minor id, chapter id and year), not the set.
        if (!getIntent().hasExtra("model")) {
            showLoading();
            // Loading stays on screen until onReceive calls hideLoading for the download result.
            QuestionManager.getInstance().getWrongDetail(minorId, year, chapterId);
            return;
        }
        wrongDetailModel = (WrongDetailModel) getIntent().getExtras().getSerializable("model");
        // A null model or an empty list shows the empty view instead of pages. A non-empty list
        // builds its entries with their wrongId and no previous answer.
        if (wrongDetailModel != null && wrongDetailModel.getList().length > 0) {
            // This local csName, the list's own name, shadows the field in every fragment bundle
            // built below.
            String csName = wrongDetailModel.getName();
            answeredList = new ArrayList<>();
            lastAnsweredList = new ArrayList<>();
            list = new ArrayList<>();
            // Here questionTotal counts answerable questions, with case sub-questions counted one
            // by one, and it also sizes infos.
            questionTotal = getDetailModelNumber(wrongDetailModel);
            QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
            ItemInfo[] infos = new ItemInfo[questionTotal];
            List<ItemInfo> infoList = new ArrayList<>();
            SheetFragment sheetFragment;
            Bundle bundle;
            QuestionFragment questionFragment;
            CaseQuestionFragment caseQuestionFragment;
            int index = 1;
            for (int i = 0; i < wrongDetailModel.getList().length; i++) {
                if (wrongDetailModel.getList()[i].getType() == 4) {
                    if(wrongDetailModel.getList()[i].getTopic_list() != null){
                        for (int j = 0; j < wrongDetailModel.getList()[i].getTopic_list().length; j++) {
                            PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                            itemModel.setTopic_id(wrongDetailModel.getList()[i].getTopic_list()[j].getId());
                            itemModel.setWrongId(wrongDetailModel.getList()[i].getTopic_list()[j].getWrongId());
                            answeredList.add(itemModel);
                            lastAnsweredList.add(itemModel.clone());
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setPagerNumber(i);
                            itemInfo.setPaperType(4);
                            itemInfo.setCasePagerNumber(wrongDetailModel.getList()[i].getTopic_list().length);
                            itemInfo.setCasePaperIndex(j);
                            infoList.add(itemInfo);
                        }
                    }
                    bundle = new Bundle();
                    bundle.putInt("ISWRONGMODE", isWrongMode);
                    bundle.putSerializable("model", wrongDetailModel.getList()[i]);
                    bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                    bundle.putInt("TOTAL_NUMBER", questionTotal);
                    bundle.putInt("NOW_CURRENT_NUMBER", index);
                    bundle.putString("CSNAME", csName);
                    // Wrong-book questions always open outside recite mode, whatever the caller
                    // passed. Only the sheet receives the caller's isReciteMode.
                    bundle.putInt("ISRECITEMODE", 0);
                    bundle.putInt("ISANALYSISMODE", -1);

                    caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                    caseQuestionFragment.setArguments(bundle);
                    list.add(caseQuestionFragment);
                    if (wrongDetailModel.getList()[i].getTopic_list() != null) {
                        index = index + wrongDetailModel.getList()[i].getTopic_list().length;
                    }
                } else {
                    PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                    itemModel.setTopic_id(wrongDetailModel.getList()[i].getId());
                    itemModel.setWrongId(wrongDetailModel.getList()[i].getWrongId());
                    answeredList.add(itemModel);
                    lastAnsweredList.add(itemModel.clone());
                    bundle = new Bundle();
                    bundle.putInt("ISWRONGMODE", isWrongMode);
                    bundle.putSerializable("model", wrongDetailModel.getList()[i]);
                    bundle.putInt("TOTAL_NUMBER", questionTotal);
                    bundle.putInt("CURRENT_NUMBER", index);
                    bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                    bundle.putString("CSNAME", csName);
                    bundle.putInt("ISRECITEMODE", 0);
                    questionFragment = new QuestionFragment();
                    questionFragment.setArguments(bundle);
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setPagerNumber(i);
                    itemInfo.setPaperType(1);
                    infoList.add(itemInfo);
                    list.add(questionFragment);
                    index++;
                }
            }
            for (int i = 0; i < infoList.size(); i++) {
                infos[i] = infoList.get(i);
            }
            questionInfoModel.setInfos(infos);
            sheetFragment = new SheetFragment();
            bundle = new Bundle();
            bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
            bundle.putInt("TOTAL_NUMBER", questionTotal);
            bundle.putInt("ISRECITEMODE", isReciteMode);
            bundle.putInt("ISWRONGMODE", isWrongMode);
            bundle.putString("CSNAME", csName);
            bundle.putInt("ORIGIN", 1);
            bundle.putString("id", minorId);
            bundle.putString("SUBJECTNAME", subjectName);
            bundle.putInt("ISANALYSISMODE", -1);
            bundle.putString("chapterid", chapterId);
            bundle.putString("sectionid", sectionId);
            bundle.putInt("practice_id", practiceId);
            sheetFragment.setArguments(bundle);
            list.add(sheetFragment);
            analysisVisableArray = new int[list.size() - 1];
            adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
            adapter.notifyDataSetChanged();

            pager.setAdapter(adapter);
            // The tab buttons are enabled and shown explicitly. The pager always starts at the
            // first page, because no saved position is read in this mode.
            llSheet.setEnabled(true);
            llViewAnswer.setEnabled(true);
            pager.setCurrentItem(0);
            llFormer.setVisibility(View.GONE);
            llNext.setVisibility(View.GONE);
            llViewAnswer.setVisibility(View.VISIBLE);
            llSheet.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshTab(pager.getCurrentItem());
                }
            }, 100);

        } else {
            // In the empty case, only an adapter left from an earlier build is refreshed before
            // the empty view appears.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            evMain.setEmptyLayoutInstructionText("暂无错题");
            evMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same page layout as initWrongMode, but from a FavoriteDetailModel in the model
     * extra. Entries carry only topic ids, fragments get ISFAVORITEMODE, and a missing or empty
     * model shows the empty view with the no-favorites text. There is no download path here.
     */
    private void initFavoriteMode() throws Exception {

        favoriteDetailModel = (FavoriteDetailModel) getIntent().getExtras().getSerializable("model");
        if (favoriteDetailModel != null && favoriteDetailModel.getList().length > 0) {
            String csName = favoriteDetailModel.getName();
            answeredList = new ArrayList<>();
            lastAnsweredList = new ArrayList<>();
            list = new ArrayList<>();
            questionTotal = getFavoriteDetailModelNumber(favoriteDetailModel);
            QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
            ItemInfo[] infos = new ItemInfo[questionTotal];
            List<ItemInfo> infoList = new ArrayList<>();

            SheetFragment sheetFragment;
            Bundle bundle;
            QuestionFragment questionFragment;
            CaseQuestionFragment caseQuestionFragment;
            int index = 1;
            for (int i = 0; i < favoriteDetailModel.getList().length; i++) {
                if (favoriteDetailModel.getList()[i].getType() == 4) {
                    if(favoriteDetailModel.getList()[i].getTopic_list() != null){
                        for (int j = 0; j < favoriteDetailModel.getList()[i].getTopic_list().length; j++) {
                            PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                            itemModel.setTopic_id(favoriteDetailModel.getList()[i].getTopic_list()[j].getId());
                            answeredList.add(itemModel);
                            lastAnsweredList.add(itemModel.clone());

                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setPagerNumber(i);
                            itemInfo.setPaperType(4);
                            itemInfo.setCasePagerNumber(favoriteDetailModel.getList()[i].getTopic_list().length);
                            itemInfo.setCasePaperIndex(j);
                            infoList.add(itemInfo);
                        }
                    }
                    bundle = new Bundle();
                    bundle.putInt("ISFAVORITEMODE", isFavoriteMode);
                    bundle.putSerializable("model", favoriteDetailModel.getList()[i]);
                    bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                    bundle.putInt("TOTAL_NUMBER", questionTotal);
                    bundle.putInt("NOW_CURRENT_NUMBER", index);
                    bundle.putString("CSNAME", csName);
                    bundle.putInt("ISRECITEMODE", 0);
                    bundle.putInt("ISANALYSISMODE", -1);

                    caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                    caseQuestionFragment.setArguments(bundle);
                    list.add(caseQuestionFragment);
                    if (favoriteDetailModel.getList()[i].getTopic_list() != null) {
                        index = index + favoriteDetailModel.getList()[i].getTopic_list().length;
                    }
                } else {
                    PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                    itemModel.setTopic_id(favoriteDetailModel.getList()[i].getId());
                    answeredList.add(itemModel);
                    lastAnsweredList.add(itemModel.clone());
                    bundle = new Bundle();
                    bundle.putInt("ISFAVORITEMODE", isFavoriteMode);
                    bundle.putSerializable("model", favoriteDetailModel.getList()[i]);
                    bundle.putInt("TOTAL_NUMBER", questionTotal);
                    bundle.putInt("CURRENT_NUMBER", index);
                    bundle.putInt("INDEX_PAGER_NUMBER", i + 1);
                    bundle.putString("CSNAME", csName);
                    bundle.putInt("ISRECITEMODE", 0);
                    questionFragment = new QuestionFragment();
                    questionFragment.setArguments(bundle);
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setPagerNumber(i);
                    itemInfo.setPaperType(1);
                    infoList.add(itemInfo);
                    list.add(questionFragment);
                    index++;
                }
            }
            for (int i = 0; i < infoList.size(); i++) {
                infos[i] = infoList.get(i);
            }
            questionInfoModel.setInfos(infos);
            sheetFragment = new SheetFragment();
            bundle = new Bundle();
            bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
            bundle.putInt("TOTAL_NUMBER", questionTotal);
            bundle.putInt("ISRECITEMODE", isReciteMode);
            bundle.putInt("ISFAVORITEMODE", isFavoriteMode);
            bundle.putInt("ORIGIN", 1);
            bundle.putString("CSNAME", csName);
            bundle.putString("id", minorId);
            bundle.putString("SUBJECTNAME", subjectName);
            bundle.putInt("ISANALYSISMODE", -1);
            bundle.putString("chapterid", chapterId);
            bundle.putString("sectionid", sectionId);
            bundle.putInt("practice_id", practiceId);
            sheetFragment.setArguments(bundle);
            list.add(sheetFragment);
            analysisVisableArray = new int[list.size() - 1];
            adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
            adapter.notifyDataSetChanged();

            pager.setAdapter(adapter);
            llSheet.setEnabled(true);
            llViewAnswer.setEnabled(true);
            pager.setCurrentItem(0);
            llFormer.setVisibility(View.GONE);
            llNext.setVisibility(View.GONE);
            llViewAnswer.setVisibility(View.VISIBLE);
            llSheet.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshTab(pager.getCurrentItem());
                }
            }, 100);

        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            evMain.setEmptyLayoutInstructionText("暂无收藏");
            evMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the paper builder on a new thread. runTestMode posts its own UI work through
     * runOnUiThread, and any exception it throws is reported, shown as a toast, and closes the
     * activity on the UI thread.
     */
    private void initTestMode() throws Exception {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    runTestMode();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showShortToast(QuestionExerciseActivity.this,
                                    getString(R.string.http_response_error_server));
                            finishActivity();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds paper pages from the TestPaperModel in the model extra: for each group, an
     * IndicatorFragment followed by one page per topic, with a PaperSheetFragment last. It runs
     * off the main thread, so only the final adapter setup is posted to the UI thread.
     */
    private void runTestMode() throws Exception {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showLoading();
            }
        });

        PaperSheetFragment paperSheetFragment;
        list = new ArrayList<>();
        numList = new ArrayList<>();

        IndicatorFragment indicatorFragment;
        Bundle bundle;
        answeredList = new ArrayList<>();
        lastAnsweredList = new ArrayList<>();

        QuestionFragment questionFragment;
        CaseQuestionFragment caseQuestionFragment;
        // A missing model, a null group list or a null topic list throws, and initTestMode turns
        // that into a toast and finish.
        paperModel = (TestPaperModel) getIntent().getExtras().getSerializable("model");
        int index = 1;
        int number = paperModel.getGroup_list().length;
        int testCount = 0;
        int testQuestionTotalTemp;
        // Counts the answerable questions of each group into numList. A case topic adds its
        // sub-question count and any other topic adds 1; the 案例题 group and the other groups are
        // counted the same way.
        for (int i = 0; i < number; i++) {
            if (paperModel.getGroup_list()[i].getName().equals("案例题")) {
                testCount = 0;
                for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                        if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                            for (int k = 0; k < paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                                testCount++;
                            }
                        }
                    } else {
                        testCount++;
                    }
                }
                BorderModel border = new BorderModel();
                border.setNumber(testCount);
                numList.add(border);
            } else {
                testCount = 0;
                for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                        if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                            testQuestionTotalTemp = paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                            testCount = testCount + testQuestionTotalTemp;
                        }
                    } else {
                        testCount++;
                    }
                }
                BorderModel border = new BorderModel();
                border.setNumber(testCount);
                numList.add(border);
            }
        }

        // The paper-wide count sizes infos and becomes TOTAL_NUMBER for single questions.
        questionTotal = getTestQuestionPaperTotal(paperModel);

        // An entry of 0 closes numList before it is stored in userSetting.
        BorderModel border = new BorderModel();
        border.setNumber(0);
        numList.add(border);
        AppContext.getInstance().userSetting.setQuestionTestBroders(numList);
        QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
        ItemInfo[] infos = new ItemInfo[questionTotal];
        List<ItemInfo> infoList = new ArrayList<>();
        // pagerIndex is the position in list of the page being built. Groups [A: 2 singles, B: one
        // case of 3] give pages 0 indicator, 1 and 2 singles, 3 indicator, 4 case, 5 sheet. The
        // ItemInfo page numbers are then 1, 2, 4, 4, 4, and questionTotal is 5.
        int pagerIndex = 0;
        for (int i = 0; i < number; i++) {
            indicatorFragment = new IndicatorFragment();
            bundle = new Bundle();
            bundle.putString("type", paperModel.getGroup_list()[i].getName());
            bundle.putString("DESC", paperModel.getGroup_list()[i].getDesc());
            bundle.putInt("number", i + 1);
            indicatorFragment.setArguments(bundle);
            list.add(indicatorFragment);
            pagerIndex++;
            // One-based group number, passed to each single question as GUIDE_PAGE_NUMBER.
            int indicatorPosition = i + 1;
            testQuestionTotalTemp = getTestQuestionPaperTotal(paperModel);
            for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {

                if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                    caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                    bundle = new Bundle();
                    bundle.putInt("ISRECITEMODE", isReciteMode);
                    // Every page is labelled with the paper's name, or with practice_name when the
                    // name is empty.
                    bundle.putString("CSNAME", TextUtils.isEmpty(paperModel.getName()) ? paperModel.getPractice_name() : paperModel.getName());
                    bundle.putInt("ISWRONGMODE", isWrongMode);
                    bundle.putInt("INDEX_PAGER_NUMBER", j + 1);
                    bundle.putInt("INDEX_PAGER", pagerIndex);
                    bundle.putInt("TESTMODE", isTestMode);
                    bundle.putInt("NOW_CURRENT_NUMBER", index);
                    bundle.putInt("TOTAL_NUMBER", testQuestionTotalTemp);
                    bundle.putSerializable("model", paperModel.getGroup_list()[i].getTopic_list()[j]);
                    bundle.putInt("ISANALYSISMODE", -1);
                    caseQuestionFragment.setArguments(bundle);
                    // Each sub-question of the case gets its own answer entry, snapshot and
                    // ItemInfo pointing to the case page, with its index inside the case.
                    if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                        for (int k = 0; k < paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                            PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                            itemModel.setTopic_id(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getId());
                            itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getAnswer()));
                            answeredList.add(itemModel);
                            lastAnsweredList.add(itemModel.clone());

                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setCasePaperIndex(k);
                            itemInfo.setCasePagerNumber(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length);
                            itemInfo.setPaperType(4);
                            itemInfo.setPagerNumber(pagerIndex);
                            infoList.add(itemInfo);
                        }
                    }
                    list.add(caseQuestionFragment);
                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
                        index = index + paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                    }
                    pagerIndex++;
                } else {
                    questionFragment = new QuestionFragment();
                    bundle = new Bundle();
                    bundle.putInt("INDEX_PAGER", pagerIndex);
                    bundle.putInt("GUIDE_PAGE_NUMBER", indicatorPosition);
                    bundle.putInt("ISRECITEMODE", isReciteMode);
                    bundle.putInt("INDEX_PAGER_NUMBER", j + 1);
                    bundle.putInt("CURRENT_NUMBER", index);
                    bundle.putInt("TOTAL_NUMBER", questionTotal);

                    bundle.putString("CSNAME", TextUtils.isEmpty(paperModel.getName()) ? paperModel.getPractice_name() : paperModel.getName());

                    bundle.putSerializable("model", paperModel.getGroup_list()[i].getTopic_list()[j]);
                    bundle.putInt("ISANALYSISMODE", -1);
                    bundle.putInt("TESTMODE", isTestMode);
                    questionFragment.setArguments(bundle);
                    list.add(questionFragment);

                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setPaperType(1);
                    itemInfo.setPagerNumber(pagerIndex);
                    infoList.add(itemInfo);

                    PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                    itemModel.setTopic_id(paperModel.getGroup_list()[i].getTopic_list()[j].getId());
                    itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(paperModel.getGroup_list()[i].getTopic_list()[j].getAnswer()));
                    answeredList.add(itemModel);
                    lastAnsweredList.add(itemModel.clone());

                    pagerIndex++;
                    index++;
                }

            }
        }
        for (int i = 0; i < infoList.size(); i++) {
            infos[i] = infoList.get(i);
        }
        questionInfoModel.setInfos(infos);

        paperSheetFragment = new PaperSheetFragment();
        bundle = new Bundle();
        bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
        bundle.putInt("TOTAL_NUMBER", questionTotal);
        bundle.putInt("ISRECITEMODE", isReciteMode);
        bundle.putInt("ISANALYSISMODE", -1);
        bundle.putInt("TESTMODE", isTestMode);
        bundle.putString("id", minorId);
        bundle.putSerializable("model", paperModel);
        bundle.putString("CSNAME", TextUtils.isEmpty(paperModel.getName()) ? paperModel.getPractice_name() : paperModel.getName());
        bundle.putInt("practice_id", practiceId);
        paperSheetFragment.setArguments(bundle);
        list.add(paperSheetFragment);
        // One visibility slot per page except the final sheet, indicator pages included.
        analysisVisableArray = new int[list.size() - 1];
        // Adapter and pager changes must happen on the main thread, so the finished list is handed
        // over with runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getLlQuestionTab().setVisibility(View.GONE);
                    adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
                    pager.setAdapter(adapter);
                    // Resumes at the paper's saved position when it lies inside the list, and
                    // otherwise starts at 0.
                    if (paperModel.getPosition() >= 0 && paperModel.getPosition() < list.size()) {
                        curPosition = paperModel.getPosition();
                    } else {
                        curPosition = 0;
                    }
                    pager.setCurrentItem(curPosition > 0 && curPosition < list.size() ? curPosition : 0);
                    lastSelectPage = curPosition;
                    llFormer.setClickable(false);
                    ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
                    tvFormer.setTextColor(getResources().getColor(R.color.grey_350));

                    // Timed papers show the submit button and hide the view-answer button.
                    if (isTestMode == 3) {
                        llSubmitSheet.setVisibility(View.VISIBLE);
                        llViewAnswer.setVisibility(View.GONE);
                    }

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshTab(pager.getCurrentItem());
                        }
                    }, 100);
                    // Loading is hidden only after setup succeeds; on failure the activity closes
                    // instead.
                    hideLoading();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    ToastUtils.showShortToast(QuestionExerciseActivity.this,
                            getString(R.string.http_response_error_server));
                    finishActivity();
                }
            }
        });
    }

    /**
     * Counts the answerable questions of a paper: 1 for each non-case topic plus the sub-question
     * count of each case topic (type 4). A null sub-list counts 0. Groups [2 singles] and [one
     * case of 3] give 5.
     */
    private int getTestQuestionPaperTotal(TestPaperModel paperModel) throws Exception {
        int questionTotal = 0;
        for (int i = 0; i < paperModel.getGroup_list().length; i++) {
            for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                    if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                        questionTotal = questionTotal + paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                    }
                } else {
                    questionTotal++;
                }
            }
        }
        return questionTotal;
    }

    /**
     * Runs the paper report builder on a new thread. Its exceptions are reported, shown as a
     * toast, and close the activity on the UI thread.
     */
    private void initPaperAnalysisMode() throws Exception {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    runPaperAnalysisMode();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showShortToast(QuestionExerciseActivity.this,
                                    getString(R.string.http_response_error_server));
                            finishActivity();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the read-only paper report. Indicator and topic pages follow the same order as
     * runTestMode, every question is in recite mode with the analysis flags, and a
     * PaperSheetFragment carries the state array and the wrong indexes. Answers are not rebuilt
     * here; they come from userSetting.
     */
    private void runPaperAnalysisMode() throws Exception {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showLoading();
            }
        });
        list = new ArrayList<>();
        numList = new ArrayList<>();
        QuestionFragment questionFragment;
        CaseQuestionFragment caseQuestionFragment;
        IndicatorFragment indicatorFragment;
        Bundle bundle;

        // onReceive stores answeredList in userSetting with setUserAnswers after handling a submit
        // result; this path reads the saved list back.
        answeredList = AppContext.getInstance().userSetting.getUserAnswers();
        stateArray = getIntent().getExtras().getIntArray("STATEARRAY");
        String csName = getIntent().getExtras().getString("CSNAME");
        paperModel = (TestPaperModel) getIntent().getExtras().getSerializable("model");
        int index = 1;
        // This total becomes TOTAL_NUMBER on every page and sizes the sheet's ItemInfo array.
        int testQuestionTotal = getTestQuestionPaperTotal(paperModel);
        int number = paperModel.getGroup_list().length;
        int testCount = 0;
        int testQuestionTotalTemp;
        // Rebuilds numList with the same per-group counts as runTestMode and stores it for this
        // session.
        for (int i = 0; i < number; i++) {
            if (paperModel.getGroup_list()[i].getName().equals("案例题")) {
                testCount = 0;
                for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                        if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                            for (int k = 0; k < paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                                testCount++;
                            }
                        }
                    } else {
                        testCount++;
                    }
                }
                BorderModel border = new BorderModel();
                border.setNumber(testCount);
                numList.add(border);
            } else {
                testCount = 0;
                for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                        if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                            testQuestionTotalTemp = paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                            testCount = testCount + testQuestionTotalTemp;
                        }
                    } else {
                        testCount++;
                    }
                }
                BorderModel border = new BorderModel();
                border.setNumber(testCount);
                numList.add(border);
            }
        }

        AppContext.getInstance().userSetting.setQuestionTestBroders(numList);
        // The ItemInfo page numbers come from getPaperQuestionItemInfoModel, which assumes the
        // indicator-plus-topics page order built below.
        final QuestionItemInfoModel questionInfoModel = getPaperQuestionItemInfoModel(paperModel);
        int indicatorPosition;
        for (int i = 0; i < number; i++) {
            indicatorFragment = new IndicatorFragment();
            bundle = new Bundle();
            bundle.putString("type", paperModel.getGroup_list()[i].getName());
            bundle.putString("DESC", paperModel.getGroup_list()[i].getDesc());
            indicatorPosition = i + 1;
            bundle.putInt("number", indicatorPosition);
            indicatorFragment.setArguments(bundle);
            list.add(indicatorFragment);
            for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                    caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                    bundle = new Bundle();
                    bundle.putInt("ISRECITEMODE", 1);
                    bundle.putString("CSNAME", paperModel.getName());
                    bundle.putInt("TESTMODE", isTestMode);
                    bundle.putInt("NOW_CURRENT_NUMBER", index);
                    bundle.putInt("TOTAL_NUMBER", testQuestionTotal);
                    bundle.putSerializable("model", paperModel.getGroup_list()[i].getTopic_list()[j]);
                    bundle.putInt("ISANALYSISMODE", isAnalysisMode);
                    // When caseCurrent is set, every case page receives the sub-question index of
                    // the item at mPosition, not only the page that item lives on.
                    if(caseCurrent){
                        bundle.putInt("CASE_CURRENT", questionInfoModel.getInfos()[mPosition].getCasePaperIndex());
                        bundle.putBoolean("REPORT_MODE", true);
                    }
                    // In wrong-answer analysis, a case page gets the whole wrongIndex array under
                    // both keys.
                    if (isAnalysisMode == 1) {
                        bundle.putStringArray("WRONGINDEX", wrongIndex);
                        bundle.putStringArray("WRONGANALYSISINDEX", wrongIndex);
                    }
                    caseQuestionFragment.setArguments(bundle);
                    list.add(caseQuestionFragment);

                    if (paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
                        index = index + paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                    }
                } else {
                    questionFragment = new QuestionFragment();
                    bundle = new Bundle();
                    bundle.putInt("ISRECITEMODE", 1);
                    bundle.putInt("CURRENT_NUMBER", index);
                    bundle.putInt("TOTAL_NUMBER", testQuestionTotal);
                    bundle.putSerializable("model", paperModel.getGroup_list()[i].getTopic_list()[j]);
                    bundle.putInt("ISANALYSISMODE", isAnalysisMode);
                    bundle.putInt("TESTMODE", isTestMode);
                    bundle.putString("CSNAME", csName);
                    // A single question gets its own wrongIndex entry, picked by display number
                    // minus one. WRONGANALYSISINDEX is that entry plus one, so "3" becomes "4". A
                    // non-numeric entry throws, which closes the report.
                    if (isAnalysisMode == 1) {
                        bundle.putString("WRONGINDEX", wrongIndex[index - 1]);
                        bundle.putString("WRONGANALYSISINDEX", String.valueOf(Integer.valueOf(wrongIndex[index - 1]) + 1));
                    }
                    questionFragment.setArguments(bundle);
                    list.add(questionFragment);

                    index++;
                }
            }
        }

        PaperSheetFragment sheetFragment = new PaperSheetFragment();
        bundle = new Bundle();
        bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
        bundle.putInt("TOTAL_NUMBER", testQuestionTotal);
        bundle.putInt("ISRECITEMODE", isReciteMode);
        bundle.putInt("ISANALYSISMODE", isAnalysisMode);
        bundle.putInt("TESTMODE", isTestMode);
        bundle.putString("id", minorId);
        bundle.putSerializable("model", paperModel);
        bundle.putIntArray("STATEARRAY", stateArray);
        bundle.putStringArray("WRONGINDEX", wrongIndex);
        bundle.putString("CSNAME", csName);
        sheetFragment.setArguments(bundle);
        list.add(sheetFragment);
        analysisVisableArray = new int[list.size() - 1];
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
                    pager.setAdapter(adapter);
                    // Opens at the page of the question at mPosition. A single question (ItemInfo
                    // type 1) goes straight to its page. A case sub-question does so only if that
                    // page really is a CaseQuestionFragment; otherwise the pager stays at 0.
                    if (questionInfoModel.getInfos()[mPosition].getPaperType() == 1) {
                        pager.setCurrentItem(questionInfoModel.getInfos()[mPosition].getPagerNumber());
                    } else {
                        if (getPagerList().get(questionInfoModel.getInfos()[mPosition].getPagerNumber()) instanceof CaseQuestionFragment) {
                            pager.setCurrentItem(questionInfoModel.getInfos()[mPosition].getPagerNumber());
                        }
                    }
                    // The previous button is greyed only when the report opens at the first
                    // question.
                    if (mPosition == 0) {
                        llFormer.setClickable(false);
                        ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
                        tvFormer.setTextColor(getResources().getColor(R.color.grey_350));
                    } else {
                        llFormer.setClickable(true);
                        ivFormer.setImageResource(R.drawable.ic_question_upon);
                        tvFormer.setTextColor(getResources().getColor(R.color.text_question_tab));
                    }
                    // Reset so that the next report launch opens at the first question unless the
                    // caller sets the index again.
                    mPosition = 0;
                    // Reports have no view-answer toggle.
                    llViewAnswer.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshTab(pager.getCurrentItem());
                        }
                    }, 100);
                    hideLoading();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    ToastUtils.showShortToast(QuestionExerciseActivity.this,
                            getString(R.string.http_response_error_server));
                    finishActivity();
                }
            }
        });
    }

    /**
     * Produces one ItemInfo per answerable question, holding the page it lives on. It assumes each
     * group starts with a single indicator page: pager goes up once per group and once per topic.
     * Groups [2 singles] and [one case of 3] give pages 1 and 2, then page 4 three times with case
     * indexes 0, 1 and 2.
     */
    private QuestionItemInfoModel getPaperQuestionItemInfoModel(TestPaperModel paperModel) throws Exception {
        QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
        // Sized by the same count the loop adds entries for, so every slot is filled.
        ItemInfo[] infos = new ItemInfo[getTestQuestionPaperTotal(paperModel)];
        List<ItemInfo> infoList = new ArrayList<>();
        int number = paperModel.getGroup_list().length;
        int pager = 0;
        for (int i = 0; i < number; i++) {
            pager++;
            for (int j = 0; j < paperModel.getGroup_list()[i].getTopic_list().length; j++) {
                if (paperModel.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                    if(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
                        for (int k = 0; k < paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setCasePaperIndex(k);
                            itemInfo.setCasePagerNumber(paperModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length);
                            itemInfo.setPaperType(4);
                            itemInfo.setPagerNumber(pager);
                            infoList.add(itemInfo);
                        }
                    }
                } else {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setPaperType(1);
                    itemInfo.setPagerNumber(pager);
                    infoList.add(itemInfo);
                }
                pager++;
            }
        }
        for (int i = 0; i < infoList.size(); i++) {
            infos[i] = infoList.get(i);
        }
        questionInfoModel.setInfos(infos);
        return questionInfoModel;
    }

    /**
     * Builds the chapter practice report from a QuestionListModel in the model extra: one
     * read-only page per item plus a SheetFragment, opening at the question given by mPosition.
     * TOTAL_NUMBER and analysisVisableArray use the size of the saved answer list instead of the
     * item count.
     */
    private void initAnalysisMode() throws Exception {
        model = (QuestionListModel) getIntent().getExtras().getSerializable("model");
        // Answers come from userSetting, where onReceive saves them after handling a submit
        // result; a null list throws at size() and closes the screen.
        answeredList = AppContext.getInstance().userSetting.getUserAnswers();
        stateArray = getIntent().getExtras().getIntArray("STATEARRAY");
        // ORIGIN is read here only to pass it on to the sheet.
        int origin = getIntent().getExtras().getInt("ORIGIN");
        questionTotal = model.getList().length;
        int count = answeredList.size();
        list = new ArrayList<>();
        int index = 1;
        QuestionFragment questionFragment;
        QuestionItemInfoModel questionInfoModel = getQuestionInfoModel(model);
        CaseQuestionFragment caseQuestionFragment;
        Bundle bundle;
        for (int i = 0; i < questionTotal; i++) {
            if (model.getList()[i].getType() == 4) {
                caseQuestionFragment = new CaseQuestionFragment(casePagerChangerListener);
                bundle = new Bundle();
                bundle.putInt("ISRECITEMODE", 1);
                bundle.putString("CSNAME", csName);
                bundle.putInt("NOW_CURRENT_NUMBER", index);
                bundle.putInt("TOTAL_NUMBER", count);
                bundle.putSerializable("model", model.getList()[i]);
                bundle.putInt("ISANALYSISMODE", isAnalysisMode);
                caseQuestionFragment.setArguments(bundle);
                // In wrong-answer analysis, a case page gets the whole wrongIndex array under both
                // keys.
                if (isAnalysisMode == 1) {
                    bundle.putStringArray("WRONGINDEX", wrongIndex);
                    bundle.putStringArray("WRONGANALYSISINDEX", wrongIndex);
                }
                // As in the paper report, every case page gets the sub-question index of the item
                // at mPosition when caseCurrent is set.
                if(caseCurrent){
                    bundle.putInt("CASE_CURRENT", questionInfoModel.getInfos()[mPosition].getCasePaperIndex());
                    bundle.putBoolean("REPORT_MODE", true);
                }
                list.add(caseQuestionFragment);
                if (model.getList()[i].getTopic_list() != null) {
                    index = index + model.getList()[i].getTopic_list().length;
                }
            } else {
                questionFragment = new QuestionFragment();
                bundle = new Bundle();
                bundle.putInt("ISRECITEMODE", 1);
                bundle.putString("CSNAME", csName);
                bundle.putInt("CURRENT_NUMBER", index);
                bundle.putInt("TOTAL_NUMBER", count);
                bundle.putSerializable("model", model.getList()[i]);
                bundle.putInt("ISANALYSISMODE", isAnalysisMode);
                // Here WRONGANALYSISINDEX is the same entry as WRONGINDEX, whereas the paper
                // report adds one to it.
                if (isAnalysisMode == 1) {
                    bundle.putString("WRONGINDEX", wrongIndex[index - 1]);
                    bundle.putString("WRONGANALYSISINDEX", wrongIndex[index - 1]);
                }

                questionFragment.setArguments(bundle);
                list.add(questionFragment);
                index++;
            }
        }

        SheetFragment sheetFragment = new SheetFragment();
        bundle = new Bundle();
        bundle.putSerializable("QUESTION_INFO_MODEL", questionInfoModel);
        bundle.putInt("TOTAL_NUMBER", count);
        bundle.putInt("ISRECITEMODE", 1);
        bundle.putString("CSNAME", csName);
        bundle.putString("id", "");
        bundle.putString("SUBJECTNAME", subjectName);
        bundle.putIntArray("STATEARRAY", stateArray);
        bundle.putInt("ORIGIN", origin);
        bundle.putInt("ISANALYSISMODE", isAnalysisMode);
        bundle.putStringArray("WRONGINDEX", wrongIndex);

        sheetFragment.setArguments(bundle);
        list.add(sheetFragment);
        // Sized by the saved answer count, one slot per answerable question, instead of by the
        // page count.
        analysisVisableArray = new int[count];
        adapter = new QuestionFragmentAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // There are no indicator pages here, so an item's page number is simply its index in the
        // model list.
        if (questionInfoModel.getInfos()[mPosition].getPaperType() == 1) {
            pager.setCurrentItem(questionInfoModel.getInfos()[mPosition].getPagerNumber());
        } else {
            if (getPagerList().get(questionInfoModel.getInfos()[mPosition].getPagerNumber()) instanceof CaseQuestionFragment) {
                pager.setCurrentItem(questionInfoModel.getInfos()[mPosition].getPagerNumber());
            }
        }
        if (mPosition == 0) {
            llFormer.setClickable(false);
            ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
            tvFormer.setTextColor(getResources().getColor(R.color.grey_350));
        } else {
            llFormer.setClickable(true);
            ivFormer.setImageResource(R.drawable.ic_question_upon);
            tvFormer.setTextColor(getResources().getColor(R.color.text_question_tab));
        }
        mPosition = 0;
        // Reports have no view-answer toggle.
        llViewAnswer.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshTab(pager.getCurrentItem());
            }
        }, 100);
    }

    /**
     * Maps each answerable question of a chapter list to its page. With no indicator pages, the
     * page is the item index i, and a case item's sub-questions share that page with case indexes
     * 0, 1, 2 and so on. Items [single, case of 2] give pages 0, 1 and 1.
     */
    private QuestionItemInfoModel getQuestionInfoModel(QuestionListModel model) throws Exception {
        QuestionItemInfoModel questionInfoModel = new QuestionItemInfoModel();
        ItemInfo[] infos = new ItemInfo[getModelListLength(model)];
        List<ItemInfo> infoList = new ArrayList<ItemInfo>();
        for (int i = 0; i < model.getList().length; i++) {
            if (model.getList()[i].getType() == 4) {
                if(model.getList()[i].getTopic_list() != null){
                    for (int j = 0; j < model.getList()[i].getTopic_list().length; j++) {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.setCasePagerNumber(model.getList()[i].getTopic_list().length);
                        itemInfo.setPaperType(4);
                        itemInfo.setCasePaperIndex(j);
                        itemInfo.setPagerNumber(i);
                        infoList.add(itemInfo);
                    }
                }
            } else {
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setPaperType(1);
                itemInfo.setPagerNumber(i);
                infoList.add(itemInfo);
            }
        }
        for (int i = 0; i < infoList.size(); i++) {
            infos[i] = infoList.get(i);
        }
        questionInfoModel.setInfos(infos);
        return questionInfoModel;
    }

    /**
     * Counts answerable questions the same way getQuestionPagerTotal does, so the ItemInfo array
     * is sized exactly.
     */
    private int getModelListLength(QuestionListModel model) throws Exception {
        int listLength = 0;
        for (int i = 0; i < model.getList().length; i++) {
            if (model.getList()[i].getType() == 4) {
                if(model.getList()[i].getTopic_list() != null){
                    for (int j = 0; j < model.getList()[i].getTopic_list().length; j++) {
                        listLength++;
                    }
                }
            } else {
                listLength++;
            }
        }
        return listLength;
    }

    /**
     * Makes position the current page and updates the tab bar for it. The previous button ends up
     * greyed on page 0 and active elsewhere. The answer button is restored from
     * analysisVisableArray. The tab bar is hidden on sheet, indicator and empty case pages. The
     * favourite button shows the current fragment's state.
     */
    private void refreshTab(int position) {
        curPosition = position;
        // 当总的题量为1时
        if (questionTotal == 1) {
            llFormer.setClickable(false);
            ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
            tvFormer.setTextColor(getResources().getColor(R.color.grey_350));
        }

        // Every page after the first re-enables both buttons, which overrides the single-question
        // greying above. The next button is never greyed here.
        if (position > 0 && position < list.size()) {
            llFormer.setClickable(true);
            llNext.setClickable(true);
            ivFormer.setImageResource(R.drawable.ic_question_upon);
            ivNext.setImageResource(R.drawable.ic_question_unde);
            tvFormer.setTextColor(getResources().getColor(R.color.text_question_tab));
            tvNext.setTextColor(getResources().getColor(R.color.text_question_tab));
        }
        if (position == 0) {
            llFormer.setClickable(false);
            ivFormer.setImageResource(R.drawable.ic_question_upon_gray);
            tvFormer.setTextColor(getResources().getColor(R.color.grey_350));

        }
        // In fresh practice outside recite mode, the answer state is restored only below index
        // questionTotal. In chapter practice that range covers every page except the sheet.
        if (curPosition < questionTotal && isReciteMode == 0 && isAnalysisMode == -1) {
            refreshViewAnswerWhenScroll();
        }
        // 设置错题集是否刷新
        if (isWrongMode == 1 || isFavoriteMode == 1) {
            // Wrong and favorite sessions restore it on every page; refreshViewAnswerWhenScroll
            // ignores pages that are not QuestionFragment.
            refreshViewAnswerWhenScroll();
        }
        // Shown first, then hidden again for page types that have no question tools.
        getLlQuestionTab().setVisibility(View.VISIBLE);

        if (list.get(curPosition) instanceof SheetFragment) {
            getLlQuestionTab().setVisibility(View.GONE);
        }
        if (list.get(curPosition) instanceof PaperSheetFragment) {
            getLlQuestionTab().setVisibility(View.GONE);
        }
        if (list.get(curPosition) instanceof IndicatorFragment) {
            getLlQuestionTab().setVisibility(View.GONE);
        }

        if(list.get(curPosition) instanceof QuestionFragment){
            boolean currFavorite = ((QuestionFragment) list.get(curPosition)).isFavorite();
            changeFavoriteState(currFavorite);
        }
        if(list.get(curPosition) instanceof CaseQuestionFragment){
            // A case fragment with no sub-question list has nothing for the tab to act on, so the
            // tab is hidden.
            if(((CaseQuestionFragment) list.get(curPosition)).getList() == null){
                getLlQuestionTab().setVisibility(View.GONE);
            }
            boolean currFavorite = ((CaseQuestionFragment) list.get(curPosition)).isFavorite();
            changeFavoriteState(currFavorite);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("ACTION_SUBMIT_SHEET");
        filter.addAction("ACTION_SUBMIT_PAPER_SHEET");
        filter.addAction("ACTION_FULL_SUBMIT_PRACTICE_CHAPTER");
        filter.addAction("ACTION_FULL_SUBMIT_PRACTICE_PAPER");
        /* 收藏 */
        filter.addAction("ACTION_ADD_FAVORITE");
        filter.addAction("ACTION_CANCEL_FAVORITE");
        filter.addAction("ACTION_GET_WRONG_DETAIL");
    }

    @Override
    public void onReceive(String action, int resCode, Bundle headers) {
        super.onReceive(action, resCode, headers);
        hideLoading();
        /* 提交练习 */
        if ("ACTION_SUBMIT_SHEET".equals(action) && 1048580 == resCode) {
            // Marked first, so exit closes the screen without the save dialog. When this activity
            // is embedded in a parent, the parent is closed too.
            isAnswerSumbitted = true;
            if (getParent() != null) {
                getParent().finish();
            }
            PracticeRecordModel model = (PracticeRecordModel) headers.getSerializable("model");
            if (model != null) {
                Bundle bundle = new Bundle();
                // this.model is the chapter QuestionListModel; the local model only supplies the
                // score and the pass flag.
                bundle.putSerializable("model", this.model);
                bundle.putInt("ORIGIN", 0);
                bundle.putString("CSNAME", csName);
                bundle.putString("SUBJECTNAME", subjectName);
                bundle.putInt("PRACTICE_SCORE", model.getScore());
                bundle.putBoolean("IS_PASS", model.is_pass());
                // answeredList is saved here because the report builders read it back with
                // getUserAnswers.
                AppContext.getInstance().userSetting.setUserAnswers(answeredList);
                Intent intent = new Intent(QuestionExerciseActivity.this, PracticeReportActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.showLongToast(QuestionExerciseActivity.this, getString(R.string.data_is_wrong_see_in_practice_record));
            }
            // The screen closes even when the result has no model, after a toast that points the
            // user to the practice record.
            finishActivity();
        }
        if ("ACTION_SUBMIT_SHEET".equals(action) && 1048581 == resCode) {
            // Any message from the server is shown as it is.
            ToastUtils.showShortToast(QuestionExerciseActivity.this, headers.getString("message"));
        }

        // 试卷模式
        if ("ACTION_SUBMIT_PAPER_SHEET".equals(action) && 1048580 == resCode) {
            // Paper results send the paper model, the same name fallback and a double score to
            // PaperReportActivity.
            isAnswerSumbitted = true;
            PaperRecordModel model = (PaperRecordModel) headers.getSerializable("model");
            if (model != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", paperModel);
                bundle.putString("CSNAME", TextUtils.isEmpty(paperModel.getName()) ? paperModel.getPractice_name() : paperModel.getName());
                bundle.putInt("ORIGIN", 0);
                bundle.putInt("REPORT_ORIGIN", 0);
                bundle.putDouble("PRACTICE_SCORE", model.getScore());
                bundle.putBoolean("IS_PASS", model.is_pass());
                AppContext.getInstance().userSetting.setUserAnswers(answeredList);
                Intent intent = new Intent(QuestionExerciseActivity.this, PaperReportActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.showLongToast(QuestionExerciseActivity.this,
                        getString(R.string.data_is_wrong_see_in_practice_record));
            }
            finishActivity();
        }
        if ("ACTION_SUBMIT_PAPER_SHEET".equals(action)
                && 1048581 == resCode) {
            ToastUtils.showShortToast(QuestionExerciseActivity.this, headers.getString("message"));
        }

        // Handled like ACTION_SUBMIT_SHEET, except that any code other than 1048580 shows the
        // server message.
        if ("ACTION_FULL_SUBMIT_PRACTICE_CHAPTER".equals(action)) {
            if (1048580 == resCode) {
                isAnswerSumbitted = true;
                if (getParent() != null) {
                    getParent().finish();
                }
                PracticeRecordModel model = (PracticeRecordModel) headers.getSerializable("model");
                if (model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", this.model);
                    bundle.putInt("ORIGIN", 0);
                    bundle.putString("CSNAME", csName);
                    bundle.putString("SUBJECTNAME", subjectName);
                    bundle.putInt("PRACTICE_SCORE", model.getScore());
                    bundle.putBoolean("IS_PASS", model.is_pass());
                    AppContext.getInstance().userSetting.setUserAnswers(answeredList);
                    Intent intent = new Intent(QuestionExerciseActivity.this, PracticeReportActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showLongToast(QuestionExerciseActivity.this,
                            getString(R.string.data_is_wrong_see_in_practice_record));
                }
                finishActivity();

            } else {
                ToastUtils.showShortToast(QuestionExerciseActivity.this, headers.getString("message"));
            }
        }
        // Handled like ACTION_SUBMIT_PAPER_SHEET, except that any code other than 1048580 shows
        // the server message.
        if ("ACTION_FULL_SUBMIT_PRACTICE_PAPER".equals(action)) {
            if (1048580 == resCode) {
                isAnswerSumbitted = true;
                PaperRecordModel model = (PaperRecordModel) headers.getSerializable("model");
                if (model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", paperModel);
                    bundle.putString("CSNAME", TextUtils.isEmpty(paperModel.getName()) ? paperModel.getPractice_name() : paperModel.getName());
                    bundle.putInt("ORIGIN", 0);
                    bundle.putInt("REPORT_ORIGIN", 0);
                    bundle.putDouble("PRACTICE_SCORE", model.getScore());
                    bundle.putBoolean("IS_PASS", model.is_pass());
                    AppContext.getInstance().userSetting.setUserAnswers(answeredList);
                    Intent intent = new Intent(QuestionExerciseActivity.this, PaperReportActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showLongToast(QuestionExerciseActivity.this,
                            getString(R.string.data_is_wrong_see_in_practice_record));
                }
                finishActivity();
            } else {
                ToastUtils.showShortToast(QuestionExerciseActivity.this, headers.getString("message"));
            }
        }

        // Only the first wrong-detail result is used. Storing it in the Intent makes both this
        // check and initWrongMode's download check see it, so the pages are built once. Here a
        // build failure is only reported and does not close the screen.
        if ("ACTION_GET_WRONG_DETAIL".equals(action) && isWrongMode == 1 && !getIntent().hasExtra("model")) {
            getIntent().putExtra("model", headers.getSerializable("model"));
            try {
                initWrongMode();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }

        // 收藏
        if("ACTION_ADD_FAVORITE".equals(action)){
            // The favourite button, disabled by clickFavourite while the request runs, is enabled
            // again whatever the outcome. Only 1048580 changes the stored state and the icon.
            llFavourite.setEnabled(true);
            if(resCode == 1048580){
                changeFavoriteState(true);
                ToastUtils.showShortToast(QuestionExerciseActivity.this,R.string.add_favorite_success);
            }else{
                ToastUtils.showShortToast(QuestionExerciseActivity.this,R.string.operation_failed_please_try_again);
            }
        }
        if("ACTION_CANCEL_FAVORITE".equals(action)){
            // Cancelling mirrors adding: the button is enabled again, and the state drops to
            // not-favourite only on 1048580.
            llFavourite.setEnabled(true);
            if(resCode == 1048580){
                changeFavoriteState(false);
                ToastUtils.showShortToast(QuestionExerciseActivity.this,R.string.cancel_favorite);
            }else{
                ToastUtils.showShortToast(QuestionExerciseActivity.this,R.string.operation_failed_please_try_again);
            }

        }
    }
    /**
     * Collects the sub-question ids of the case item at position as strings, in order. A case
     * without topic_list gives an empty list.
     */
    private Object getWrongCaseQuestion(WrongDetailModel model,int position){
        List<String> newList = new ArrayList<>();
        if(model.getList()[position].getTopic_list() != null){
            for (int i = 0; i< model.getList()[position].getTopic_list().length;i++){
                newList.add(String.valueOf(model.getList()[position].getTopic_list()[i].getId()));
            }
        }
        return newList;
    }
    // 得到progressModel
    private WrongProgressModel getProgressModel(List<BaseFragment> modelList){
        // Lists one ProgressInfo per non-case page and one per case sub-page, each holding its
        // page index and, for case pages, the sub-page number. The array is sized by
        // getPagerTotal.
        WrongProgressModel model = new WrongProgressModel();
        ProgressInfo[] infos = new ProgressInfo[getPagerTotal(modelList)];
        List<ProgressInfo> infoList = new ArrayList<>();
        for (int i = 0;i<modelList.size();i++){
            if(modelList.get(i) instanceof  CaseQuestionFragment){
                for (int j = 0; j<((CaseQuestionFragment) modelList.get(i)).getCasePagerTotal();j++){
                    ProgressInfo info = new ProgressInfo();
                    info.setPagerIndex(i);
                    info.setProgress(j);
                    infoList.add(info);
                }
            } else {
                ProgressInfo info = new ProgressInfo();
                info.setPagerIndex(i);
                infoList.add(info);
            }
        }
        for (int i = 0 ;i<infoList.size();i++){
            infos[i] = infoList.get(i);
        }
        model.setProgressInfos(infos);
        return model;
    }

    /**
     * Builds ItemInfo entries from the live fragments: one per non-case page, and one per case
     * sub-page with its case index. The array is sized by getPagerTotal.
     */
    private QuestionItemInfoModel getWrongQuestionInfoModel(List<BaseFragment> modelList){
        QuestionItemInfoModel model = new QuestionItemInfoModel();
        ItemInfo[] infos = new ItemInfo[getPagerTotal(modelList)];
        List<ItemInfo> infoList = new ArrayList<>();
        for (int i = 0;i<modelList.size();i++){
            if(modelList.get(i) instanceof  CaseQuestionFragment){
                for (int j = 0; j<((CaseQuestionFragment) modelList.get(i)).getCasePagerTotal();j++){
                    ItemInfo info = new ItemInfo();
                    info.setPagerNumber(i);
                    info.setCasePaperIndex(j);
                    infoList.add(info);
                }
            } else {
                ItemInfo info = new ItemInfo();
                info.setPagerNumber(i);
                infoList.add(info);
            }
        }
        for (int i = 0 ;i<infoList.size();i++){
            infos[i] = infoList.get(i);
        }
        model.setInfos(infos);
        return model;
    }
    /**
     * Counts every page once and adds each case page's sub-page total on top, so [question, case
     * of 3] gives 1 + (3 + 1) = 5.
     */
    private int getPagerTotal(List<BaseFragment> modelList){
        int index = 0;
        for (int i = 0;i<modelList.size();i++){
            if(modelList.get(i) instanceof  CaseQuestionFragment){
                index = index + ((CaseQuestionFragment) modelList.get(i)).getCasePagerTotal();
            }
            index++;
        }
        return index;
    }
    /**
     * Counts the answerable questions in a wrong-book list: a case item adds its sub-question
     * count and any other item adds 1. Items [single, case of 2] give 3.
     */
    private int getDetailModelNumber(WrongDetailModel m) throws Exception {
        int allCount = 0;
        for (int i = 0; i < m.getList().length; i++) {
            if (m.getList()[i].getType() == 4) {
                if(m.getList()[i].getTopic_list() != null){
                    for (int j = 0; j < m.getList()[i].getTopic_list().length; j++) {
                        allCount++;
                    }
                }
            } else {
                allCount++;
            }
        }
        return allCount;
    }
    /**
     * Same count as getDetailModelNumber, for a favorites list.
     */
    private int getFavoriteDetailModelNumber(FavoriteDetailModel m) throws Exception {
        int allCount = 0;
        for (int i = 0; i < m.getList().length; i++) {
            if (m.getList()[i].getType() == 4) {
                if(m.getList()[i].getTopic_list() != null){
                    for (int j = 0; j < m.getList()[i].getTopic_list().length; j++) {
                        allCount++;
                    }
                }
            } else {
                allCount++;
            }
        }
        return allCount;
    }
    /**
     * Counts the answerable questions in a chapter list. Items [single, case of 3, single] give 5,
     * and a case item without topic_list adds 0.
     */
    private int getQuestionPagerTotal(QuestionListModel m) throws Exception {
        int questionPagerTotal = 0;
        for (int i = 0; i < m.getList().length; i++) {
            if (m.getList()[i].getType() == 4) {
                if(m.getList()[i].getTopic_list() != null){
                    questionPagerTotal = questionPagerTotal + m.getList()[i].getTopic_list().length;
                }
            } else {
                questionPagerTotal++;
            }
        }

        return questionPagerTotal;
    }

    /**
     * Returns the live answer list, not a copy; submitPaper serializes it.
     */
    public List<PracticeLocalItemModel> getAnsweredList() {
        return answeredList;
    }

    /**
     * An instance getter over a static flag, so every instance sees what setSheetCurrent last
     * wrote.
     */
    public boolean isSheetCurrent() {
        return isSheetCurrent;
    }

    public static void setSheetCurrent(boolean isCurrent) {
        isSheetCurrent = isCurrent;
    }

    public ViewPager getPager() {
        return pager;
    }

    public LinearLayout getLlQuestionTab() {
        return llQuestionTab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_former_question:
                getPager().setCurrentItem(getPager().getCurrentItem() - 1);
                break;

            case R.id.ll_next_question:
                getPager().setCurrentItem(getPager().getCurrentItem() + 1);
                break;

            case R.id.ll_sheet:
                getPager().setCurrentItem(list.size() - 1);
                break;
            case R.id.ll_view_answer:
                refreshViewAnswerWhenClick();
                break;
            case R.id.ll_submit_sheet:
                // Repeated taps are dropped unless ButtonSlop.check passes for this view id.
                if (!ButtonSlop.check(v.getId())) {
                    return;
                }
                // When every question is answered, the current page's changed answer is synced
                // first and the paper is submitted from either callback, so a failed sync still
                // submits; an exception also ends in a submit. Otherwise the user confirms in
                // showSubmitDlg.
                if (isAllAnswered(answeredList)) {
                    try {
                        showLoading();
                        if (needSyncAnswered(curPosition)) {
                            syncAnswered(curPosition, new HttpListener() {

                                @Override
                                public void onSucceed(HttpResponse resp, RequestParams params) {
                                    submitPaper();
                                }

                                @Override
                                public void onFailure(int code, String t, RequestParams params) {
                                    submitPaper();
                                }
                            });
                        } else {
                            submitPaper();
                        }

                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        submitPaper();
                    }
                } else {
                    showSubmitDlg();
                }
                break;
            case R.id.ll_confirm:
                // In these modes the confirm button checks before moving on: a correct answer
                // advances one page, and a wrong one opens the analysis. Once the analysis is
                // shown, the button does nothing. In other modes it just advances.
                if (isChapterMode == 1 || isTestMode == 1 || isWrongMode == 1 || isFavoriteMode == 1) {
                    if(!isShownAnswer){
                        if(isUserCorrect()){
                            getPager().setCurrentItem(curPosition + 1);
                        }else{
                            refreshViewAnswerWhenClick();
                        }
                    }
                } else {
                    getPager().setCurrentItem(curPosition + 1);
                }
                break;
            case R.id.ll_favourite:
                // The favourite request is sent only when ButtonSlop.check passes for this view
                // id.
                if(ButtonSlop.check(v.getId())){
                    clickFavourite();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (needSyncAnswered(curPosition)) {
                showLoading();
                syncAnswered(curPosition, new HttpListener() {

                    @Override
                    public void onSucceed(HttpResponse resp, RequestParams params) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                                exit();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String t, RequestParams params) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                                exit();
                            }
                        });
                    }
                });
            } else {
                exit();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            exit();
        }


    }

    /**
     * Fresh practice that has not been submitted goes through showDlg, which saves progress.
     * Reports, the wrong book and favorites close directly.
     */
    private void exit() {
        if (isAnalysisMode == -1 && isWrongMode != 1 && isFavoriteMode != 1) {
            if (isAnswerSumbitted) {
                finishActivity();
            } else {
                showDlg();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * Toggles the answer analysis of the question in focus: either a plain question page or the
     * visible sub-question of a case page. Opening calls checkAnswer and sets the option adapter's
     * recite mode to 1; closing sets it back to 0. Paper sessions use the test option adapter and
     * the others use the normal one. Favorites have wrong and test flags at 0, so they take the
     * chapter branch.
     */
    public void refreshViewAnswerWhenClick() {
        if (list.get(curPosition) instanceof CaseQuestionFragment) {
            // The case fragment's getCaseCurrentPosition picks the sub-question, and its
            // sub-question list must not be null.
            int caseIndex = ((CaseQuestionFragment) list.get(curPosition)).getCaseCurrentPosition();
            if (((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex) instanceof QuestionFragment) {
                if (((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getLlAnalysis().getVisibility() == View.VISIBLE) {
                    isShownAnswer = false;
                    ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getLlAnalysis().setVisibility(View.GONE);
                    // Chapter and favorite sessions switch the normal option adapter and repaint
                    // the header white.
                    if (isWrongMode == 0 && isTestMode == 0) {
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    // Paper sessions switch the test option adapter instead.
                    if (isWrongMode == 0 && isTestMode != 0) {
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getTestOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getTestOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    // The wrong book uses the normal option adapter, in a branch separate from the
                    // two above.
                    if(isWrongMode == 1){
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
                    tvViewAnswer.setText("查看答案");
                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                } else {
                    isShownAnswer = true;
                    ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getLlAnalysis().setVisibility(View.VISIBLE);

                    ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).checkAnswer();

                    if (isWrongMode == 0 && isTestMode == 0) {
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    if (isWrongMode == 0 && isTestMode != 0) {
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getTestOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getTestOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    if(isWrongMode == 1){
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(caseIndex)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    ivViewAnswer.setImageResource(R.drawable.ic_answer_close);
                    tvViewAnswer.setText("关闭答案");
                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                }
            }
        } else {
            if (list.get(curPosition) instanceof QuestionFragment) {
                if (((QuestionFragment) list.get(curPosition)).getLlAnalysis().getVisibility() == View.VISIBLE) {
                    isShownAnswer = false;
                    // Only plain question pages record their state in analysisVisableArray, so
                    // refreshViewAnswerWhenScroll can restore it. Case sub-questions are not
                    // recorded.
                    analysisVisableArray[curPosition] = 0;
                    ((QuestionFragment) list.get(curPosition)).getLlAnalysis().setVisibility(View.GONE);
                    if (isWrongMode == 0 && isTestMode == 0) {
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    if (isWrongMode == 0 && isTestMode != 0) {
                        ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    if(isWrongMode == 1){
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(0);
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
                    tvViewAnswer.setText("查看答案");
                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                } else {
                    isShownAnswer = true;
                    ((QuestionFragment) list.get(curPosition)).getLlAnalysis().setVisibility(View.VISIBLE);
                    // Recording 1 makes the analysis reopen when this page is scrolled back into
                    // view.
                    analysisVisableArray[curPosition] = 1;
                    ((QuestionFragment) list.get(curPosition)).checkAnswer();

                    // When the panel opens on a plain page, only the wrong-book branch repaints
                    // the header.
                    if (isWrongMode == 0 && isTestMode == 0) {
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                    }
                    if (isWrongMode == 0 && isTestMode != 0) {
                        ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().notifyDataSetChanged();
                    }
                    if(isWrongMode == 1){
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(1);
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                        ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    ivViewAnswer.setImageResource(R.drawable.ic_answer_close);
                    tvViewAnswer.setText("关闭答案");
                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                }
            }
        }
    }

    /**
     * Reapplies the stored analysis state when a plain question page becomes current. Slot 1
     * reopens the analysis with checkAnswer and recite mode 1; slot 0 hides it as INVISIBLE with
     * recite mode 0. Case, indicator and sheet pages are left alone, which also keeps the sheet's
     * index from being used on the array.
     */
    public void refreshViewAnswerWhenScroll() {
        if (list.get(curPosition) instanceof QuestionFragment) {
            if (analysisVisableArray[curPosition] == 1) {

                ((QuestionFragment) list.get(curPosition)).checkAnswer();

                if (isWrongMode == 0 && isTestMode == 0) {
                    ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(1);
                    ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                }
                if (isWrongMode == 0 && isTestMode != 0) {
                    ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().setIsReciteMode(1);
                    ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().notifyDataSetChanged();
                }
                // The wrong-book branch repaints only when getRlTopInfo is not null.
                if (isWrongMode == 1 && ((QuestionFragment) list.get(curPosition)).getRlTopInfo() != null) {
                    ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                    ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                }

                isShownAnswer = true;
                ivViewAnswer.setImageResource(R.drawable.ic_answer_close);
                tvViewAnswer.setText("关闭答案");
                tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                // getLlAnalysis is checked for null before its visibility changes.
                LinearLayout ll = ((QuestionFragment) list.get(curPosition)).getLlAnalysis();
                if(ll != null){
                    ll.setVisibility(View.VISIBLE);
                }
            } else {
                if (isWrongMode == 0 && isTestMode == 0) {
                    ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().setIsReciteMode(0);
                    ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                    ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (isWrongMode == 0 && isTestMode != 0) {
                    ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().setIsReciteMode(0);
                    ((QuestionFragment) list.get(curPosition)).getTestOptionListAdapter().notifyDataSetChanged();
                    ((QuestionFragment) list.get(curPosition)).getRlTopInfo().setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (isWrongMode == 1){
                    RelativeLayout relativeLayout = ((QuestionFragment) list.get(curPosition)).getRlTopInfo();
                    if(relativeLayout != null){
                        relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        ((QuestionFragment) list.get(curPosition)).getOptionListAdapter().notifyDataSetChanged();
                    }
                }
                isShownAnswer = false;
                ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
                tvViewAnswer.setText("查看答案");
                tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                LinearLayout ll = ((QuestionFragment) list.get(curPosition)).getLlAnalysis();
                if(ll != null){
                    ll.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sends an add-favourite or cancel-favourite request for the question in focus, depending on
     * its current state. In wrong and favorite sessions the practice id comes from the fragment;
     * elsewhere it is the session's practiceId.
     */
    private void clickFavourite(){
        boolean currFavorite = false;
        int practiceId = 0;
        int topicId = 0;

        if(isWrongMode == 1 || isFavoriteMode == 1){
            if(list.get(curPosition) instanceof QuestionFragment){
                currFavorite = ((QuestionFragment)list.get(curPosition)).isFavorite();
                practiceId = ((QuestionFragment)list.get(curPosition)).getPracticeId();
                topicId = ((QuestionFragment)list.get(curPosition)).getQuestionTopicId();
            }else if(list.get(curPosition) instanceof CaseQuestionFragment){
                currFavorite = ((CaseQuestionFragment)list.get(curPosition)).isFavorite();
                practiceId = ((CaseQuestionFragment)list.get(curPosition)).getPracticeId(-1);
                topicId = ((CaseQuestionFragment)list.get(curPosition)).getQuestionTopicId(-1);
            }
        }else {
            practiceId = this.practiceId;
            if(list.get(curPosition) instanceof QuestionFragment) {
                currFavorite = ((QuestionFragment) list.get(curPosition)).isFavorite();
                topicId = ((QuestionFragment) list.get(curPosition)).getQuestionTopicId();
            }else if(list.get(curPosition) instanceof CaseQuestionFragment){
                currFavorite = ((CaseQuestionFragment) list.get(curPosition)).isFavorite();
                topicId = ((CaseQuestionFragment) list.get(curPosition)).getQuestionTopicId(-1);
            }
        }

        // Stays disabled until onReceive handles the result, so a second tap cannot send another
        // request meanwhile.
        llFavourite.setEnabled(false);
        if(!currFavorite){
            QuestionManager.getInstance().addFavorite(practiceId,topicId);
        }else{
            QuestionManager.getInstance().cancelFavorite(practiceId,topicId);
        }
    }

    /**
     * Writes the favourite state into the current fragment, then shows the matching icon and
     * label. onReceive calls it with the server result, and page changes call it with the
     * fragment's own state.
     */
    private void changeFavoriteState(boolean isFavorite){
        if(list.get(curPosition) instanceof QuestionFragment) {
            ((QuestionFragment) list.get(curPosition)).setFavorite(isFavorite);
        }else if(list.get(curPosition) instanceof CaseQuestionFragment){
            ((CaseQuestionFragment) list.get(curPosition)).setFavorite(isFavorite);
        }

        if(isFavorite){
            ivFavourite.setImageResource(R.drawable.ic_favourite_select);
            tvFavourite.setText(getString(R.string.already_favourite));
        } else {
            ivFavourite.setImageResource(R.drawable.ic_favourite_normal);
            tvFavourite.setText(getString(R.string.favourite));
        }
    }

    /**
     * On leaving unsubmitted practice, saves progress with fullSyncPractice, sending the elapsed
     * seconds, the whole answer list as JSON and the current page, and flags answer and study
     * status for refresh. When exit tips are on, a dialog comes first: confirm keeps the tips and
     * the neutral button turns them off, and both save and close. With tips off, it saves and
     * closes at once.
     */
    private void showDlg() {
        if (AppContext.getInstance().commonSetting.getShowQuestionExitTips()) {
            AlertDialog dlg = new AlertDialog(this,0).setTitleText("提示");
            dlg.setCanceledOnTouchOutsidePanel(false);
            if (isReciteMode == 0) {
                dlg.setContentText(getString(R.string.exit_halfway_tips));
            } else {
                dlg.setContentText(getString(R.string.exit_halfway_tips_remember_mode));
            }
            dlg.setCancelable(true);
            dlg.setNeutralText(getString(R.string.no_longer_remind));
            dlg.setConfirmText(getString(R.string.continue_to_remind));
            dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {

                @Override
                public void onClick(AlertDialog dialog) {
                    //同步练习
                    QuestionManager.getInstance()
                            .fullSyncPractice(String.valueOf(practiceId), getAnswerTime(), JSON.toJSONString(answeredList),
                                    pager != null ? pager.getCurrentItem() : 0, 0);

                    // The refresh flags are set before the activity closes, whatever the outcome
                    // of the sync.
                    AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                    AppContext.getInstance().commonSetting.setShowQuestionExitTips(true);

                    dialog.dismiss();
                    finishActivity();
                }
            });
            dlg.showNeutralButton(true);
            dlg.setNeutralBackgroundRes(R.drawable.gray_button_background);
            dlg.setNeutralClickListener(new AlertDialog.OnClickListener() {

                @Override
                public void onClick(AlertDialog dialog) {
                    //同步练习
                    QuestionManager.getInstance()
                            .fullSyncPractice(String.valueOf(practiceId), getAnswerTime(), JSON.toJSONString(answeredList),
                                    pager != null ? pager.getCurrentItem() : 0, 0);
                    AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                    // The neutral button turns the tip off for later exits.
                    AppContext.getInstance().commonSetting.setShowQuestionExitTips(false);
                    dialog.dismiss();
                    finishActivity();
                }
            });
            dlg.show();
        } else {
            QuestionManager.getInstance()
                    .fullSyncPractice(String.valueOf(practiceId), getAnswerTime(), JSON.toJSONString(answeredList),
                            pager != null ? pager.getCurrentItem() : 0, 0);

            AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
            AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
            finishActivity();
        }

    }

    /**
     * Returns true only when every entry has a non-empty answer array, so an empty list counts as
     * all answered. An exception, for example from a null answer array, is reported and treated as
     * not all answered.
     */
    private boolean isAllAnswered(List<PracticeLocalItemModel> a) {
        try {
            PracticeLocalItemModel it;
            for (int i = 0; i < a.size(); i++) {
                it = a.get(i);
                if (it.getAnswer().length == 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        return false;
    }

    /**
     * Decides whether the answer at page pos must be sent. This happens only in fresh practice,
     * only when the page in lastSelectPage holds a question, and only when the practice id and
     * topic id are non-zero, the answer string is non-empty, and the entry differs from its
     * lastAnsweredList snapshot. Lookup failures are thrown to the caller.
     */
    private boolean needSyncAnswered(int pos) throws Exception {
        if (isAnalysisMode == -1 && isWrongMode == 0 && isFavoriteMode == 0) {
            // The type check uses lastSelectPage, not pos. On page changes the two are equal;
            // elsewhere pos is curPosition.
            if (adapter.getItem(lastSelectPage) instanceof QuestionFragment || adapter.getItem(lastSelectPage) instanceof CaseQuestionFragment) {
                int index = getAnsweredIndex(pos);
                int practiceId = getPracticeId(pos);
                int topicId = getTopicId(pos);
                // getUserAnsweredString turns the stored answer into the string sent to the
                // server; an empty result means there is nothing to sync.
                String answer = StringUtil.getUserAnsweredString(answeredList.get(index).getAnswer());
                if (practiceId != 0 && topicId != 0 && !TextUtils.isEmpty(answer)) {
                    // Unchanged answers are skipped, so revisiting a page without editing sends
                    // nothing.
                    if (!answeredList.get(index).equals(lastAnsweredList.get(index))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the answeredList slot for page pos: a question page reports its own index, and a case
     * page reports the index of sub-question lastCaseSelectPage. Any other page gives 0.
     */
    private int getAnsweredIndex(int pos) throws Exception {
        int index = 0;
        if (list.get(pos) instanceof QuestionFragment) {
            index = ((QuestionFragment) list.get(pos)).getAnsweredListIndex();
        } else if (list.get(pos) instanceof CaseQuestionFragment) {
            index = ((CaseQuestionFragment) list.get(pos)).getAnsweredListIndex(lastCaseSelectPage);
        }
        return index;
    }

    /**
     * In wrong and favorite sessions each question reports its practice id, and a case page
     * reports it for sub-question lastCaseSelectPage. Otherwise the session's practiceId is used
     * for every page.
     */
    private int getPracticeId(int pos) throws Exception {
        int practiceId = 0;
        if(isWrongMode == 1 || isFavoriteMode == 1){
            if (list.get(pos) instanceof QuestionFragment) {
                practiceId = ((QuestionFragment) list.get(pos)).getPracticeId();
            } else if (list.get(pos) instanceof CaseQuestionFragment) {
                practiceId = ((CaseQuestionFragment) list.get(pos)).getPracticeId(lastCaseSelectPage);
            }
        }else{
            practiceId = this.practiceId;
        }

        return practiceId;
    }

    /**
     * Topic id of the question at page pos, or of sub-question lastCaseSelectPage on a case page.
     * Other pages give 0, which makes needSyncAnswered skip them.
     */
    private int getTopicId(int pos) throws Exception {
        int topicId = 0;
        if (list.get(pos) instanceof QuestionFragment) {
            topicId = ((QuestionFragment) list.get(pos)).getQuestionTopicId();
        } else if (list.get(pos) instanceof CaseQuestionFragment) {
            topicId = ((CaseQuestionFragment) list.get(pos)).getQuestionTopicId(lastCaseSelectPage);
        }
        return topicId;
    }

    /**
     * Sends one question's answer and the elapsed time with syncPractice, then replaces that slot
     * of lastAnsweredList with a fresh clone of the current entry.
     */
    private void syncAnswered(int pos, HttpListener httpListener) throws Exception {
        int practiceId = getPracticeId(pos);
        int topicId = getTopicId(pos);
        int index = getAnsweredIndex(pos);
        String answer = StringUtil.getUserAnsweredString(answeredList.get(index).getAnswer());

        QuestionManager.getInstance().syncPractice(practiceId, topicId, answer, getAnswerTime(), httpListener);
        // The snapshot is replaced as soon as the request is issued, whatever its result, so
        // needSyncAnswered returns false for this question until the answer changes again.
        lastAnsweredList.remove(index);
        lastAnsweredList.add(index, answeredList.get(index).clone());
    }

    /**
     * Shown when the countdown reaches zero, unless the activity is already finishing. The dialog
     * cannot be cancelled. Confirming syncs the current page's changed answer, then submits from
     * either callback or after an exception.
     */
    public void showTimeOverDlg() {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog(this,0).setTitleText("时间到!");
            dialog.setContentText("系统将帮您自动提交试卷.");
            dialog.setConfirmText("确定");
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    try {
                        showLoading();
                        if (needSyncAnswered(curPosition)) {
                            syncAnswered(curPosition, new HttpListener() {

                                @Override
                                public void onSucceed(HttpResponse resp, RequestParams params) {
                                    submitPaper();
                                }

                                @Override
                                public void onFailure(int code, String t, RequestParams params) {
                                    submitPaper();
                                }
                            });
                        } else {
                            submitPaper();
                        }

                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        submitPaper();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks for confirmation before submitting with unanswered questions. Confirm syncs the current
     * page and then submits; the sync callbacks and the exception path are gated by isRequest, so
     * only the first of them submits. Cancel just closes the dialog.
     */
    private void showSubmitDlg() {
        AlertDialog dlg = new AlertDialog(this,0).setTitleText("温馨提示");
        dlg.setCanceledOnTouchOutsidePanel(false);
        dlg.setContentText("你还有题目没做完，确认交卷？");
        dlg.setCancelable(true);
        dlg.setCancelText("取消");
        dlg.setConfirmText("确定");
        dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                try {
                    showLoading();
                    if (needSyncAnswered(curPosition)) {
                        syncAnswered(curPosition, new HttpListener() {

                            @Override
                            public void onSucceed(HttpResponse resp, RequestParams params) {
                                if (isRequest) {
                                    isRequest = false;
                                    submitPaper();
                                }
                            }

                            @Override
                            public void onFailure(int code, String t, RequestParams params) {
                                if (isRequest) {
                                    isRequest = false;
                                    submitPaper();
                                }
                            }
                        });
                    } else {
                        submitPaper();
                    }

                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    if (isRequest) {
                        isRequest = false;
                        submitPaper();
                    }
                }
                dialog.dismiss();
            }
        });
        dlg.setCancelClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Submits the whole answer list as JSON with the elapsed time, through the chapter call when
     * isTestMode is 0 and the paper call otherwise, then flags study and answer status for
     * refresh. The screen stays open here; onReceive's submit branches close it.
     */
    private void submitPaper() {
        String answered = JSON.toJSONString(getAnsweredList());
        if (isTestMode == 0) {
            QuestionManager.getInstance().fullSubmitChapterPractice(practiceId, getAnswerTime(), answered);
        } else {
            QuestionManager.getInstance().fullSubmitPaperPractice(practiceId, getAnswerTime(), answered);
        }
        AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
        AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(true);
    }

    public ImageView getIvViewAnswer() {
        return ivViewAnswer;
    }

    public TextView getTvViewAnswer() {
        return tvViewAnswer;
    }

    /**
     * Closes the screen. It stops the countdown loop through isRunning, hides the wrong-book layer
     * and, when isAnalysisMode is 0, stores the chapter model or the paper model in userSetting
     * (chosen by isTestMode) before calling finish().
     */
    private void finishActivity() {
        isRunning = false;
        if (flWrong != null) {
            flWrong.setVisibility(View.GONE);
        }
        // Only the value 0 stores a model; fresh practice with -1 and the reports with other
        // values skip this step.
        if (isAnalysisMode == 0) {
            if (isTestMode == 0) {
                AppContext.getInstance().userSetting.setPracticeModel(model);
            } else {
                AppContext.getInstance().userSetting.setPaperModel(paperModel);
            }
        }
        finish();
    }

    public int[] getAnalysisVisableArray() {
        return analysisVisableArray;
    }

    /**
     * Returns elapsed seconds: total minutes times 60 minus the remaining countdown. With
     * totalTime 120 and 01:30:30 left, it gives 7200 - 3600 - 1800 - 30 = 1770. Untimed sessions
     * keep everything at 0 and get 0. The result is also stored in answerOverTime.
     */
    public int getAnswerTime() {
        answerOverTime = (int) (totalTime * 60 - hour * 3600 - min * 60 - sec);
        return answerOverTime;
    }

    /**
     * Asks the question in focus whether the user's answer is right. On a case page that is the
     * sub-question at lastCaseSelectPage, which must be a QuestionFragment; any other page must
     * itself be a QuestionFragment.
     */
    public boolean isUserCorrect(){
        if(list.get(curPosition) instanceof CaseQuestionFragment){
            return ((QuestionFragment)((CaseQuestionFragment)list.get(curPosition)).getList().get(lastCaseSelectPage)).isUserCorrect();
        }else{
            return ((QuestionFragment)list.get(curPosition)).isUserCorrect();
        }
    }

    /**
     * Called by case fragments when their inner pager moves to casePosition. After 100 ms it
     * updates the answer and favourite buttons for the new sub-question, syncs the answer of the
     * sub-question being left, and only then stores casePosition in lastCaseSelectPage.
     */
    CasePagerChangeListener casePagerChangerListener = new CasePagerChangeListener() {
        @Override
        public void setCaseIndex(final int casePosition) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (list.get(curPosition) instanceof CaseQuestionFragment) {
                            if (((CaseQuestionFragment) list.get(curPosition)).getList().get(casePosition) instanceof QuestionFragment) {
                                if (((QuestionFragment) ((CaseQuestionFragment) list.get(curPosition)).getList().get(casePosition)).getLlAnalysis().isShown()) {
                                    isShownAnswer = true;
                                    ivViewAnswer.setImageResource(R.drawable.ic_answer_close);
                                    tvViewAnswer.setText("关闭答案");
                                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                                } else {
                                    isShownAnswer = false;
                                    ivViewAnswer.setImageResource(R.drawable.ic_answer_examine);
                                    tvViewAnswer.setText("查看答案");
                                    tvViewAnswer.setTextColor(getResources().getColor(R.color.text_question_tab));
                                }
                            }
                            boolean currFavorite = ((CaseQuestionFragment) list.get(curPosition)).isFavorite();
                            changeFavoriteState(currFavorite);
                        }
                        // Runs before lastCaseSelectPage is updated, so the sync targets the
                        // sub-question the user just left. In the other order it would send the
                        // new sub-question's answer instead.
                        if (needSyncAnswered(curPosition)) {
                            syncAnswered(curPosition, null);
                        }
                        lastCaseSelectPage = casePosition;
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
            },100);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_exercise;
    }
}
