/*
 * Drives the home tab of the question bank: a banner carousel, a drop-down picker for the
 * second-level exam category, the home statistics and study-record panels, and an app-upgrade
 * check. Data flows in two ways. HTTP callbacks (banner, home index) arrive through listener
 * fields, and QuestionManager results arrive as local broadcasts handled in onReceive. On first
 * start with no category passed in, the grouped list and the user's saved category are fetched
 * independently, and searchInGroup joins them once both exist. From then on, itemModel plus
 * selectPosition decide which category id every request uses. The upgrade flow starts an
 * UpgradeService, and for forced updates a broadcast receiver feeds download progress into a modal
 * dialog.
 */
package com.valravia.student.ui.activities.tab;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.student.api.CommonApi;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.application.MyApplication;
import com.valravia.student.common.upgrade.AppUpgradeFileProvider;
import com.valravia.student.common.upgrade.HttpCallbackListener;
import com.valravia.student.common.upgrade.UpgradeManager;
import com.valravia.student.common.upgrade.UpgradeService;
import com.valravia.student.model.BannerItem;
import com.valravia.student.model.HomeIndexModel;
import com.valravia.student.model.QuestionBuyModel;
import com.valravia.student.model.SubjectItem;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryGroupedListModel;
import com.valravia.student.ui.activities.question.model.CategoryItemChildModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.CategoryUserModel;
import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.CustomerBannerView;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.SubjectLayout;
import com.valravia.student.ui.viewsupport.SubjectRecordLayout;
import com.valravia.student.ui.viewsupport.SubjectStatisticsLayout;
import com.valravia.student.utils.NotificationUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.PermissionsUtil;
import com.belveren.student.util.click.ButtonSlop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends TabBaseFragment, which calls init after createView, routes broadcasts matching
 * setBroadcastFilter into onReceive, and lets refreshData and hideEmptyView be driven from
 * outside; clicks on the header and mask and list-item taps are handled here directly.
 */
