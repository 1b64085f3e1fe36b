/*
 * Lets the user choose subjects and saves the choice. initData requests the full category list
 * into mList. That response triggers a request for the user's current selections, and only when
 * those arrive is CategoryListAdapter built from both lists. The menu item with id 0 submits the
 * selected ids with the first selection's major category id. A successful submit stores the choice
 * in userSetting, asks for the user category list to be updated and closes the screen. The back
 * key sends ACTION_SEND_CHOSE_RETURN when no choice has ever been saved.
 */
package com.valravia.student.ui.activities.question;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.CategoryListAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryItemModel;
import com.valravia.student.ui.activities.question.model.CategoryListModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.CategoryUserModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoseCategoryActivity extends BaseActivity {
    /**
     * Compared against the selection size, so 0 means nothing is selected.
     */
    private static int NO_CHOSE = 0;
    private ExpandableListView listView;
    /**
     * Every category received from the server; the submit handler searches it to find the main
     * category name.
     */
    private List<CategoryItemModel> mList;
    /**
     * Stays null until the user category response arrives; after that it is the list the adapter
     * and the submit handler share.
     */
    private List<CategoryUserItemModel> mUserList;

    @Override
    protected void findViewById() {
        listView = (ExpandableListView) findViewById(R.id.lv_chose_category);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle("科目管理");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(0, 0, "完成", 1, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // Before the user category list has loaded, tapping the item does nothing.
                        if (mUserList != null) {
                            // With an empty selection the user is prompted and nothing is sent.
                            if (mUserList.size() == NO_CHOSE && mUserList != null) {
                                hideProgressLayout();
                                ToastUtils.showShortToast(ChoseCategoryActivity.this, "请选择科目");
                                break;
                            } else {
                                showLoading();
                                // Only the first selection supplies the major category id; every
                                // selection contributes its own id.
                                String majorId = String.valueOf(mUserList.get(0).getMajor_category_id());
                                StringBuffer buffer = new StringBuffer();
                                // Joins ids with commas and no trailing comma, e.g. ids 12 and 15
                                // give "12,15".
                                for (int i = 0; i < mUserList.size(); i++) {
                                    buffer.append(mUserList.get(i).getId());
                                    if (i < mUserList.size() - 1) {
                                        buffer.append(",");
                                    }
                                }
                                QuestionManager.getInstance().submitCategory(majorId, buffer.toString());
                                break;
                            }
                        }
                        break;
                }
                // Returns false for every item, including the one that was handled.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        // The list is created before the request so that the category response can append into it.
        mList = new ArrayList<>();
        listView.setDividerHeight(0);
        QuestionManager.getInstance().getCategoryList();
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_SUBMIT_CATEGORY");
        intentFilter.addAction("ACTION_GET_CATEGORY_LIST");
        intentFilter.addAction("ACTION_GET_USR_CATEGORY_LIST");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);

        if ("ACTION_SUBMIT_CATEGORY".equals(action) && 1048580 == resultCode) {
            hideLoading();
            // The current subject resets to 0 and the current minor id becomes the first
            // selection's id, matching how the submit chose its major id.
            AppContext.getInstance().userSetting.setQuestionMainCurrentSubject(0);
            AppContext.getInstance().userSetting.setQuestionMainUserCategory(mUserList);
            AppContext.getInstance().userSetting.setQuestionCurMinorId(String.valueOf(mUserList.get(0).getId()));
            int majorId = mUserList.get(0).getMajor_category_id();
            // Finds the name of the category whose id equals the first selection's major id; if
            // none matches, the stored main category name is left unchanged.
            for (int i = 0; i < mList.size(); i++) {
                if (majorId == mList.get(i).getId()) {
                    AppContext.getInstance().userSetting.setQuestionMainCategory(mList.get(i).getName());
                    break;
                }
            }
            // This flag changes onBackPressed, so later back presses finish without the return
            // broadcast.
            AppContext.getInstance().userSetting.setCategoryChose(true);
            QuestionManager.getInstance().updateUserCategoryList();
            finishActivity();
        }

        if ("ACTION_SUBMIT_CATEGORY".equals(action) && 1048581 == resultCode) {
            hideLoading();
            if (data != null) {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }

        if ("ACTION_GET_CATEGORY_LIST".equals(action) && 1048580 == resultCode) {
            // The user category list is requested even when the category list is empty. Loading
            // stays visible until that second response, since hideLoading is not called here.
            QuestionManager.getInstance().getUserCategoryList();
            CategoryListModel model = (CategoryListModel) data.getSerializable("model");
            CategoryItemModel[] list = model.getList();
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    mList.add(list[i]);
                }
            } else {
                ToastUtils.showShortToast(this, "暂无类目可选");
            }
        }

        if ("ACTION_GET_CATEGORY_LIST".equals(action) && 1048581 == resultCode) {
            hideLoading();
            if (data != null) {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }

        if ("ACTION_GET_USR_CATEGORY_LIST".equals(action) && 1048580 == resultCode) {
            hideLoading();
            if (data != null) {
                CategoryUserModel model = (CategoryUserModel) data.getSerializable("model");
                CategoryUserItemModel[] list = model.getList();
                // The list is replaced on each response, and an empty server array still yields an
                // empty non-null list, which enables submitting.
                mUserList = new ArrayList<>();
                if (list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        mUserList.add(list[i]);
                    }
                }
                // The adapter gets the same mList and mUserList objects that the submit handler
                // later reads.
                CategoryListAdapter adapter = new CategoryListAdapter(this, mList, mUserList);
                listView.setAdapter(adapter);
            }
        }

        if ("ACTION_GET_USR_CATEGORY_LIST".equals(action) && 1048581 == resultCode) {
            hideLoading();
            if (data != null) {
                ToastUtils.showShortToast(this, data.getString("message"));
            }
        }
    }

    /**
     * Both branches call finish, so the outcome does not depend on the flag.
     */
    private void finishActivity() {
        if (AppContext.getInstance().userSetting.getCategoryChose()) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish is called directly. The broadcast goes out
        // first, using result code 1048580.
        if (AppContext.getInstance().userSetting.getCategoryChose()) {
            finish();
        } else {
            AppContext.getBroadcast().sendBroadcast("ACTION_SEND_CHOSE_RETURN", 1048580);
            finish();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_chosecategory;
    }

    /**
     * Nothing is read from the launching intent.
     */
    @Override
    protected void initBundleExtra() {

    }
}
