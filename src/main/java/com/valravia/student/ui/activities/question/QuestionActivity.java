/*
 * Shows the question-bank home page for the user's saved subject list: the statistics for the
 * chosen subject, a drop-down to switch subjects, and entry points to chapter practice, paper
 * practice, the wrong-question set and practice records. init reads the saved category, subject
 * list and position from user settings, then requests the homepage statistics. The statistics
 * return as the ACTION_GET_QUESTION_HOMEPAGE broadcast, and onReceive fills the views from it. The
 * paper-list request is routed back through the ACTION_GET_PAPER_LIST_MAIN broadcast to the same
 * onReceive. chosePos is shared by every handler as the index into userItemModels, so it has to
 * stay within that list's bounds.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.HomepageListAdapter;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.model.HomeIndexModel;
import com.valravia.student.ui.activities.question.model.PaperResultModel;
import com.valravia.student.ui.activities.question.views.CorrectRatioView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;

import java.util.List;

/**
 * 题库主页
 */
public class QuestionActivity extends BaseActivity {
    private HomepageListAdapter adapter; // 下拉的科目列表
    private TextView tvCategory;// 当前大类（例如：经济师）
    private TextView tvCurSubject;// 当前小类（例如：中级经济师）
    private TextView tvQuestionNum;// 题库题目数
    private TextView tvPaperNum;// 套卷数
    private TextView tvCorrect;// 正确率
    private LinearLayout llPulldown;// 当前小类（科目）所在的内容区域
    private LinearLayout llList;// 下拉列表（科目）
    private LinearLayout llMask;// 下拉完成以后的蒙层
    private LinearLayout llChapter;// 章节练习
    private LinearLayout llPaper;// 套卷练习
    private LinearLayout llGotoWrongSet;// 跳转错题集
    private LinearLayout llGotoPractice;// 跳转我的练习
    private ListView lvSubject;// 下拉科目列表
    private ImageView ivSubjectArrow;// 小类右侧向下图标
    private CorrectRatioView correctRatioView;// 自定义的正确率进度
    private List<CategoryUserItemModel> userItemModels;// 用户设定分类
    private String categoryString;// 大类名称（例如：经济师）
    private int chosePos;// 当前选择的条目位置
    /**
     * True while the subject drop-down is open. pullDownAnim, pullUpAnim and the menu handler keep
     * it in step with the arrow icon and the list visibility, and the header click reads it to
     * decide which way to toggle.
     */
    private boolean isShown = false;

