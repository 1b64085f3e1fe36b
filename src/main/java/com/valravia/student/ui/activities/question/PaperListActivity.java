/*
 * Lists practice materials for one paper type and opens a chosen practice either as a new exercise
 * or as its report. The screen never fetches data directly: refreshData asks QuestionManager for
 * the purchase status and the material list, and each reply comes back through onReceive under one
 * of the action names registered in setBroadcastFilter. A create or redo reply leads to a detail
 * request, chapter or paper by paperType, whose reply then opens an exercise or report screen. The
 * fields paperType and mode are shared by every request, title and launch bundle. Flags and answer
 * lists in AppContext's userSetting carry state to and from other screens.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.QuestionBuyModel;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.NewPaperListAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.BorderModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.MaterialModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.PracticeModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.student.ui.viewsupport.PaperModeLayout;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in paperType, fixed at launch, and mode, which the mode header can change at
 * any time.
 */
public class PaperListActivity extends BaseActivity {

    private static final String TAG = PaperListActivity.class.getSimpleName();

    private ImageView backIv;
    private TextView titleTv;
    private TextView subTitleTv;

    private ListView paperLv;
    private NewPaperListAdapter paperListAdapter;
    private PtrFrameLayout ptrFrameLayout;
    private PaperModeLayout modeView;
    private RelativeLayout emptyRl;

    /**
     * 试卷类型，传递给Activity
     */
    private int paperType;

    /**
     * 试卷模式--other下
     */
    private int mode;

    /**
     * Set only by a list reply with the matching success status and a non-null model, so it holds
     * the last list that was shown.
     */
    private MaterialModel materialModel;