public class NewMainFragment extends TabBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Passed to mBanner.startTurning only when more than one image is loaded, so a single banner
     * never auto-advances.
     */
    public static final int BANNER_TURNING_TIME = 3000;         // 轮播图的翻页时长，固定为3秒
    /**
     * Caps the visible height of the drop-down category list; with more children than this, the
     * ListView scrolls inside the outer ScrollView.
     */
    public static final int MAX_CATEGORY_ITEM = 5;              // 二级分类显示最多的个数
    /**
     * Static so it is shared by every instance; it is only read here, as the paper type passed to
     * ActivityJumper.intoPaperList after a purchase is confirmed.
     */
    public static int selectPaperType;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to resume
     * the pending install.
     */
    private static final int REQUEST_CODE_INSTALL_PACKAGE = 1;

    private final String TAG = NewMainFragment.class.getSimpleName();

    /**
     * Created in code rather than inflated, then added to the banner container; startTurning and
     * stopTurning tolerate it being null before initViews has run.
     */
    private CustomerBannerView mBanner;
    private ScrollView containerSv;
    private LinearLayout selectCategoryLl;
    private TextView categoryNameTv;
    private ImageView categoryArrowIv;
    private ImageView groupIv;
    private LinearLayout selectListLl;
    private ListView categoryLv;
    private View maskView;
    private View selectLineTv;
    private SubjectLayout subjectLayout;
    private SubjectStatisticsLayout subjectStatisticsLayout;
    private SubjectRecordLayout subjectRecordLayout;
    private EmptyView emptyView;

    /**
     * Tracks whether the drop-down is open, so a tap on the header or mask toggles between
     * pullDownAnim and pullUpAnim.
     */
    private boolean isShown = false;                            // 二级分类是否可见
    /**
     * Index into itemModel.getChildren(); -1 means nothing is chosen yet. setTitleName,
     * getHomeIndex and getKnowledge index the children array with it directly, so it must be valid
     * whenever itemModel has children.
     */
    private int selectPosition = -1;                            // 二级分类选中的位置
    /**
     * Mirrors the value last passed to setUserVisibleHint; onReceive drops every broadcast while
     * this is false.
     */
    private boolean isVisibleToUser;
    /**
     * Set only at the end of init, so setUserVisibleHint will not start banner turning or reload
     * data before the views and data exist.
     */
    private boolean isInit = false;
    private CategoryGroupedListModel categoryModel;             // 分类列表数据
    private KnowLedgeModel knowLedgeModel;                      // 真题课程知识点列表
    private CategoryUserModel categoryUserModel;                // 选择分类数据
    /**
     * Parent category currently shown; its children fill the drop-down and one of them, at
     * selectPosition, supplies the id sent with every home request.
     */
    private CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel itemModel;      // 选中科目的model
    private ItemAdapter itemAdapter;
    private List<SubjectItem> functions;                        // 功能列表数据
    private List<BannerItem> bannerResult;                      // banner数据
    private HomeIndexModel homeIndexModel;                      // 首页数据
    private QuestionBuyModel buyModel;


    /**
     * Finds the views and wires their listeners only; data loading waits for init, which reads the
     * arguments.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        initViews(view);
        registerListener();

    }

    /**
     * The banner is given MATCH_PARENT in both directions inside its LinearLayout container. The
     * container's minimum height copies mBanner.getHeight(), which reads 0 for a view that has not
     * been laid out yet.
     */
    private void initViews(View view) {
        mBanner = new CustomerBannerView(getActivity());
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setMargins(0, 0, 0, 0);
        // 将banner view添加进去
        LinearLayout bannerContainer = (LinearLayout) view.findViewById(R.id.fragment_main_new_ll_banner_layout);
        // Must run before addView so the container's minimum is set from the banner as it is at
        // this point.
        bannerContainer.setMinimumHeight(mBanner.getHeight());
        bannerContainer.addView(mBanner, linearLayout);
        containerSv = (ScrollView) view.findViewById(R.id.fragment_main_new_sv_container);
        selectCategoryLl = (LinearLayout) view.findViewById(R.id.fragment_main_new_ll_select_category);
        categoryNameTv = (TextView) view.findViewById(R.id.fragment_main_new_tv_category_name);
        categoryArrowIv = (ImageView) view.findViewById(R.id.fragment_main_new_iv_category_arrow);
        selectListLl = (LinearLayout) view.findViewById(R.id.fragment_main_new_ll_select_list);
        categoryLv = (ListView) view.findViewById(R.id.fragment_main_new_lv_category);
        maskView = view.findViewById(R.id.fragment_main_new_view_mask);
        groupIv = (ImageView) view.findViewById(R.id.fragment_main_new_iv_group);
        subjectLayout = (SubjectLayout) view.findViewById(R.id.fragment_main_new_banner_subject);
        selectLineTv = view.findViewById(R.id.fragment_main_new_ll_select_list_line);
        subjectStatisticsLayout = (SubjectStatisticsLayout) view.findViewById(R.id.fragment_main_new_subject_statistics_layout);
        subjectRecordLayout = (SubjectRecordLayout) view.findViewById(R.id.fragment_main_new_subject_record_layout);
        emptyView = (EmptyView) view.findViewById(R.id.layout_empty_view);
        // The empty view starts hidden; showEmptyView reveals it after any failed request, and its
        // button reruns initData.
        emptyView.setEmptyLayoutButtonText(getString(R.string.common_data_empty));
        emptyView.hide();
    }

    /**
     * Header, group icon and mask all go to onClick; list taps go to onItemClick.
     */
    private void registerListener() {
        selectCategoryLl.setOnClickListener(this);
        groupIv.setOnClickListener(this);
        maskView.setOnClickListener(this);
        categoryLv.setOnItemClickListener(this);
        // The category ListView sits inside containerSv, so without this the outer ScrollView
        // would take vertical drags and the list could not scroll. Returning false lets the
        // ListView still receive and handle the event itself.
        categoryLv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:     // 当手指松开时，让主scrollview重新拿到它的触屏权限
                        containerSv.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:                        // 当手指移动，（按下），让scrollview丧失对触屏的拦截权
                        containerSv.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
        // Retry hook: reruns the full load, which first hides this view again.
        emptyView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    /**
     * Arguments are optional. With a "model" and "index" the fragment shows that category at once;
     * without them itemModel stays null and initData takes the discovery path.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemModel = (CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel) bundle.getSerializable("model");
            selectPosition = bundle.getInt("index");
        }
        // Builds the adapter and schedules the list height even when itemModel is null; in that
        // case the adapter reports zero rows and the delayed sizing returns early.
        initCategoryList();
        setTitleName();
        // The eight tiles are fixed here. The numeric first argument runs 0 to 7 in display order,
        // and the action string names the entry each tile triggers in SubjectLayout.
        functions = new ArrayList<>();
        functions.add(new SubjectItem(0, getString(R.string.chapter_exercise), "action_chapter_exercise", R.drawable.ic_chapter_exercise));
        functions.add(new SubjectItem(1, getString(R.string.previous_question), "action_previous_question", R.drawable.ic_previous_question));
        functions.add(new SubjectItem(2, getString(R.string.simulation_paper), "action_simulation_paper", R.drawable.ic_simulation_paper));
        functions.add(new SubjectItem(3, getString(R.string.guess_question), "action_guess_question", R.drawable.ic_guess_question));
        functions.add(new SubjectItem(4, getString(R.string.fine_handout), "action_fine_handout", R.drawable.ic_knowledge));
        functions.add(new SubjectItem(5, getString(R.string.practice_record), "action_practice_record", R.drawable.ic_practice_record));
        functions.add(new SubjectItem(6, getString(R.string.wrong_set), "action_wrong_set", R.drawable.ic_wrong_set));
        functions.add(new SubjectItem(7, getString(R.string.favorites), "action_favorites", R.drawable.ic_favorites));
        subjectLayout.setData(functions);
        // Slight transparency lets the content under the drop-down show through.
        categoryLv.setAlpha(0.95f);
        initData();
        // Set after initData so that a setUserVisibleHint arriving during init cannot trigger a
        // second load.
        isInit = true;
        checkUpdate();
    }

    /**
     * Two paths. Without a chosen category it asks QuestionManager for both the grouped list and
     * the user's saved choice; the two broadcasts may come back in either order, and searchInGroup
     * then joins them. With a category it goes straight to the home index and purchase status. The
     * banner is fetched on both paths.
     */
    private void initData() {
        hideEmptyView();
        showLoading();
        if (itemModel == null) {
            QuestionManager.getInstance().getCategoryGroupedList();
            QuestionManager.getInstance().getUserCategoryList();
        } else {
            getHomeIndex();
            getPaperList();
        }
        CommonApi.getHomeBanner(homeBannerListener);
    }

    /**
     * Called from HTTP and broadcast callbacks, so the view change is posted to the UI thread. It
     * is skipped when the fragment is detached or its activity is finishing, because getActivity
     * would be null or the views gone.
     */
    public void showEmptyView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    containerSv.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same UI-thread and lifecycle guard as showEmptyView; it does not touch the loading
     * indicator, since initData shows it immediately after.
     */
    @Override
    public void hideEmptyView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    containerSv.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Adds the four QuestionManager result actions to whatever the base class already listens for;
     * any other action reaching onReceive is handled only by super.
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("ACTION_REQUEST_QUESTION_KNOWLEDGE");
        filter.addAction("ACTION_GET_USR_CATEGORY_LIST");
        filter.addAction("ACTION_GET_CATEGORY_GROUPED_LIST");
        filter.addAction("ACTION_GET_QUESTION_MY_BUY");
    }

    /**
     * Each branch reads a Serializable "model" only when resultCode is 1048580; any other code
     * shows the bundle's "message" as a toast and switches to the empty view.
     */
    @Override
    public void onReceive(final String action, final int resultCode, Bundle bundle) {
        super.onReceive(action, resultCode, bundle);
        // Broadcasts are dropped while the tab is hidden. setUserVisibleHint re-requests pay and
        // study status when the tab becomes visible again, which covers results missed here.
        if (!isVisibleToUser) {
            return;
        }
        // Knowledge is requested only from homeIndexListener, after homeIndexModel has been set,
        // which is why homeIndexModel can be read here without a null check.
        if ("ACTION_REQUEST_QUESTION_KNOWLEDGE".equals(action)) {
            hideLoading();
            if (1048580 == resultCode) {
                knowLedgeModel = (KnowLedgeModel) bundle.getSerializable("model");
                // hasArticles is true only for a non-null, non-empty list; it tells the record
                // panel whether there is anything to continue studying.
                boolean hasArticles = false;
                if (knowLedgeModel.getList() != null && knowLedgeModel.getList().length != 0) {
                    hasArticles = true;
                }
                subjectRecordLayout.setData(homeIndexModel, hasArticles);
                // A zero last_knowledge_id means no study history, so the pager keeps its default
                // page.
                if (homeIndexModel.last_knowledge_id != 0) {
                    int current = getLastStudyIndex();
                    subjectRecordLayout.setPagerNumber(current);
                }
                // Caches the knowledge tree in the shared user settings, where other screens can
                // read it without fetching again.
                AppContext.getInstance().userSetting.setKnowledgeArticle(knowLedgeModel);
            } else {
                ToastUtils.showShortToast(getContext(), bundle.getString("message"));
                showEmptyView();
            }
            // Cleared on both success and failure, so a failed load is not retried automatically
            // on the next visibility change.
            AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(false);
        }

        // Only the first saved category is used. It is stored as a single-item list together with
        // the major category id, then searchInGroup locates it in the grouped list.
        if ("ACTION_GET_USR_CATEGORY_LIST".equals(action)) {
            if (1048580 == resultCode) {
                categoryUserModel = (CategoryUserModel) bundle.getSerializable("model");
                if (categoryUserModel != null && categoryUserModel.getList() != null && categoryUserModel.getList().length != 0) {
                    CategoryUserItemModel userItemModel = new CategoryUserItemModel();
                    userItemModel.setId(categoryUserModel.getList()[0].getId());
                    userItemModel.setName(categoryUserModel.getList()[0].getName());
                    userItemModel.setMajor_category_id(categoryUserModel.getMajor_category_id());
                    AppContext.getInstance().userSetting.setQuestionMainUserCategory(Collections.singletonList(userItemModel));
                    searchInGroup();
                } else {
                    // A user with no saved category is sent to the category picker, and the host
                    // activity is closed.
                    ActivityJumper.intoSelectCategory(getActivity(), true);
                    getActivity().finish();
                }
            } else {
                ToastUtils.showShortToast(getContext(), bundle.getString("message"));
                showEmptyView();
            }

        }

        // Stores the grouped list and tries the join; if the user-category result has not arrived
        // yet, searchInGroup does nothing and the later broadcast retries it.
        if ("ACTION_GET_CATEGORY_GROUPED_LIST".equals(action)) {
            if (1048580 == resultCode) {
                categoryModel = (CategoryGroupedListModel) bundle.getSerializable("model");
                searchInGroup();
            } else {
                ToastUtils.showShortToast(getContext(), bundle.getString("message"));
                showEmptyView();
            }
        }

        // Updates the purchase model and the shared expiry flag; a null model leaves the previous
        // buyModel state in place for paperHasPurchased.
        if ("ACTION_GET_QUESTION_MY_BUY".equals(action)) {
            hideLoading();
            if (1048580 == resultCode) {
                buyModel = (QuestionBuyModel) bundle.getSerializable("model");
                if (buyModel != null) {
                    AppContext.getInstance().userSetting.setPaperIsExpired(buyModel.is_expired());
                }
            } else {
                ToastUtils.showShortToast(getContext(), bundle.getString("message"));
                showEmptyView();
            }
            // Runs whether the request succeeded or not. When a pay-status refresh was pending and
            // the paper is now purchased, it opens the paper list once, then clears the flag so
            // the jump is not repeated.
            if (AppContext.getInstance().userSetting.getNeedUpdatePayStatus()) {
                if (paperHasPurchased()) {
                    ActivityJumper.intoPaperList(getContext(), selectPaperType);
                }
                AppContext.getInstance().userSetting.setNeedUpdatePayStatus(false);
            }
        }
    }

    /**
     * 获取最后阅读的知识点的索引
     *
     * @return 索引
     */
    private int getLastStudyIndex() {
        // Flattens the three-level knowledge tree into one page index by counting leaves in order
        // until the id matches. Example: two sections whose single child holds three and four
        // leaves, and a target that is the second leaf of the second section, gives 3 + 1 = 4. If
        // nothing matches, the total leaf count is returned.
        int current = 0;
        for (int i = 0; i < knowLedgeModel.getList().length; i++) {
            for (int j = 0; j < knowLedgeModel.getList()[i].getChildren().length; j++) {
                // Walks every level through getChildren() arrays without null checks, so every
                // non-leaf node is expected to have a children array.
                for (int k = 0; k < knowLedgeModel.getList()[i].getChildren()[j].getChildren().length; k++) {
                    if (knowLedgeModel.getList()[i].getChildren()[j].getChildren()[k].getId() == homeIndexModel.last_knowledge_id) {
                        return current;
                    }
                    current++;
                }
            }
        }
        return current;
    }

    /**
     * The group icon opens full category selection, throttled by ButtonSlop per view id. The
     * header and the mask both toggle the drop-down.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_main_new_iv_group:
                // ButtonSlop.check returns false for a repeat tap on the same id that comes too
                // soon, which stops the selection screen from opening twice.
                if (!ButtonSlop.check(v.getId())) {
                    return;
                }
                ActivityJumper.intoSelectCategory(getActivity(), false);
                break;
            case R.id.fragment_main_new_ll_select_category:
            case R.id.fragment_main_new_view_mask:
                if (isShown) {
                    // Closing from a tap animates; closing after an item is picked (onItemClick,
                    // setSelectData) passes false and hides at once.
                    pullUpAnim(true);
                } else {
                    pullDownAnim();
                }
                break;
        }
    }

    /**
     * Switching category updates the title, the highlighted row, the saved local choice and the
     * server-side choice, then reloads statistics and purchase status for the new child id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showLoading();
        selectPosition = position;
        categoryNameTv.setText(itemModel.getChildren()[selectPosition].getName());
        // Redraws the rows so the check mark and highlight colour move to the new selectPosition.
        itemAdapter.notifyDataSetChanged();
        pullUpAnim(false);
        // 记录用户选择
        CategoryUserItemModel userItemModel = new CategoryUserItemModel();
        userItemModel.setMajor_category_id(itemModel.getId());
        userItemModel.setId(itemModel.getChildren()[selectPosition].getId());
        userItemModel.setName(itemModel.getChildren()[selectPosition].getName());
        // Replaces the locally saved choice with a single-item list, the same shape written after
        // ACTION_GET_USR_CATEGORY_LIST.
        AppContext.getInstance().userSetting.setQuestionMainUserCategory(Collections.singletonList(userItemModel));
        // The server receives the parent id and the selected child id as strings, in that order.
        QuestionManager.getInstance().submitCategory(String.valueOf(itemModel.getId()), String.valueOf(itemModel.getChildren()[selectPosition].getId()));
        getHomeIndex();
        getPaperList();
    }

    /**
     * Called by the tab pager on every visibility change. Banner turning runs only while visible,
     * and the two shared flags trigger targeted reloads instead of a full initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // isInit guards against this arriving before init has built the views and data.
        if (isVisibleToUser && isInit) {
            startTurning();
            if (AppContext.getInstance().userSetting.getNeedUpdatePayStatus()) {     // 是否需要更新支付状态
                showLoading();
                getPaperList();
            }
            if (AppContext.getInstance().userSetting.getNeedUpdateStudyStatus()) {   // 是否需要更新练习状态
                showLoading();
                getHomeIndex();
            }
        } else {
            stopTurning();
        }
    }

    /**
     * Tab-level refresh reruns the same load as first start, including the discovery path when no
     * category is chosen yet.
     */
    @Override
    public void refreshData() {
        initData();
    }

    /**
     * Applies a category chosen elsewhere, for example on the selection screen, using the same
     * "model" and "index" keys as the fragment arguments. A null bundle changes nothing.
     */
    public void setSelectData(Bundle bundle) {
        if (bundle != null) {
            itemModel = (CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel) bundle.getSerializable("model");
            selectPosition = bundle.getInt("index");
            initCategoryList();
            setTitleName();
            getHomeIndex();
            getPaperList();
            // Closes the drop-down without animation in case it was left open when the picker was
            // opened.
            pullUpAnim(false);
        }
    }

    /**
     * 获取到分类列表，在分类列表数据里面搜寻上次的记录
     */
    private void searchInGroup() {
        // Needs both the user's choice and the grouped list, so it is called from both broadcasts
        // and returns quietly until the second one arrives.
        if (categoryUserModel != null) {
            if (categoryUserModel.getList() != null && categoryUserModel.getList().length != 0) {
                if (categoryModel != null) {
                    if (categoryModel.getList() != null) {
                        // Scans every group and parent for a child whose id equals the first saved
                        // category id; the first match sets both selectPosition and itemModel, and
                        // the outer loops stop.
                        for (CategoryGroupedListModel.CategoryGroupedItemModel item : categoryModel.getList()) {
                            if (item.getChildren() == null) {
                                continue;
                            }
                            for (CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel child : item.getChildren()) {
                                if (child == null) {
                                    continue;
                                }
                                // A parent with a null children array would fail here; only null
                                // groups' children and null parents are skipped above.
                                for (int i = 0; i < child.getChildren().length; i++) {
                                    CategoryItemChildModel bean = child.getChildren()[i];
                                    if (categoryUserModel.getList()[0].getId() == bean.getId()) {
                                        selectPosition = i;
                                        break;
                                    }
                                }
                                // Uses selectPosition turning non-negative as the "found" signal,
                                // so it depends on selectPosition being -1 before the scan starts.
                                if (selectPosition != -1) {
                                    itemModel = child;
                                    break;
                                }
                            }
                            if (itemModel != null) {
                                break;
                            }
                        }
                        // Runs even when no match is found; itemModel then stays as it was and the
                        // fetches below do nothing when it is null.
                        initCategoryList();
                        setTitleName();
                        getHomeIndex();
                        getPaperList();
                    }
                }
            }
        }
    }

    /**
     * 初始化二级分类列表
     */
    private void initCategoryList() {
        // A new adapter is built each time because the rows read itemModel and selectPosition
        // directly from the fragment.
        itemAdapter = new ItemAdapter();
        categoryLv.setAdapter(itemAdapter);
        // 延时设置ListView的高度，最多显示MAX_CATEGORY_ITEM项
        categoryLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after a 500 ms delay so the ListView has been laid out and has layout
                // params. Its height is set to one measured row times the row count, capped at
                // MAX_CATEGORY_ITEM: a 48 px row with 8 children gives 240 px, and with 3 children
                // gives 144 px.
                ViewGroup.LayoutParams params = categoryLv.getLayoutParams();
                // Builds row 0 only to measure it; getView returns null when there are no
                // children, which skips the resize.
                final View view = itemAdapter.getView(0, null, categoryLv);
                if (view == null) {
                    return;
                }
                // Measure specs of 0 are UNSPECIFIED, so the row reports its natural size.
                view.measure(0, 0);
                if (itemAdapter.getCount() > MAX_CATEGORY_ITEM) {
                    params.height = view.getMeasuredHeight() * MAX_CATEGORY_ITEM;
                } else {
                    params.height = view.getMeasuredHeight() * itemAdapter.getCount();
                }
                categoryLv.setLayoutParams(params);
                // Scrolls the highlighted row into view once the list has its final height.
                categoryLv.setSelection(selectPosition);
            }
        }, 500);
    }

    /**
     * Shows the selected child's name in the header; like getHomeIndex, it relies on
     * selectPosition being a valid index whenever children exist.
     */
    private void setTitleName() {
        if (itemModel != null) {
            if (itemModel.getChildren() != null) {
                categoryNameTv.setText(itemModel.getChildren()[selectPosition].getName());
            }
        }
    }

    /**
     * 获取首页统计
     */
    private void getHomeIndex() {
        // Requests statistics for the selected child id; the response continues in
        // homeIndexListener, which then triggers the knowledge request.
        if (itemModel != null) {
            if (itemModel.getChildren() != null) {
                CommonApi.getHomePageIndex(itemModel.getChildren()[selectPosition].getId(), homeIndexListener);
            }
        }
    }

    /**
     * 获取知识点列表数据
     */
    private void getKnowledge() {
        // Called only after the home index succeeds, so onReceive finds homeIndexModel already set
        // when the knowledge broadcast arrives.
        if (itemModel != null) {
            if (itemModel.getChildren() != null) {
                QuestionManager.getInstance().getKnowledgeMessage(String.valueOf(itemModel.getChildren()[selectPosition].getId()));
            }
        }
    }

    /**
     * The request itself does not depend on the category; the itemModel checks only keep it from
     * running before a category is chosen. The result comes back as ACTION_GET_QUESTION_MY_BUY.
     */
    private void getPaperList() {
        if (itemModel != null) {
            if (itemModel.getChildren() != null) {
                QuestionManager.getInstance().getQuestionMyBuy(-1);
            }
        }
    }

    private void pullDownAnim() {
        isShown = true;
        categoryArrowIv.setImageResource(R.drawable.ic_arrow_up_2);
        // Slides the list in from one full height above its own position (Y from -1.0 to 0 of
        // self) over 300 ms.
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        selectListLl.setAnimation(mShowAction);
        selectListLl.setVisibility(View.VISIBLE);
        selectListLl.startAnimation(mShowAction);
        // The mask catches taps outside the list and closes it through onClick.
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * The state flag and arrow reset immediately. With isAnim the list slides up over 200 ms; the
     * view is set to GONE straight after startAnimation, which Android still plays because the
     * animation is attached to the view.
     */
    private void pullUpAnim(boolean isAnim) {
        isShown = false;
        categoryArrowIv.setImageResource(R.drawable.ic_arrow_down_2);
        if (isAnim) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            mHiddenAction.setDuration(200);
            selectListLl.setAnimation(mHiddenAction);
            selectListLl.startAnimation(mHiddenAction);
        }
        selectListLl.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }

    /**
     * 开启banner轮播
     */
    public void startTurning() {
        // mBanner is created in initViews, so this guard covers a visibility change before the
        // view exists.
        if (mBanner == null) {
            return;
        }
        // Stops first so every call begins from a stopped banner.
        stopTurning();
        List<?> list = mBanner.getImageList();
        // Auto-turning and the indicator are enabled only for two or more images.
        if (list != null && list.size() > 1) {
            mBanner.setIndicatorVisable(true);
            mBanner.startTurning(BANNER_TURNING_TIME);
        }
    }

    /**
     * 关闭banner轮播
     */
    public void stopTurning() {
        // Hides the indicator as well, so it only shows while auto-turning.
        if (mBanner == null) {
            return;
        }
        mBanner.setIndicatorVisable(false);
        mBanner.stopTurning();
    }

    /**
     * 检查 试卷是否已经购买过
     *
     * @return true 已经购买过；false 未购买过
     */
    public boolean paperHasPurchased() {
        // False until a purchase response with a non-null model has arrived.
        if (buyModel != null) {
            return buyModel.isHas_purchased();
        }
        return false;
    }

    /**
     * 试卷是否过期
     *
     * @return true 过期；false 未过期
     */
    public boolean paperIsExpired() {
        // Reads the fetched model; onReceive also copies this value into the shared user settings.
        if (buyModel != null) {
            return buyModel.is_expired();
        }
        return false;
    }


    /**
     * 获取banner的数据
     */
    private HttpListener homeBannerListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse response, RequestParams params) {
            // bannerResult is read inside the posted Runnable, so it must be set before post is
            // called.
            bannerResult = response.parseArray(response.result, BannerItem.class);
            mBanner.post(new Runnable() {
                @Override
                public void run() {
                    mBanner.init(1, bannerResult, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerBannerView.BaseBannerModel model = (CustomerBannerView.BaseBannerModel) v.getTag(R.id.banner_view_tag_data);
                        }
                    });
                    // With zero or one item, manual swiping is turned off to match startTurning,
                    // which also skips auto-turning below two images.
                    if (bannerResult.size() <= 1) {          // 如果轮播小于等于一个，就不让滑动了
                        mBanner.getBanner().setManualPageable(false);
                    } else {
                        mBanner.getBanner().setManualPageable(true);
                    }
                }
            });
        }

        @Override
        public void onFailure(int error, String message, RequestParams params) {
            ToastUtils.showShortToast(getContext(), message);
            // A banner failure alone is enough to hide the main content.
            showEmptyView();
        }
    };

    /**
     * 主页首页面索引接口
     */
    private HttpListener homeIndexListener = new HttpListener() {
        // Stores the statistics, starts the knowledge request, and fills both panels on the UI
        // thread; the record panel first gets hasArticles false, and onReceive updates it once the
        // knowledge list arrives.
        @Override
        public void onSucceed(HttpResponse response, RequestParams params) {
            homeIndexModel = response.getResult(HomeIndexModel.class);
            // Called before the UI update so the knowledge request is already in flight while the
            // panels render.
            getKnowledge();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subjectStatisticsLayout.setData(homeIndexModel);
                        subjectRecordLayout.setData(homeIndexModel, false);
                    }
                });
            }
        }

        @Override
        public void onFailure(int error, String message, RequestParams params) {
            ToastUtils.showShortToast(getContext(), message);
            showEmptyView();
        }
    };

    /**
     * Caches a row's two views on its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameTv;
        ImageView selectIv;
    }

    /**
     * 科目分类列表的适配器
     */
    class ItemAdapter extends BaseAdapter {

        /**
         * The row count is the number of children of itemModel, or 0 when it is null, which also
         * makes initCategoryList's sizing return early.
         */
        @Override
        public int getCount() {
            if (itemModel != null && itemModel.getChildren() != null) {
                return itemModel.getChildren().length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Only bounds-checks against null or empty; a position at or above getCount() is not
            // handled here.
            if (itemModel != null && itemModel.getChildren() != null && getCount() != 0) {
                return itemModel.getChildren()[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null item gives a null row; this happens with no children and is what
            // initCategoryList checks for.
            CategoryItemChildModel bean = (CategoryItemChildModel) getItem(position);
            if (bean == null) {
                return null;
            }
            ViewHolder holder;
            // Inflates with a null parent, so layout params from the row's root XML are not
            // applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_category_list, null);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.item_main_category_list_tv_name);
                holder.selectIv = (ImageView) convertView.findViewById(R.id.item_main_category_list_iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(bean.getName());
            // Highlights the row at selectPosition in the app theme colour with a visible check
            // mark; other rows get INVISIBLE, not GONE, so the text stays aligned.
            if (selectPosition == position) {
                holder.nameTv.setTextColor(AppConfig.appThemeTextColor);
                holder.selectIv.setVisibility(View.VISIBLE);
            } else {
                holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.text_black_4));
                holder.selectIv.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * The fields from here down belong to the upgrade flow. The forced-download dialog and its
     * views are created in showForceUpgradeDlg and updated by LoginUpgradeReceiver.
     */
    private MaterialDialog forceUpgradeDlg;
    private ProgressBar pbUpgrade;
    private TextView tvUpgradeStatus;
    private TextView tvUpgradeProgress;
    private TextView tvUpgradeInstall;
    /**
     * Registered on the host activity for forced upgrades only.
     */
    private LoginUpgradeReceiver upgradeReceiver;
    /**
     * Holds the last check result from checkUpdate.
     */
    private AppUpdateModel updateModel;


    /**
     * Runs once per init. Nothing happens without hasUpdate; a forced update shows a blocking
     * dialog whose cancel button closes the activity; otherwise a dismissible dialog is shown.
     * Failures are ignored.
     */
    private void checkUpdate() {
        UpgradeManager.getInstance().checkUpdate(getActivity(), new HttpCallbackListener<AppUpdateModel>() {
            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                updateModel = appUpdateModel;
                String updatelog = appUpdateModel.notice;
                // An empty notice falls back to a fixed prompt, and the version is appended to the
                // title.
                if (TextUtils.isEmpty(updatelog)) {
                    updatelog = "发现新版本,是否更新?";
                }
                final String title = "更新提醒" + appUpdateModel.newVersion;
                final String note = updatelog;
                if (appUpdateModel.hasUpdate) {
                    if (appUpdateModel.isForce) {
                        // Registered before the dialog appears so progress broadcasts from the
                        // service are caught as soon as the download starts.
                        registerDownReceiver();
                        final AlertDialog dialog = new AlertDialog(getActivity(), 0);
                        dialog.setTitleText(title);
                        dialog.setContentGravity(Gravity.LEFT);
                        // The notice may contain a literal backslash-n; it is turned into a real
                        // newline for display.
                        dialog.setContentText(note.replace("\\n", "\n"));
                        // Neither back nor an outside tap can close it, leaving only update or
                        // exit.
                        dialog.setCancelable(false);
                        dialog.setCancelText("退出");
                        dialog.setConfirmText("更新");
                        dialog.showNoTip(false);
                        dialog.setCanceledOnTouchOutsidePanel(false);
                        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                // The progress dialog is shown before the service starts so the
                                // first progress broadcast finds it showing.
                                showForceUpgradeDlg();
                                // force_upgrade true tells UpgradeService this is the in-app
                                // progress path, not the notification-only one used by
                                // downloadFile.
                                Intent intent = new Intent(getActivity(), UpgradeService.class);
                                intent.putExtra("apk_url", appUpdateModel.url);
                                intent.putExtra("force_upgrade", true);
                                getActivity().startService(intent);
                            }
                        });
                        dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                // Declining a forced update closes the host activity.
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    } else {
                        // Optional update: shows the cancellable dialog; no receiver is registered
                        // on this path.
                        showUpgradeDialog(title, note, appUpdateModel);
                    }

                }
            }

            // A failed check is silent, and the page carries on as normal.
            @Override
            public void onFailed(int error, String message) {

            }
        });

    }


    /**
     * Confirming checks the storage permissions and either downloads at once or requests them
     * first; the download starts only through onAllow.
     */
    public void showUpgradeDialog(String title, String content, final AppUpdateModel appUpdateModel) {
        final AlertDialog dialog = new AlertDialog(getActivity(), 0);

        dialog.setTitleText(title);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setContentText(content.replace("\\n", "\n"));
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setConfirmText("更新");
        dialog.showNoTip(false);
        dialog.setCanceledOnTouchOutsidePanel(true);
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                // Both READ and WRITE external storage must already be granted to skip the
                // request.
                if (PermissionsUtil.checkPermission(NewMainFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionsUtil.checkPermission(NewMainFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadFile(appUpdateModel);
                } else {
                    // The permissions requested here are the ones listed at the end of the call; a
                    // grant runs downloadFile through onAllow.
                    PermissionsUtil.request(NewMainFragment.this, new PermissionsUtil.OnRequestPermissionListener() {
                        @Override
                        public void onAllow() {
                            downloadFile(appUpdateModel);
                        }

                        @Override
                        public void onRefuse(boolean hasActionInFuture) {
                            // hasActionInFuture false is treated as permanently denied, so the
                            // user is told to grant storage access in system settings.
                            if (!hasActionInFuture) {
                                ToastUtils.showShortToast(getActivity(), "缺少存储读写权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                            }
                        }
                    }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        });
        dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the callback for the unknown-sources flow, set just before the settings screen opens;
     * onActivityResult calls it to finish or refuse the install.
     */
    private PermissionsUtil.OnRequestPermissionListener permissionListener;

    /**
     * Starts a background download with progress shown in a notification. If notifications are off
     * for the app, it offers to open the settings page where they can be enabled.
     */
    private void downloadFile(AppUpdateModel appUpdateModel) {
        Intent intent = new Intent(getContext(), UpgradeService.class);
        intent.putExtra("apk_url", appUpdateModel.url);
        intent.putExtra("force_upgrade", false);
        getContext().startService(intent);
        Toast.makeText(getContext(), MyApplication.getInstance().getString(R.string.start_download_check_in_notification), Toast.LENGTH_LONG).show();

        // The download is already running at this point; this dialog only helps the user see its
        // progress.
        if (!NotificationUtil.isNotificationEnabled(getContext())) {
            final AlertDialog alertDialog = new AlertDialog(getContext(), 0);
            alertDialog.setTitleText(MyApplication.getInstance().getString(R.string.check_notice_permission_title));
            alertDialog.setContentGravity(Gravity.CENTER);
            alertDialog.setContentText(MyApplication.getInstance().getString(R.string.check_notice_permission_content));
            alertDialog.setCancelable(true);
            alertDialog.setCancelText(MyApplication.getInstance().getString(R.string.common_cancel));
            alertDialog.setConfirmText(MyApplication.getInstance().getString(R.string.allow));
            alertDialog.showNoTip(false);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // Builds the settings intent for the SDK level: 26 and up use the notification
                    // settings action with the package extra.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                    }
                    // SDK 21 to 25 use the same action with the older app_package and app_uid
                    // extras.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", getContext().getPackageName());
                        intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                    }
                    // Below 21 there is no per-app notification page, so it opens the app's
                    // details page instead.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    }
                    startActivity(intent);
                }
            });
            alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    private void showForceUpgradeDlg() {
        // Not cancelable, so the user cannot dismiss it during a forced download; its custom
        // layout holds the bar, status, percent and install views looked up below.
        forceUpgradeDlg = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.downloading_new_version))
                .titleColor(getResources().getColor(R.color.black))
                .customView(R.layout.dialog_upgrade_progress, true)
                .cancelable(false)
                .build();
        // These views are cached in fields so LoginUpgradeReceiver can update them from each
        // progress broadcast.
        pbUpgrade = (ProgressBar) forceUpgradeDlg.getCustomView().findViewById(R.id.pb_upgrade_notification_in_app);
        tvUpgradeStatus = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_tip_in_app);
        tvUpgradeProgress = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app);
        tvUpgradeInstall = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app_install);
        forceUpgradeDlg.show();
    }

    /**
     * Listens for "force_notice_action" on the host activity, which carries "upgrade_progress" as
     * an int percent.
     */
    private void registerDownReceiver() {
        upgradeReceiver = new LoginUpgradeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("force_notice_action");
        getActivity().registerReceiver(upgradeReceiver, intentFilter);
    }

    /**
     * Updates the forced-upgrade dialog from progress broadcasts and, at 100 percent, shows an
     * install button that launches the installer.
     */
    public class LoginUpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which the dialog shows as still downloading.
            int progress = intent.getIntExtra("upgrade_progress", 0);
            // Broadcasts are ignored unless the forced dialog exists and is showing, so the cached
            // views are only touched once showForceUpgradeDlg has run.
            if (forceUpgradeDlg != null && forceUpgradeDlg.isShowing()) {
                pbUpgrade.setProgress(progress);
                tvUpgradeProgress.setText(progress + "%");
                // Values of 100 or more count as complete; the status text changes and the install
                // button appears. The click listener is set again on every such broadcast, with
                // the same effect each time.
                if (progress >= 100) {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloaded);
                    tvUpgradeInstall.setVisibility(View.VISIBLE);
                    tvUpgradeInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On SDK 26 and up, installing needs the unknown-sources permission
                            // for this app, which is granted on a settings screen and not through
                            // a runtime dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                                    installApk();
                                } else {
                                    // Saved before launching settings, because the outcome comes
                                    // back in onActivityResult on the fragment, not here.
                                    permissionListener = new PermissionsUtil.OnRequestPermissionListener() {
                                        @Override
                                        public void onAllow() {
                                            installApk();
                                        }

                                        @Override
                                        public void onRefuse(boolean hasActionInFuture) {
                                            ToastUtils.showLongToast(getContext(), "授权失败，无法安装应用");
                                        }
                                    };
                                    // Opens the unknown-sources setting for this package only,
                                    // using a package: URI.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivityForResult(intent, REQUEST_CODE_INSTALL_PACKAGE);
                                }
                            } else {
                                installApk();
                            }
                        }
                    });
                } else {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloading);
                }
            }
        }

        public void installApk() {
            // Expects the APK at a fixed file name in the external storage root, where
            // UpgradeService is expected to save it.
            File apkFile = new File(Environment.getExternalStorageDirectory() + File.separator + "zhikaotong.apk");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI that the FileProvider returns on SDK 24 and
            // up.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data;
            // From SDK 24, file URIs cannot be passed to other apps, so the APK is shared through
            // the app's FileProvider authority; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = AppUpgradeFileProvider.getUriForFile(getActivity(), "com.valravia.zhikaotong.fileprovider", apkFile);
            } else {
                data = Uri.fromFile(apkFile);
            }
            // This MIME type makes the intent resolve to the system package installer.
            i.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    /**
     * Only the unknown-sources request is handled: RESULT_OK runs the saved onAllow, anything else
     * runs onRefuse(true). If no listener was saved, both branches do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSTALL_PACKAGE:
                if (Activity.RESULT_OK == resultCode) {
                    if (permissionListener != null) {
                        permissionListener.onAllow();
                    }
                } else {
                    if (permissionListener != null) {
                        permissionListener.onRefuse(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Layout inflated by TabBaseFragment before createView is called.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_new;
    }

}
