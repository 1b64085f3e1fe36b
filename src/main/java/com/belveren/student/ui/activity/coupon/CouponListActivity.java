/*
 * Lists the student's coupons under three tabs (not used, used, expired) and acts as the View of a
 * coupon-list presenter. initData creates the adapter, attaches a CouponListPresenter, asks for
 * per-tab counts and selects the first tab. Each tab selection makes the presenter call back into
 * createListManager, which binds a fresh ListManager to the recycler with the shared adapter.
 * After each switch, the adapter's status and the tab styling follow the presenter's current
 * status. The nav bar adds a help item that opens the help screen.
 */
package com.belveren.student.ui.activity.coupon;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.belveren.student.common.UrlConstant;
import com.belveren.student.manager.ListManager;
import com.belveren.student.model.CouponListResult;
import com.belveren.student.ui.adapter.CouponListAdapter;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * Note：学生卡券相关的页面(卡券列表)
 */
public class CouponListActivity extends BaseActivity implements CouponListContract.View {

    /**
     * Set only through setPresenter, which also registers this activity as its view, and detached
     * in onDestroy.
     */
    private CouponListContract.Presenter presenter;
    /**
     * Replaced on every tab switch through createListManager. The tab listener reads it to refuse
     * switches while a load is running.
     */
    private ListManager mListManager;
    /**
     * Created once in initData and handed to every ListManager built later, so its tab status has
     * to be updated whenever the status changes.
     */
    private CouponListAdapter mAdapter;
    /**
     * Holds the three tab TextViews. tabViewStyleChange walks this list to highlight one tab and
     * reset the others.
     */
    private List<TextView> mTabViewList;

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_coupon_list;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(getString(R.string.coupon));
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                // Item id 1 is the help entry, and onOptionsItemSelected checks for the same id.
                navBarMenu.addItem(1, 0, CouponListActivity.this.getString(R.string.resource_library_help), 1, true);
                return navBarMenu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    ActivityJumper.couponHelp();
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }
        });
    }

    @Override
    protected void findViewById() {
        // All three tabs share mTabClickListener, which tells them apart by view id.
        mTabViewList = new ArrayList<>();
        TextView tvTabNoUse = findViewById(R.id.student_activity_coupon_list_tab_no_use);
        tvTabNoUse.setOnClickListener(mTabClickListener);
        mTabViewList.add(tvTabNoUse);
        TextView tvTabAlreadyUse = findViewById(R.id.student_activity_coupon_list_tab_already_use);
        tvTabAlreadyUse.setOnClickListener(mTabClickListener);
        mTabViewList.add(tvTabAlreadyUse);
        TextView tvTabExpired = findViewById(R.id.student_activity_coupon_list_tab_expired);
        tvTabExpired.setOnClickListener(mTabClickListener);
        mTabViewList.add(tvTabExpired);
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters. The adapter must exist before tabNoUseClick makes the presenter call
        // createListManager, which hands mAdapter to the new ListManager. setPresenter must come
        // before both requests, because the presenter drops requests while it has no view.
        mAdapter = new CouponListAdapter();
        setPresenter(new CouponListPresenter());
        presenter.requestTabCount();
        presenter.tabNoUseClick();
        // Copies the status set by tabNoUseClick (0) into the adapter, then styles the no-use tab
        // as selected.
        mAdapter.setTabStatus(presenter.getCurrentStatus());
        tabViewStyleChange(R.id.student_activity_coupon_list_tab_no_use);

    }

    @Override
    public ListManager createListManager() {
        // The ListManager shows this view when the chosen tab has no coupons, with a
        // coupon-specific hint.
        EmptyView emptyView = new EmptyView(this);
        emptyView.setEmptyLayoutInstructionText(R.string.coupon_empty_tip);

        // Builds a new manager on the same recycler on each call; the presenter releases the
        // previous one before asking. The couponStatus parameter is added by the presenter after
        // this returns.
        mListManager = ListManager.with((RefreshRecyclerView) findViewById(R.id.student_activity_coupon_list_recycler));
        mListManager.url(UrlConstant.getCouponListUrl())
                .adapter(mAdapter)
                .dataClass(CouponListResult.class)
                .emptyView(emptyView);
        return mListManager;
    }

    @Override
    public void refreshTabCount(JSONObject jsonObject, String errorMsg) {
        TextView tabNoUseView = findViewById(R.id.student_activity_coupon_list_tab_no_use);
        String tabNoUseText = getString(R.string.coupon_list_tab_no_use) + "(" + String.valueOf(jsonObject.getIntValue("unuseTotal")) + ")";
        tabNoUseView.setText(tabNoUseText);
        TextView tabAlreadyUseView = findViewById(R.id.student_activity_coupon_list_tab_already_use);
        String tabAlreadyUseText = getString(R.string.coupon_list_tab_already_use) + "(" + String.valueOf(jsonObject.getIntValue("usedTotal")) + ")";
        tabAlreadyUseView.setText(tabAlreadyUseText);
        TextView tabExpired = findViewById(R.id.student_activity_coupon_list_tab_expired);
        String tabExpiredText = getString(R.string.coupon_list_tab_expired) + "(" + String.valueOf(jsonObject.getIntValue("pastTotal")) + ")";
        tabExpired.setText(tabExpiredText);
    }

    /**
     * The tab whose id equals clickId gets 15sp bold text in the app theme color; the others get
     * 14sp normal text in a grey resource color. clickId is expected to be one of the three tab
     * ids.
     */
    private void tabViewStyleChange(int clickId) {
        int size = mTabViewList.size();
        for (int index = 0; index < size; index++) {
            TextView textView = mTabViewList.get(index);
            if (textView.getId() == clickId) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(AppConfig.appThemeTextColor);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(getResources().getColor(R.color.resource_library_6D6D6E));
            }
        }
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps while the current list is loading, so a switch never makes the
            // presenter release a manager in the middle of a request.
            if (mListManager.isLoading()) {
                return;
            }
            int clickId = v.getId();
            switch (clickId) {
                case R.id.student_activity_coupon_list_tab_no_use:
                    presenter.tabNoUseClick();
                    break;
                case R.id.student_activity_coupon_list_tab_already_use:
                    presenter.tabAlreadyUseClick();
                    break;
                case R.id.student_activity_coupon_list_tab_expired:
                    presenter.tabExpiredClick();
                    break;
                default:
                    break;
            }
            // Runs after the presenter has changed status and started the new list. Re-tapping the
            // selected tab reloads it as well.
            mAdapter.setTabStatus(presenter.getCurrentStatus());
            tabViewStyleChange(v.getId());
        }
    };

    @Override
    protected void onDestroy() {
        // Detaching clears the presenter's view and its pending main-thread posts, so late HTTP
        // results never reach a destroyed activity.
        if (presenter != null) {
            presenter.removeView();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(CouponListContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.setView(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