    /**
     * Handles only the back icon; clicks from any other view fall through and return null.
     */
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            if (v.getId() == R.id.activity_paper_list_iv_back) {
                onBackPressed();
            }
            return null;
        }
    });

    @Override
    protected void initBundleExtra() {
        // With no extras at all, paperType and mode keep their int default of 0. A missing key
        // gives type 1 and so mode 2. For example, PAPER_TYPE 4 gives mode 1.
        if (this.getIntent().getExtras() != null) {
            this.paperType = this.getIntent().getExtras()
                    .getInt("PAPER_TYPE", 1);
            if (this.paperType != 1) {
                //other模式
                this.mode = 1;
            } else {
                //章节模式
                this.mode = 2;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_list;
    }

    @Override
    protected void findViewById() {
        // Wires views, pull-to-refresh, the mode header and the list. It reads mode as it stands
        // when this runs.
        backIv = findViewById(R.id.activity_paper_list_iv_back);
        titleTv = findViewById(R.id.activity_paper_list_tv_title);
        subTitleTv = findViewById(R.id.activity_paper_list_tv_subtitle);
        paperLv = findViewById(R.id.activity_paper_list_lv);
        emptyRl = findViewById(R.id.activity_paper_list_rl_empty_view);
        ptrFrameLayout = findViewById(R.id.activity_paper_list_ptr_fl);

        // The classic header is both the header view and a UI handler, so it gets the pull and
        // refresh callbacks it draws.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull only starts a refresh. The spinner is stopped in the material-list reply through
        // refreshComplete.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PaperListActivity.this.refreshData();
            }
        });

        // The mode header is added as a list header view, so the ListView counts it as row 0.
        modeView = new PaperModeLayout(this);
        modeView.setMode(mode);
        modeView.setChangeModeListener(new PaperModeLayout.ChangeModeListener() {
            @Override
            public void onModeChanged(int mode) {
                // Stores the new mode before refreshing, so the list request and later titles and
                // launch bundles use it.
                PaperListActivity.this.mode = mode;
                PaperListActivity.this.showLoading();
                PaperListActivity.this.refreshData();
            }
        });
        paperLv.addHeaderView(modeView);

        paperListAdapter = new NewPaperListAdapter(this);
        paperLv.setAdapter(paperListAdapter);
        // Switches the title pair while scrolling, using the pixel offset of the first visible
        // child.
        paperLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children, as before the first layout, the title is left as it is.
                if (view.getChildAt(0) != null) {
                    int top = view.getChildAt(0).getTop();
                    // The first layout is kept while row 0, the mode header, is visible and
                    // scrolled up no more than 90 pixels. For example, top -50 keeps it and top
                    // -120 switches.
                    if (firstVisibleItem == 0 && top >= -90) {
                        PaperListActivity.this.initTitle(true);
                    } else {
                        PaperListActivity.this.initTitle(false);
                    }
                }

            }
        });
        backIv.setOnClickListener(baseClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navabar) {
        navabar.hide();
        this.initTitle(true);
    }

    /**
     * The true layout shows a title for the paper type over the category name. The false layout
     * shows the category name over the current mode.
     */
    private void initTitle(boolean isScrollBack) {
        String category = "";
        // The category is the name of the first entry in the user's main category list. Any
        // exception thrown here, such as from an empty list or a failed cast, is reported to
        // Bugly, and category stays empty.
        try {
            category = ((CategoryUserItemModel) AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0)).getName();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        if (isScrollBack) {
            // Only paper types 1, 3, 4 and 5 have a title; any other type leaves titleTv
            // unchanged.
            switch (this.paperType) {
                case 1:
                    titleTv.setText(getString(R.string.chapter_exercise));
                    break;
                case 4:
                    titleTv.setText(getString(R.string.simulation_paper));
                    break;
                case 5:
                    titleTv.setText(getString(R.string.guess_question));
                    break;
                case 3:
                    titleTv.setText(getString(R.string.previous_question));
                    break;
                default:
                    break;
            }
            subTitleTv.setText(category);
        } else {
            titleTv.setText(category);
            // Only modes 1, 2 and 3 have a subtitle; any other value leaves subTitleTv unchanged.
            switch (mode) {
                case 2:
                    subTitleTv.setText(getString(R.string.practice_mode));
                    break;
                case 1:
                    subTitleTv.setText(getString(R.string.test_mode));
                    break;
                case 3:
                    subTitleTv.setText(getString(R.string.remember_mode));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.showLoading();
        this.refreshData();
    }

    @Override
    protected void onResume() {
        // Each flag starts its own refresh. Both flags are cleared only inside the material-list
        // reply handler.
        super.onResume();
        //判断是否需要刷新状态
        if (AppContext.getInstance().userSetting.getNeedUpdatePayStatus()) {
            this.showLoading();
            this.refreshData();
        }
        //判断是否需要刷新状态
        if (AppContext.getInstance().userSetting.getNeedUpdateAnswerStatus()) {
            this.showLoading();
            this.refreshData();
        }
    }

    // 注册广播
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // These names must match the strings compared in onReceive.
        filter.addAction("ACTION_GET_MATERIAL_LIST");
        filter.addAction("ACTION_CREATE_MATERIAL_PRACTICE");
        filter.addAction("ACTION_REDO_PAPER");
        filter.addAction("ACTION_GET_PRACTICE_DETAIL_CHAPTER");
        filter.addAction("ACTION_GET_PRACTICE_DETAIL_PAPER");
        filter.addAction("ACTION_GET_QUESTION_MY_BUY");
    }

    @Override
    public void onReceive(String action, int status, Bundle data) {
        super.onReceive(action, status, data);

        // 获取材料练习列表
        if ("ACTION_GET_MATERIAL_LIST".equals(action)) {
            // Loading and pull-to-refresh end on every list reply, whether it succeeds or fails.
            this.hideLoading();
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }
            // Only status 1048580 reads the model. Any other status shows the bundle's "message"
            // string.
            if (1048580 == status) {
                this.materialModel = (MaterialModel) data.getSerializable("model");
                if (materialModel == null) {
                    ToastUtils.showShortToast(PaperListActivity.this, getString(R.string.system_error_try_again));
                    // This return also skips the flag clearing below, so both update flags stay
                    // set after a null model.
                    return;
                }
                // The header and the adapter get the same model and mode, so they stay in step.
                modeView.setData(materialModel, mode);
                paperListAdapter.setData(materialModel, mode);
                // The adapter count includes the header row. For example, the header alone gives 1
                // and adds no footer, while the header plus 3 items gives 4 and adds one footer.
                // The footer-count check keeps later refreshes from adding a second one.
                if (paperLv.getAdapter().getCount() > 1 && paperLv.getFooterViewsCount() == 0) {
                    View footView = LayoutInflater.from(this).inflate(R.layout.layout_paper_mode_footer, null);
                    paperLv.addFooterView(footView);
                }
                // A null or empty material list shows the empty view, even though the header stays
                // in the list.
                if (materialModel.getList() != null && materialModel.getList().size() != 0) {
                    emptyRl.setVisibility(View.GONE);
                } else {
                    emptyRl.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
            //判断是否需要刷新状态
            if (AppContext.getInstance().userSetting.getNeedUpdatePayStatus()) {
                AppContext.getInstance().userSetting.setNeedUpdatePayStatus(false);
            }
            //判断是否需要刷新状态
            if (AppContext.getInstance().userSetting.getNeedUpdateAnswerStatus()) {
                AppContext.getInstance().userSetting.setNeedUpdateAnswerStatus(false);
            }
        }

        //创建材料练习
        if ("ACTION_CREATE_MATERIAL_PRACTICE".equals(action)) {
            // On success with a model, loading stays up while the detail is requested. The detail
            // reply then hides it. Failure paths hide it at once.
            if (1048580 == status) {
                PracticeModel model = (PracticeModel) data.getSerializable("model");
                if (model != null) {
                    // Type 1 fetches chapter detail; every other type fetches paper detail. The
                    // reply arrives under the matching detail action.
                    if (paperType == 1) {
                        //章节练习
                        QuestionManager.getInstance().getPracticeDetailChapter(String.valueOf(model.getPracticeId()));
                    } else {
                        //试卷练习
                        QuestionManager.getInstance().getPracticeDetailPaper(String.valueOf(model.getPracticeId()));
                    }
                } else {
                    this.hideLoading();
                    ToastUtils.showShortToast(PaperListActivity.this, getString(R.string.system_error_try_again));
                }
            } else {
                this.hideLoading();
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
        // A redo reply is routed exactly as a create reply: by the returned practice id, to the
        // detail request picked by paperType.
        if ("ACTION_REDO_PAPER".equals(action)) {
            //重做试卷
            if (1048580 == status) {
                PracticeModel model = (PracticeModel) data.getSerializable("model");
                if (model != null) {
                    if (this.paperType == 1) {
                        QuestionManager.getInstance().getPracticeDetailChapter(String.valueOf(model.getPracticeId()));
                    } else {
                        QuestionManager.getInstance().getPracticeDetailPaper(String.valueOf(model.getPracticeId()));
                    }
                } else {
                    this.hideLoading();
                    ToastUtils.showShortToast(PaperListActivity.this, getString(R.string.system_error_try_again));
                }
            } else {
                this.hideLoading();
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
        // Opens the chapter practice only on the success status. Loading is hidden either way.
        if ("ACTION_GET_PRACTICE_DETAIL_CHAPTER".equals(action)) {
            this.hideLoading();
            if (1048580 == status) {
                intoChapterPractice(data);
            } else {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
        // Same as the chapter branch, but opens the paper practice.
        if ("ACTION_GET_PRACTICE_DETAIL_PAPER".equals(action)) {
            this.hideLoading();
            if (1048580 == status) {
                intoPaperPractice(data);
            } else {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
        // Only stores whether the purchase has expired. It does not touch loading or the list.
        if ("ACTION_GET_QUESTION_MY_BUY".equals(action)) {
            if (1048580 == status) {
                QuestionBuyModel buyModel = (QuestionBuyModel) data.getSerializable("model");
                if (buyModel != null) {
                    AppContext.getInstance().userSetting.setPaperIsExpired(buyModel.is_expired());
                }
            } else {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
    }

    //进入章节练习
    private void intoChapterPractice(Bundle data) {
        // Status 1 opens the report, after storing the previous answers for it. Any other status
        // opens the exercise screen to continue the practice. A null model does nothing.
        QuestionListModel model = (QuestionListModel) data.getSerializable("model");
        if (model != null) {
            //判断答题情况
            if (model.getStatus() == 1) {
                //已提交
                List<PracticeLocalItemModel> list = new ArrayList<>();
                // One local answer is built per question. Type 4 entries expand to one per
                // sub-topic, each tagged with the parent's id. For example, [type 1, type 4 with 3
                // sub-topics] gives 4 answers, and the last 3 share one topic id.
                for (int i = 0; i < model.getList().length; i++) {
                    if (model.getList()[i].getType() == 4) {
                        for (int j = 0; j < model.getList()[i].getTopic_list().length; j++) {
                            PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                            itemModel.setTopic_id(model.getList()[i].getId());
                            itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getTopic_list()[j].getAnswer()));
                            list.add(itemModel);
                        }
                    } else {
                        PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
                        itemModel.setTopic_id(model.getList()[i].getId());
                        itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getAnswer()));
                        list.add(itemModel);
                    }
                }
                // The report screen gets the answers through userSetting; only the model, ORIGIN 1
                // and the name go in the bundle.
                AppContext.getInstance().userSetting.setUserAnswers(list);
                Bundle reportBundle = new Bundle();
                reportBundle.putSerializable("model", model);
                reportBundle.putInt("ORIGIN", 1);
                reportBundle.putString("CSNAME", model.getPractice_name());
                Intent IntoReport = new Intent(this, PracticeReportActivity.class);
                IntoReport.putExtras(reportBundle);
                startActivity(IntoReport);
            } else {
                //未提交
                Bundle bundle = new Bundle();
                bundle.putInt("practice_id", model.getId());
                bundle.putInt("ISANALYSISMODE", -1);
                //非考试模式
                bundle.putInt("TESTMODE", 0);
                //设置章节模式
                bundle.putInt("CHAPTERMODE", (model.getMode() == 1) ? 3 : 1);
                bundle.putInt("ISWRONGMODE", 0);
                // The recite flag is set only when the screen's mode is 3. Otherwise the key is
                // absent from the bundle.
                if (mode == 3) {
                    //判断章节练习模式
                    bundle.putInt("ISRECITEMODE", 1);
                }
                bundle.putInt("total", model.getTopic_amount());
                bundle.putInt("type", model.getType());
                //设置title
                String title = model.getPractice_name();
                String subTitle = "";
                // Given "Unit《Law》", subTitle is "Unit" and title is "Law". A name with only one
                // of the marks is kept whole.
                if (title.contains("《") && title.contains("》")) {
                    int first = title.indexOf("《");
                    int last = title.indexOf("》");
                    subTitle = title.substring(0, first);
                    title = title.substring(first + 1, last);

                }
                // Both values are divided by 60. ANSWER_TIME is the total minus the time already
                // used. For example, total 1800 and answer 600 give 30.0 and 20.0.
                bundle.putFloat("TOTAL_TIME", (float) (model.getTotal_time() / 60.0));
                bundle.putFloat("ANSWER_TIME", (float) ((model.getTotal_time() - model.getAnswer_time()) / 60.0));
                bundle.putString("CSNAME", title);
                bundle.putString("SUBJECTNAME", subTitle);
                bundle.putInt("PAPER_TYPE", this.paperType);
                bundle.putSerializable("question_list_model", model);
                Intent intent = new Intent(this, QuestionExerciseActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }
    }

    //进入试卷练习
    private void intoPaperPractice(Bundle data) {
        // Mirrors the chapter flow, but a submitted paper also stores one BorderModel per group,
        // in group order, next to the flat answer list.
        TestPaperModel model = (TestPaperModel) data.getSerializable("model");
        if (model != null) {
            //判断答题情况
            if (model.getStatus() == 1) {
                //已提交
                List<BorderModel> borderList = new ArrayList<>();
                List<PracticeLocalItemModel> allAnswerList = new ArrayList<>();
                for (int i = 0; i < model.getGroup_list().length; i++) {
                    // The group matching this name counts every sub-topic of every topic. For
                    // example, 2 topics with 2 sub-topics each give 4.
                    if (model.getGroup_list()[i].getName().equals("案例题")) {
                        //解决案例题
                        int size = 0;
                        for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
                            for (int k = 0; k < model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                                size++;
                            }
                        }
                        BorderModel borderModel = new BorderModel();
                        borderModel.setNumber(size);
                        borderList.add(borderModel);
                    } else {
                        int size = 0;
                        // Other groups count one per topic, or its sub-topics when the topic is
                        // type 4, as its answers below do.
                        for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
                            //案例题
                            if (model.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                                size += model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
                            } else {
                                size++;
                            }
                        }
                        BorderModel borderModel = new BorderModel();
                        borderModel.setNumber(size);
                        borderList.add(borderModel);
                    }

                    // Answers are added per sub-topic for type 4 topics and once for other topics,
                    // regardless of the group name.
                    for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
                        //案例题
                        if (model.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
                            // Unlike the chapter flow, these answers carry no topic id; only their
                            // order ties them to the borders.
                            for (int k = 0; k < model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
                                PracticeLocalItemModel localItemModel = new PracticeLocalItemModel();
                                localItemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getAnswer()));
                                allAnswerList.add(localItemModel);
                            }

                        } else {
                            PracticeLocalItemModel localItemModel = new PracticeLocalItemModel();
                            localItemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getGroup_list()[i].getTopic_list()[j].getAnswer()));
                            allAnswerList.add(localItemModel);
                        }
                    }
                }
                // The border numbers and the answer list are built from the same topics, so the
                // border sizes add up to the answer count.
                AppContext.getInstance().userSetting.setUserAnswers(allAnswerList);
                AppContext.getInstance().userSetting.setQuestionTestBroders(borderList);
                Bundle reportBundle = new Bundle();
                reportBundle.putSerializable("model", model);
                reportBundle.putString("CSNAME", model.getPractice_name());
                reportBundle.putInt("ORIGIN", 1);
                Intent IntoReport = new Intent(this, PaperReportActivity.class);
                IntoReport.putExtras(reportBundle);
                startActivity(IntoReport);
            } else {
                //未提交
                Bundle bundle = new Bundle();
                // Unlike the chapter flow, the whole model goes under "model", and no total, type
                // or subject name is passed.
                bundle.putSerializable("model", model);
                //试卷
                bundle.putInt("CHAPTERMODE", 0);
                // In the paper flow the model's mode sets TESTMODE, where model mode 1 gives 3 and
                // any other value gives 1. CHAPTERMODE stays 0.
                bundle.putInt("TESTMODE", (model.getMode() == 1) ? 3 : 1);
                bundle.putInt("ISANALYSISMODE", -1);
                //判断章节练习模式
                if (mode == 3) {
                    bundle.putInt("ISRECITEMODE", 1);
                }
                bundle.putFloat("TOTAL_TIME", (float) (model.getTotal_time() / 60.0));
                bundle.putFloat("ANSWER_TIME", (float) ((model.getTotal_time() - model.getAnswer_time()) / 60.0));
                // The paper id is a string here. Integer.parseInt throws NumberFormatException
                // unless it is a plain decimal integer.
                bundle.putInt("practice_id", Integer.parseInt(model.getId()));
                bundle.putString("CSNAME", model.getPractice_name());
                bundle.putInt("PAPER_TYPE", this.paperType);
                Intent intent = new Intent(this, QuestionExerciseActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Sends two separate requests. The purchase reply only updates the expired flag, and the list
     * reply redraws the screen.
     */
    private void refreshData() {
        QuestionManager.getInstance().getQuestionMyBuy(-1);
        QuestionManager.getInstance().getMaterialList(this.mode, this.paperType);
    }

    public int getPaperType() {
        return paperType;
    }

    /**
     * Returns the current mode, which follows changes made in the header, not only the value set
     * at launch.
     */
    public int getMode() {
        return mode;
    }
}
