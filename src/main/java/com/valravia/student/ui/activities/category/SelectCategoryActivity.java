/*
 * Lets the user pick a category on a two-pane screen: a menu of groups on the left and a
 * CategoryListFragment for the chosen group on the right. initData shows a loading view and asks
 * QuestionManager for the grouped list. The result arrives by broadcast in onReceive, which builds
 * one fragment per group, opens the group holding the saved major category, and fills the menu.
 * Choices made by tapping a fragment row, by the skip button, or by back in first-time mode all
 * end in selectCategory. selectCategory submits the choice, saves it as the user's only category,
 * opens MainActivity and finishes.
 */
package com.valravia.student.ui.activities.category;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryGroupedListModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 科目选择
 */
public class SelectCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = SelectCategoryActivity.class.getSimpleName();
    /**
     * Intent extra key. When it is true, the screen runs in first-time mode, with skip shown and
     * back auto-picking a category.
     */
    public static final String USER_FIRST_SELECT = "user_first_select";

    private RelativeLayout topbarRl;
    private ImageView backIv;
    private View lineView;
    private TextView jumpOverTv;
    private ListView menuLv;

    private MenuAdapter menuAdapter;
    private CategoryGroupedListModel categoryGroupedList;

    /**
     * Taken from the intent, and false when the intent has no extras.
     */
    private boolean isUserFirstSelect;
    /**
     * Index of the group page shown first and highlighted in the menu.
     */
    private int mainCategoryIndex;
    /**
     * Saved selection, read only in normal mode to choose the starting page.
     */
    private CategoryUserItemModel userItemModel;

    class ViewHolder {
        TextView nameTv;
        RelativeLayout containerRl;
    }

    /**
     * One fragment per group, in the same order as categoryGroupedList.getList(), so a menu
     * position is also a fragment index.
     */
    private List<Fragment> categoryListFragments;

    @Override
    protected void initBundleExtra() {
        if (getIntent().getExtras() != null) {
            isUserFirstSelect = getIntent().getExtras().getBoolean(USER_FIRST_SELECT);
        }
    }

    @Override
    protected void findViewById() {
        topbarRl = (RelativeLayout) findViewById(R.id.activity_select_category_rl_top_bar);
        backIv = (ImageView) findViewById(R.id.activity_select_category_iv_back);
        lineView = (View) findViewById(R.id.activity_select_category_line);
        jumpOverTv = (TextView) findViewById(R.id.activity_select_category_tv_jump);
        // Back and skip share one listener that switches on the view id.
        backIv.setOnClickListener(baseClickListener);
        jumpOverTv.setOnClickListener(baseClickListener);
        menuLv = (ListView) findViewById(R.id.activity_select_category_lv_menu);
        menuLv.setOnItemClickListener(this);

        // This check uses isUserFirstSelect, so initBundleExtra must have run before this method.
        if (isUserFirstSelect) {
            backIv.setVisibility(View.GONE);
            jumpOverTv.setVisibility(View.VISIBLE);
        } else {
            backIv.setVisibility(View.VISIBLE);
            jumpOverTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading view stays until onReceive handles the broadcast.
        showLoading();
        QuestionManager.getInstance().getCategoryGroupedList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_category;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Only this action is registered, and onReceive checks for it again.
        filter.addAction("ACTION_GET_CATEGORY_GROUPED_LIST");
    }

    @Override
    public void onReceive(String actionType, int requestCode, Bundle data) {
        if ("ACTION_GET_CATEGORY_GROUPED_LIST".equals(actionType)) {
            hideLoading();

            // Only requestCode 1048580 reads the "model" payload. Any other code shows the
            // bundle's "message" string as a toast.
            if (1048580 == requestCode) {
                categoryGroupedList = (CategoryGroupedListModel) data.getSerializable("model");
                // The list is rebuilt for each result, so a repeated broadcast does not add
                // fragments on top of the old ones.
                categoryListFragments = new ArrayList<>();
                if (categoryGroupedList != null && categoryGroupedList.getList() != null) {
                    mainCategoryIndex = 0;
                    // In first-time mode userItemModel is not read, so page 0 is kept.
                    if (!isUserFirstSelect && AppContext.getInstance().userSetting.getQuestionMainUserCategory() != null) {
                        userItemModel = AppContext.getInstance().userSetting.getQuestionMainUserFirstCategory();
                    }

                    for (int i = 0; i < categoryGroupedList.getList().length; i++) {
                        CategoryGroupedListModel.CategoryGroupedItemModel itemModel = categoryGroupedList.getList()[i];

                        // Each fragment receives its group under "model", which
                        // CategoryListFragment.init reads.
                        CategoryListFragment categoryListFragment = new CategoryListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", itemModel);
                        categoryListFragment.setArguments(bundle);
                        categoryListFragments.add(categoryListFragment);

                        // The group containing the saved major category becomes the initial page
                        // and menu highlight. If there is no match, index 0 is kept. Groups without
                        // children are skipped.
                        if (!isUserFirstSelect && userItemModel != null && itemModel.getChildren() != null) {
                            for (int j = 0; j < itemModel.getChildren().length; j++) {
                                CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel secondModel = itemModel.getChildren()[j];
                                // Only the inner loop breaks, so the outer loop keeps going. If
                                // the saved major id matches children of both group 1 and group 3,
                                // mainCategoryIndex ends at 3.
                                if (userItemModel.getMajor_category_id() == secondModel.getId()) {
                                    mainCategoryIndex = i;
                                    break;
                                }
                            }
                        }
                    }

                    // This guard keeps changePage from indexing into an empty list when the result
                    // has no groups.
                    if (categoryListFragments.size() > 0) {
                        changePage(mainCategoryIndex);
                    }
                }

                // The adapter is created after mainCategoryIndex is set, because its constructor
                // copies that index as the highlighted row. getCount treats a missing list as
                // empty.
                menuAdapter = new MenuAdapter(this);
                menuLv.setAdapter(menuAdapter);
            } else {
                ToastUtils.showShortToast(SelectCategoryActivity.this, data.getString("message"));
            }
        }
    }

    /**
     * replace swaps the right-pane fragment. commitAllowingStateLoss lets the commit run even
     * after the state has been saved, at the cost that a later restore may not include this
     * change.
     */
    private void changePage(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_select_category_fl_container,
                categoryListFragments.get(index)).commitAllowingStateLoss();
    }

    /**
     * The field initializer runs when the activity is constructed, so the listener already exists
     * when findViewById attaches it.
     */
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_select_category_iv_back:
                    onBackPressed();
                    break;
                case R.id.activity_select_category_tv_jump:
                    autoSelectCategory();
                    break;
            }
            return null;
        }
    });

    /**
     * Picks the first entry, across groups in order, that has a non-null child, and uses that
     * child's index. With groups [G0 without children, G1 with entry E0 whose children are [null,
     * c1]], model becomes E0 and secondLevelIndex 1. If nothing matches, model stays null and
     * selectCategory shows a toast.
     */
    private void autoSelectCategory() {
        if (categoryGroupedList != null) {
            if (categoryGroupedList.getList() != null && categoryGroupedList.getList().length > 0) {
                // The flag breaks out of all three loops once a match is found.
                boolean foundNextChildLevel = false;
                CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel model = null;
                int secondLevelIndex = 0;
                for (int i = 0; i < categoryGroupedList.getList().length; i++) {
                    CategoryGroupedListModel.CategoryGroupedItemModel categoryGroupedItemModel = categoryGroupedList.getList()[i];
                    if (categoryGroupedItemModel != null && categoryGroupedItemModel.getChildren() != null
                            && categoryGroupedItemModel.getChildren().length > 0) {
                        for (int j = 0; j < categoryGroupedItemModel.getChildren().length; j++) {
                            CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel categoryModel = categoryGroupedItemModel
                                    .getChildren()[j];
                            if (categoryModel != null && categoryModel.getChildren() != null
                                    && categoryModel.getChildren().length > 0) {
                                for (int k = 0; k < categoryModel.getChildren().length; k++) {
                                    if (categoryModel.getChildren()[k] != null) {
                                        foundNextChildLevel = true;
                                        secondLevelIndex = k;
                                        break;
                                    }
                                }
                            }
                            if (foundNextChildLevel) {
                                model = categoryModel;
                                break;
                            }
                        }
                    }
                    if (foundNextChildLevel) {
                        break;
                    }
                }
                selectCategory(model, secondLevelIndex);
                return;
            }
            ToastUtils.showShortToast(this, R.string.system_error_try_again);
        } else {
            ToastUtils.showShortToast(this, R.string.system_error_try_again);
        }
    }

    // 只有在取得二级分类信息之后这个方法才可以被调用
    public void selectCategory(CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel selectItem, int positionInGroup) {
        if (selectItem == null) {
            ToastUtils.showShortToast(this, R.string.system_error_try_again);
            return;
        }
        // 提交用户选择类别信息
        QuestionManager.getInstance().submitCategory(String.valueOf(selectItem.getId()),
                String.valueOf(selectItem.getChildren()[positionInGroup].getId()));
        // 存入数据
        CategoryUserItemModel userItemModel = new CategoryUserItemModel();
        userItemModel.setMajor_category_id(selectItem.getId());
        userItemModel.setId(selectItem.getChildren()[positionInGroup].getId());
        userItemModel.setName(selectItem.getChildren()[positionInGroup].getName());
        // The saved list holds a single element, and CategoryListFragment.init reads element 0 of
        // it for preselection.
        AppContext.getInstance().userSetting.setQuestionMainUserCategory(Collections.singletonList(userItemModel));
        // 进入主界面
        MainActivity.startMe(this, selectItem, positionInGroup, 1);
        // Finishing after MainActivity starts keeps this screen off the back stack.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu highlight moves on every tap, but the page changes only when a fragment exists
        // for that position.
        menuAdapter.setSelectedPosition(position);
        if (categoryListFragments.size() > position) {
            changePage(position);
        }
    }

    @Override
    public void onBackPressed() {
        // In first-time mode, back runs the same search as the skip button. It only leaves the
        // screen, with an error toast, when no group data is loaded.
        if (isUserFirstSelect) {
            if (categoryGroupedList != null) {
                if (categoryGroupedList.getList() != null && categoryGroupedList.getList().length > 0) {
                    boolean foundNextChildLevel = false;
                    CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel model = null;
                    int secondLevelIndex = 0;
                    for (int i = 0; i < categoryGroupedList.getList().length; i++) {
                        CategoryGroupedListModel.CategoryGroupedItemModel categoryGroupedItemModel = categoryGroupedList.getList()[i];
                        if (categoryGroupedItemModel != null && categoryGroupedItemModel.getChildren() != null
                                && categoryGroupedItemModel.getChildren().length > 0) {
                            for (int j = 0; j < categoryGroupedItemModel.getChildren().length; j++) {
                                CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel categoryModel = categoryGroupedItemModel
                                        .getChildren()[j];
                                if (categoryModel != null && categoryModel.getChildren() != null
                                        && categoryModel.getChildren().length > 0) {
                                    for (int k = 0; k < categoryModel.getChildren().length; k++) {
                                        if (categoryModel.getChildren()[k] != null) {
                                            foundNextChildLevel = true;
                                            secondLevelIndex = k;
                                            break;
                                        }
                                    }
                                }
                                if (foundNextChildLevel) {
                                    model = categoryModel;
                                    break;
                                }
                            }
                        }
                        if (foundNextChildLevel) {
                            break;
                        }
                    }
                    // When no entry has a child, model is null, so selectCategory shows a toast
                    // and the screen stays open.
                    selectCategory(model, secondLevelIndex);
                } else {
                    ToastUtils.showShortToast(this, R.string.system_error_try_again);
                    super.onBackPressed();
                }
            } else {
                ToastUtils.showShortToast(this, R.string.system_error_try_again);
                super.onBackPressed();
            }
        } else {
            // In normal mode, back behaves as usual.
            super.onBackPressed();
        }
    }

    /**
     * menu adapter
     */
    class MenuAdapter extends BaseAdapter {

        /**
         * Used for inflating rows and reading colors.
         */
        Context context;
        /**
         * Highlighted menu row, starting at mainCategoryIndex.
         */
        int selectedPosition;

        public MenuAdapter(Context context) {
            this.context = context;
            selectedPosition = mainCategoryIndex;
        }

        @Override
        public int getCount() {
            // A missing model or list counts as zero rows.
            return categoryGroupedList == null || categoryGroupedList.getList() == null ? 0 : categoryGroupedList.getList().length;
        }

        @Override
        public Object getItem(int position) {
            return categoryGroupedList.getList()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            String name = categoryGroupedList.getList()[position].getTagName();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
                viewHolder = new ViewHolder();
                viewHolder.containerRl = (RelativeLayout) convertView.findViewById(R.id.item_menu_rl_container);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_menu_tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every bind resets background, color, typeface and size, because recycled rows keep
            // the styling they had before. The selected row gets 20sp bold in the theme color, and
            // the others get 18sp normal.
            if (this.selectedPosition == position) {
                viewHolder.containerRl.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.nameTv.setTextColor(AppConfig.appThemeTextColor);
                viewHolder.nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                viewHolder.containerRl.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.text_grey));
                viewHolder.nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            viewHolder.nameTv.setText(name);
            return convertView;
        }

        /**
         * notifyDataSetChanged redraws the rows so that the highlight moves to the new position.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }
}