    @Override
    protected void findViewById() {
        // Binds the views and wires every click handler, so it must run before init, which writes
        // into tvCategory, tvCurSubject and lvSubject.
        tvCategory = (TextView) findViewById(R.id.tv_category_show);
        tvCurSubject = (TextView) findViewById(R.id.tv_current_subject);
        tvQuestionNum = (TextView) findViewById(R.id.tv_question_num);
        tvPaperNum = (TextView) findViewById(R.id.tv_paper_num);
        //下拉
        llPulldown = (LinearLayout) findViewById(R.id.ll_main_top);
        lvSubject = (ListView) findViewById(R.id.lv_chose_subject);
        llMask = (LinearLayout) findViewById(R.id.ll_homepage_mask);
        llList = (LinearLayout) findViewById(R.id.ll_homepage_list);
        tvCorrect = (TextView) findViewById(R.id.tv_correct_ratio);
        llChapter = (LinearLayout) findViewById(R.id.ll_chapter_practice);
        ivSubjectArrow = (ImageView) findViewById(R.id.iv_homepage_subject_icon);
        correctRatioView = (CorrectRatioView) findViewById(R.id.cv_correct_ratio);
        llPaper = (LinearLayout) findViewById(R.id.ll_pager_test);
        llGotoWrongSet = (LinearLayout) findViewById(R.id.ll_goto_wrong_set);
        llGotoPractice = (LinearLayout) findViewById(R.id.ll_practice_record);

        // 隐藏下拉科目列表
        llMask.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);
        // 下拉当前小类
        llPulldown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShown) {
                    pullUpAnim();
                } else {
                    pullDownAnim();
                }
            }
        });
        // 下拉蒙层（收起下拉菜单）
        llMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullUpAnim();
            }
        });
        // 章节练习
        llChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject id and name are nested in a Bundle under the "chapter_info" extra.
                // Request code 1 makes onActivityResult reload the statistics when the chapter
                // list returns.
                Bundle bundle = new Bundle();
                // chosePos indexes userItemModels; init keeps it below the list size.
                int id = userItemModels.get(chosePos).getId();
                String name = userItemModels.get(chosePos).getName();
                bundle.putString("number", String.valueOf(id));
                bundle.putString("name", name);
                Intent intent = new Intent(QuestionActivity.this, ChapterListActivity.class);
                intent.putExtra("chapter_info", bundle);
                startActivityForResult(intent, 1);
            }
        });
        // 套卷练习
        llPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paper list comes back as "ACTION_GET_PAPER_LIST_MAIN", whose branch of
                // onReceive decides between the paper list and the purchase screen.
                QuestionApi.getPaperList(String.valueOf(userItemModels.get(chosePos).getId()), 0, new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse response, RequestParams params) {
                        // Success puts the parsed PaperResultModel under "model" with code
                        // 1048580, and failure puts the message under "message" with code 1048581.
                        // onReceive reads these same keys back.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", (PaperResultModel) response.getResult(PaperResultModel.class));
                        AppContext.getBroadcast().sendBroadcast("ACTION_GET_PAPER_LIST_MAIN", 1048580, bundle);
                    }

                    @Override
                    public void onFailure(int code, String message, RequestParams params) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", message);
                        AppContext.getBroadcast().sendBroadcast("ACTION_GET_PAPER_LIST_MAIN", 1048581, bundle);
                    }
                });
                // Called after the request is issued. onReceive hides the indicator for any
                // broadcast it receives.
                showLoading();
            }
        });
        // 跳转错题集
        llGotoWrongSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(QuestionActivity.this, WrongQuestionSetActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 跳转我的练习
        llGotoPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the minor id saved in user settings by init or onItemClick rather than
                // reading userItemModels, so it follows the last persisted choice.
                bundle.putString("id", AppContext.getInstance().userSetting.getQuestionCurMinorId());
                Intent intent = new Intent(QuestionActivity.this, PracticeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Persists both the position and the subject id, so the next init and the
                // practice-record button see the new choice.
                chosePos = position;
                AppContext.getInstance().userSetting.setQuestionMainCurrentSubject(chosePos);//记录当前小类选择的条目
                AppContext.getInstance().userSetting.setQuestionCurMinorId
                        (String.valueOf(userItemModels.get(chosePos).getId()));//记录当前的MINOR_ID
                runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        tvCurSubject.setText(userItemModels.get(chosePos).getName());//展示当前科目的名字
                    }
                }));
                // The adapter keeps its own copy of the selected position, so it is updated before
                // the redraw.
                adapter.setChosePos(chosePos);
                adapter.notifyDataSetChanged();
                //获取当前科目的基本信息
                QuestionManager.getInstance().getHomepageData(String.valueOf(userItemModels.get(chosePos).getId()));
                showLoading();
                pullUpAnim();// 选择科目回收列表
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("考密题库");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(0, 0, "更换科目", 1, true);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Item 0 is the only item created in onCreateOptionsMenu. The drop-down state is
                // reset, the category chooser opens, and this activity finishes, so the home page
                // is rebuilt when the user comes back.
                if (item.getItemId() == 0) {
                    isShown = false;
                    ivSubjectArrow.setImageResource(R.drawable.ic_expansion);
                    llList.setVisibility(View.GONE);
                    llMask.setVisibility(View.GONE);
                    Intent intent = new Intent(QuestionActivity.this, ChoseCategoryActivity.class);
                    startActivity(intent);
                    finish();
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        // The saved position and list come from user settings; a missing or empty list opens the
        // category chooser instead, and an out-of-range position falls back to the first subject.
        chosePos = AppContext.getInstance().userSetting.getQuestionMainCurrentSubject();
        // These three settings together describe the user's setup: the category label, the subject
        // list, and which subject is current.
        categoryString = AppContext.getInstance().userSetting.getQuestionMainCategory();
        userItemModels = AppContext.getInstance().userSetting.getQuestionMainUserCategory();
        if (null == userItemModels || userItemModels.isEmpty()) {
            startActivity(new Intent(QuestionActivity.this, ChoseCategoryActivity.class));
            finish();
            return;
        }
        // For example, a saved position of 3 with a two-item list becomes 0, and that 0 is written
        // back so later launches start from a valid index.
        if (chosePos < 0 || chosePos >= userItemModels.size()) {
            chosePos = 0;
            AppContext.getInstance().userSetting.setQuestionMainCurrentSubject(chosePos);
        }
        if (null != userItemModels && chosePos < userItemModels.size()) {
            // Stores the current subject id, which the practice-record button reads later.
            AppContext.getInstance().userSetting.setQuestionCurMinorId(String.valueOf(userItemModels.get(chosePos).getId()));
        }
        tvCategory.setText(categoryString);
        tvCurSubject.setText(userItemModels.get(chosePos).getName());
        // The adapter receives the starting position. onItemClick moves it later through
        // setChosePos.
        adapter = new HomepageListAdapter(this, userItemModels, chosePos);
        lvSubject.setAdapter(adapter);
        lvSubject.setDividerHeight(0);

        // Starts the first statistics load. The loading indicator stays up until a broadcast
        // reaches onReceive.
        int id = userItemModels.get(chosePos).getId();
        QuestionManager.getInstance().getHomepageData(String.valueOf(id));
        showLoading();
    }

    private void pullDownAnim() {
        isShown = true;
        ivSubjectArrow.setImageResource(R.drawable.ic_collapse);
        // Slides the list from one of its own heights above its position (-1f in Y) down to its
        // place over 300 ms. The list is made visible before the animation starts so the slide can
        // be seen.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        llList.setAnimation(anim);
        llList.setVisibility(View.VISIBLE);
        llList.startAnimation(anim);
        llMask.setVisibility(View.VISIBLE);
    }

    private void pullUpAnim() {
        isShown = false;
        ivSubjectArrow.setImageResource(R.drawable.ic_expansion);
        // The reverse slide: from 0 up to -1f of its own height, over 200 ms. The list and the
        // mask are then set to GONE.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f);
        anim.setDuration(200);
        llList.setAnimation(anim);
        llList.startAnimation(anim);
        llList.setVisibility(View.GONE);
        llMask.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the statistics whatever the request or result code is. In the code shown, only
        // the chapter list is started for a result.
        super.onActivityResult(requestCode, resultCode, data);
        showLoading();
        int id = userItemModels.get(chosePos).getId();
        QuestionManager.getInstance().getHomepageData(String.valueOf(id));
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("ACTION_GET_QUESTION_HOMEPAGE");
        filter.addAction("ACTION_GET_PAPER_LIST_MAIN");
    }

    @Override
    public void onReceive(String action, final int resultCode, Bundle bundle) {
        super.onReceive(action, resultCode, bundle);
        // Runs for every received action, so any reply, success or failure, removes the loading
        // indicator.
        hideLoading();
        // Code 1048580 carries a HomeIndexModel under "model". If the model is null, the view is
        // left unchanged.
        if ("ACTION_GET_QUESTION_HOMEPAGE".equals(action)
                && 1048580 == resultCode) {
            final HomeIndexModel model = (HomeIndexModel) bundle.getSerializable("model");
            if (null != model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvQuestionNum.setText(model.getTopic_amount() + "");
                        tvCorrect.setText(model.getRight_rate() + "%");
                        tvPaperNum.setText(model.getPaper_amount() + "");
                        // setRatio only stores the ratio, so invalidate is called to redraw the
                        // custom view with the new value.
                        correctRatioView.setRatio(Integer.valueOf(model.getRight_rate()));
                        correctRatioView.invalidate();
                    }
                });
            }
        }
        if ("ACTION_GET_QUESTION_HOMEPAGE".equals(action)
                && 1048581 == resultCode) {
            // Pairs with 1048581, which carries the failure text under "message". A String is read
            // here through getSerializable.
            String message = (String) bundle.getSerializable("message");
            ToastUtils.showShortToast(this, message);
        }
        // Only the 1048580 paper-list reply is handled here. A 1048581 paper-list reply does
        // nothing beyond hiding the loading indicator above.
        if ("ACTION_GET_PAPER_LIST_MAIN".equals(action) &&
                1048580 == resultCode) {
            PaperResultModel paperModel = (PaperResultModel) bundle.getSerializable("model");
            if (null != paperModel) {
                // A purchased subject goes straight to paper selection with MINORID only.
                // Otherwise the purchase screen receives both MAJORID and MINORID of the current
                // subject.
                if (paperModel.isHas_purchased()) {
                    Bundle paperBundle = new Bundle();
                    paperBundle.putString("MINORID", String.valueOf(userItemModels.get(chosePos).getId()));
                    Intent intent = new Intent(this, ChoosePaperActivity.class);
                    intent.putExtras(paperBundle);
                    startActivity(intent);
                } else {
                    Bundle paperBundle = new Bundle();
                    paperBundle.putString("MAJORID", String.valueOf(userItemModels.get(chosePos).
                            getMajor_category_id()));
                    paperBundle.putString("MINORID", String.valueOf(userItemModels.get(chosePos).getId()));
                    Intent intent = new Intent(this, BuySubjectActivity.class);
                    intent.putExtras(paperBundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initBundleExtra() {
    }
}
