/*
 * Shows a question-bank home tab: the chosen major category, a drop-down list of its subjects, and
 * question count, paper count and correct rate for the selected subject, plus entries that open
 * chapter practice, knowledge lists, wrong-question sets and practice records. Data arrives
 * through broadcasts. init either rebuilds the screen from stored user settings through initDatas,
 * or asks QuestionManager for the user's category list. onReceive then stores that list, reruns
 * initDatas and fills in the statistics when homepage data comes back. chosePos and userItemModels
 * are shared by the click handlers, which index the list and so rely on initDatas having filled
 * it.
 */
package com.valravia.student.ui.activities.tab;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.question.BuySubjectActivity;
import com.valravia.student.ui.activities.question.ChapterListActivity;
import com.valravia.student.ui.activities.question.ChoosePaperActivity;
import com.valravia.student.ui.activities.question.ChoseCategoryActivity;
import com.valravia.student.ui.activities.question.PracticeActivity;
import com.valravia.student.ui.activities.question.WrongQuestionSetActivity;
import com.valravia.student.ui.activities.question.adapter.HomepageListAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.CategoryUserModel;
import com.valravia.student.model.HomeIndexModel;
import com.valravia.student.ui.activities.question.model.PaperResultModel;
import com.valravia.student.ui.activities.question.views.CorrectRatioView;
import com.valravia.student.ui.activities.question.views.KnowledgeListActivity;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QuestionTabFragment extends TabBaseFragment {

    private TextView tvQuestionNum, tvPaperNum, tvCategory, tvCurSubject, tvCorrect;

    /**
     * llList holds the subject drop-down and llMask is the overlay shown with it; both are hidden
     * at start, by the menu handler and by pullUpAnim, and shown only by pullDownAnim.
     */
    private LinearLayout llPulldown, llMask, llList, llChapter, llPaper, llGotoWrongSet, llGotoPractice, llKonwledge;

    private EmptyView emptyView;

    // 拖动条
    private ListView lvSubject;

    // 正确率
    private CorrectRatioView correctRatioView;
    // 切换按钮
    private ImageView ivSubjectArrow;

    // 列表是否展开
    private boolean isShown = false;

    /**
     * Request code given to startActivityForResult when ChapterListActivity is opened from the
     * chapter entry.
     */
    private static int CHOSE_CATEGORY_RESULT = 1;

    // 当前选中的细分科目位置
    private int chosePos;

    /**
     * Major category name read from user settings in initDatas and shown in tvCategory.
     */
    private String categoryString;

    /**
     * Subjects of the chosen category, read from user settings; it stays null until initDatas
     * finds a stored list.
     */
    private List<CategoryUserItemModel> userItemModels;

    /**
     * Built in initDatas; the subject item click tells it which row is now selected.
     */
    private HomepageListAdapter adapter;

    /**
     * Lets an empty category list reply open ChoseCategoryActivity at most once for this fragment
     * instance.
     */
    private Boolean  isRuequest= true;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                           View mainView, Bundle savedInstanceState) {
        // Only the views are wired here; data loading starts in init.
        initViews(mainView);
    }

    @Override
    public void initTitle(NavBarLayout titleBarView) {
        super.initTitle(titleBarView);
        titleBarView.setTitle("考密题库");
        // Adds a single menu item with id 0 that lets the user change subjects.
        titleBarView.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // 创建item
                menu.addItem(0, 0, "更换科目", 1,
                        true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                int id = item.getItemId();
                // Closes the drop-down by setting state and visibility directly, with no
                // animation, so the list is not left open behind the category chooser.
                if (id == 0) {
                    isShown = false;
                    ivSubjectArrow.setImageResource(R.drawable.ic_expansion);
                    llList.setVisibility(View.GONE);
                    llMask.setVisibility(View.GONE);

                    Intent intent = new Intent(getActivity(),
                            ChoseCategoryActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void initViews(View view) {
        tvCategory = (TextView) view.findViewById(R.id.tv_category_show);
        tvCurSubject = (TextView) view.findViewById(R.id.tv_current_subject);
        tvQuestionNum = (TextView) view.findViewById(R.id.tv_question_num);
        tvPaperNum = (TextView) view.findViewById(R.id.tv_paper_num);
        llPulldown = (LinearLayout) view.findViewById(R.id.ll_main_top);
        lvSubject = (ListView) view.findViewById(R.id.lv_chose_subject);
        llMask = (LinearLayout) view.findViewById(R.id.ll_homepage_mask);
        llList = (LinearLayout) view.findViewById(R.id.ll_homepage_list);
        tvCorrect = (TextView) view.findViewById(R.id.tv_correct_ratio);
        llChapter = (LinearLayout) view.findViewById(R.id.ll_chapter_practice);
        ivSubjectArrow = (ImageView) view.findViewById(R.id.iv_homepage_subject_icon);
        correctRatioView = (CorrectRatioView) view.findViewById(R.id.cv_correct_ratio);
        llPaper = (LinearLayout) view.findViewById(R.id.ll_pager_test);
        llGotoWrongSet = (LinearLayout) view.findViewById(R.id.ll_goto_wrong_set);
        llGotoPractice = (LinearLayout) view.findViewById(R.id.ll_practice_record);
        llKonwledge = (LinearLayout) view.findViewById(R.id.ll_question_knowledge);
        emptyView = (EmptyView) view.findViewById(R.id.layout_empty_view);
        emptyView.hide();

        llMask.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);

        llKonwledge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
                // Passes the selected index and subject name; this handler needs userItemModels
                // non-null and chosePos in range, which holds only once initDatas has passed its
                // guard.
                intent.putExtra("chosePos", chosePos);
                intent.putExtra("title", userItemModels.get(chosePos).getName());
                startActivity(intent);
            }
        });

        // 控制拖动条
        llPulldown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown picks the direction, so one tap opens the list and the next closes it.
                if (isShown) {
                    pullUpAnim();
                } else {
                    pullDownAnim();
                }
            }
        });

        // 遮盖层
        llMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pullUpAnim();
            }
        });

        llChapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The subject id travels as the string "number" inside a nested bundle under the
                // key "chapter_info".
                int id = userItemModels.get(chosePos).getId();
                String name = userItemModels.get(chosePos).getName();
                bundle.putString("number", String.valueOf(id));
                bundle.putString("name", name);
                Intent intent = new Intent(getActivity(), ChapterListActivity.class);
                intent.putExtra("chapter_info", bundle);
                startActivityForResult(intent, CHOSE_CATEGORY_RESULT);
            }
        });

        /**
         * 组卷练习
         */
        llPaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userItemModels.get(chosePos)
                        .getId();

                // Shows the loading indicator; onReceive hides it as soon as it gets any
                // broadcast.
                showLoading();
            }
        });

        /**
         * 全部错题（错题集）
         */
        llGotoWrongSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the wrong-question set with an empty bundle, so no subject is passed
                // along.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), WrongQuestionSetActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        /**
         * 练习记录
         */
        llGotoPractice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the current minor id from settings, which initDatas and the subject item
                // click keep in step with chosePos.
                bundle.putString("id",AppContext.getInstance().userSetting.getQuestionCurMinorId());
                Intent intent = new Intent(getActivity(), PracticeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 点击切换拖动条内容
        lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saves both the index and the subject id so the next initDatas call restores the
                // same subject.
                chosePos = position;
                AppContext.getInstance().userSetting.setQuestionMainCurrentSubject(chosePos);
                AppContext.getInstance().userSetting.setQuestionCurMinorId(String.valueOf(userItemModels.get(chosePos).getId()));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCurSubject.setText(userItemModels.get(chosePos).getName());
                    }
                });
                // Redraws the list so the adapter can mark the newly chosen row.
                adapter.setChosePos(chosePos);
                adapter.notifyDataSetChanged();

                // Requests statistics for the new subject; the answer lands in onReceive under
                // ACTION_GET_QUESTION_HOMEPAGE, and the list closes in the same step.
                QuestionManager.getInstance().getHomepageData(
                        String.valueOf(userItemModels.get(chosePos).getId()));
                showLoading();
                pullUpAnim();
            }
        });
    }

    // 下拉动画
    private void pullDownAnim() {
        // Slides the list from one full own height above its place down to its place over 300 ms.
        // The list is made visible before the animation starts so that it can be drawn.
        isShown = true;
        ivSubjectArrow.setImageResource(R.drawable.ic_collapse);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        llList.setAnimation(animation);
        llList.setVisibility(View.VISIBLE);
        llList.startAnimation(animation);
        llMask.setVisibility(View.VISIBLE);
    }

    // 上升动画
    private void pullUpAnim() {
        // Sets the list to slide from its place up by its own height over 200 ms. The list and the
        // mask are set to GONE in the same call.
        isShown = false;
        ivSubjectArrow.setImageResource(R.drawable.ic_expansion);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(200);
        llList.setAnimation(animation);
        llList.startAnimation(animation);
        llList.setVisibility(View.GONE);

        llMask.setVisibility(View.GONE);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The flag is set only after a non-empty category list has been received, so when it is
        // true the stored list can be used without a network round trip.
        if (AppContext.getInstance().userSetting.getCategoryChose()) {
            initDatas();
        } else {
            // Shows a no-local-record message while the category list is fetched; the reply is
            // handled under ACTION_GET_USR_CATEGORY_LIST.
            emptyView.showEmpty();
            emptyView.setEmptyLayoutInstructionText("没有本地纪录");
            QuestionManager.getInstance().getUserCategoryList();
        }
    }

    public void initDatas() {
        // Restores the last selected subject index and the major category name from settings.
        chosePos = AppContext.getInstance().userSetting.getQuestionMainCurrentSubject();//当前科目


        categoryString = AppContext.getInstance().userSetting.getQuestionMainCategory();
        /**
         * 获取本地信息
         * 1.科目列表
         * 2.当前科目id
         */
        userItemModels = AppContext.getInstance().userSetting.getQuestionMainUserCategory();

        // The current minor id is stored only when a subject list exists and chosePos indexes into
        // it. Otherwise the method returns before the lines below read userItemModels.get(chosePos).
        if(userItemModels==null || chosePos >= userItemModels.size()){
            return;

        }else {
            AppContext.getInstance().userSetting.setQuestionCurMinorId(String.valueOf(userItemModels.get(chosePos).getId()));
        }

        // From here on userItemModels is non-null and chosePos is a valid index.
        tvCategory.setText(categoryString);
        tvCurSubject.setText(userItemModels.get(chosePos).getName());

        // The adapter receives the full list and the starting index so the restored subject is
        // marked.
        adapter = new HomepageListAdapter(
                getActivity(), userItemModels,
                chosePos);
        lvSubject.setAdapter(adapter);
        lvSubject.setDividerHeight(0);

        int id = userItemModels.get(chosePos).getId();

        // Asks for homepage statistics for the current subject; the result is shown from
        // onReceive.
        QuestionManager.getInstance().getHomepageData(String.valueOf(id));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // onReceive compares the action string against each of these names, so a new action must
        // be added both here and there.
        intentFilter.addAction("ACTION_GET_QUESTION_HOMEPAGE");
        intentFilter.addAction("ACTION_GET_PAPER_LIST_MAIN");
        intentFilter.addAction("ACTION_GET_USR_CATEGORY_LIST");
        intentFilter.addAction("ACTION_UPDATE_USR_CATEGORY_LIST");
        intentFilter.addAction("ACTION_SEND_CHOSE_RETURN");

    }

    @Override
    public void onReceive(String action, int statusCode, Bundle datas) {
        super.onReceive(action, statusCode, datas);

        // Runs first for every received action, so any pending loading indicator is cleared even
        // by an unrelated broadcast.
        hideLoading();
        // Every branch below checks both the action and one of the two status values 1048580 or
        // 1048581. Here the empty view becomes a prompt whose button opens ChoseCategoryActivity.
        if ("ACTION_SEND_CHOSE_RETURN".equals(action) && 1048580 == statusCode) {
            emptyView.showEmpty();
            emptyView.setEmptyLayoutInstructionText("您还没有选择科目哦");
            emptyView.setEmptyLayoutButtonText("前去选择");
            emptyView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            ChoseCategoryActivity.class);
                    startActivity(intent);
                }
            });
        }

        // A changed category list is already stored, so re-reading settings rebuilds the header,
        // the drop-down and the statistics request.
        if ("ACTION_UPDATE_USR_CATEGORY_LIST".equals(action)
                && 1048580 == statusCode) {
            //重新获取数据
            initDatas();
        }
        /**
         * 首页返回的数据
         */
        if ("ACTION_GET_QUESTION_HOMEPAGE".equals(action)
                && 1048580 == statusCode) {
            // The reply carries its data as a serializable under "model". The text views and the
            // ratio view are set on the UI thread, and invalidate makes the ratio view redraw with
            // the new rate.
            final HomeIndexModel model = (HomeIndexModel) datas.getSerializable("model");
            if (model != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvQuestionNum.setText(model.getTopic_amount() + "");
                        tvCorrect.setText(model.getRight_rate() + "%");
                        tvPaperNum.setText(model.getPaper_amount() + "");
                        correctRatioView.setRatio(Integer.valueOf(model.getRight_rate()));
                        correctRatioView.invalidate();
                    }
                });
            } else {
                // With no model the inherited isDataInitiated flag is cleared; the empty view is
                // hidden either way.
                isDataInitiated = false;
            }
            emptyView.hide();
        }
        if ("ACTION_GET_QUESTION_HOMEPAGE".equals(action)
                && 1048581 == statusCode) {
            // The message is read as a serializable under "message". The retry button re-requests
            // the category list rather than the homepage data, so recovery goes through the
            // ACTION_GET_USR_CATEGORY_LIST branch and then initDatas.
            String message = (String) datas.getSerializable("message");
            ToastUtils.showShortToast(getActivity(), message);
            emptyView.showEmpty();
            emptyView.setEmptyLayoutInstructionText("无法获取数据");
            emptyView.setEmptyLayoutButtonText("重新加载");
            emptyView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionManager.getInstance().getUserCategoryList();
                    emptyView.showProgress();
                }
            });
        }

        /**
         * 组卷练习列表
         */
        if ("ACTION_GET_PAPER_LIST_MAIN".equals(action) && 1048580 == statusCode) {
            // Chooses a screen by purchase state: if bought, ChoosePaperActivity gets MINORID; if
            // not, BuySubjectActivity gets both MAJORID and MINORID. Both ids come from the
            // subject at chosePos at the moment the reply arrives.
            PaperResultModel model = (PaperResultModel) datas.getSerializable("model");
            if (model != null) {
                if (model.isHas_purchased()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("MINORID", String.valueOf(userItemModels.get(chosePos)
                            .getId()));
                    Intent intent = new Intent(getActivity(), ChoosePaperActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("MAJORID", String.valueOf(userItemModels.get(chosePos)
                            .getMajor_category_id()));
                    bundle.putString("MINORID", String.valueOf(userItemModels.get(chosePos)
                            .getId()));
                    Intent intent = new Intent(getActivity(), BuySubjectActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        }

        if ("ACTION_GET_USR_CATEGORY_LIST".equals(action)
                && 1048580 == statusCode) {
            emptyView.hide();
            // datas is checked for null here, but userModel is not, so the reply must carry a
            // "model" entry.
            if (datas != null) {
                CategoryUserModel userModel = (CategoryUserModel) datas.getSerializable("model");
                CategoryUserItemModel[] list = userModel.getList();

                // For example, three returned subjects are copied into a list and stored with the
                // major category name. The chosen flag is then set so the next init skips the
                // fetch, and initDatas runs. If the stored index were 5, the guard 5 >= 3 would
                // make initDatas return before filling the screen.
                if (list.length > 0) {
                    List<CategoryUserItemModel> modelList = new ArrayList<>();
                    for (int i = 0; i < list.length; i++) {
                        modelList.add(list[i]);
                    }
                    //获取后重新初试化
                    AppContext.getInstance().userSetting.setQuestionMainUserCategory(modelList);
                    AppContext.getInstance().userSetting.setQuestionMainCategory(userModel.getMajor_category_name());
                    //设置为选择过科目
                    AppContext.getInstance().userSetting.setCategoryChose(true);
                    initDatas();
                } else {
                    //没有请求过一次跳转到选择页面

                    if(isRuequest){
                        startActivity(new Intent(getActivity(), ChoseCategoryActivity.class));
                        isRuequest = false;
                    }

                }
            }
        }

        if ("ACTION_GET_USR_CATEGORY_LIST".equals(action)
                && 1048581 == statusCode) {
            if (datas != null) {
                // The failure message is read with getString under "message", unlike the homepage
                // failure branch, which reads it with getSerializable.
                ToastUtils.showShortToast(getActivity(), datas.getString("message"));
            }
        }

    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base fragment; every view id looked up in initViews must exist in
        // it.
        return R.layout.activity_question;
    }

}
