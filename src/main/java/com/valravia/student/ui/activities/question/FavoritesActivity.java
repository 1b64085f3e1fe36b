/*
 * Shows the user's favorites in four tabs, each a FavoritesFragment set up by a different
 * paper_source value, and tracks the selected tab. A favorite detail broadcast with a model opens
 * QuestionExerciseActivity in favorite mode for a result. When that activity returns, the fragment
 * of the tab recorded in currPosition is refreshed so changes made there appear. Failures are
 * shown as toasts, using the server message when one is present.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.fragment.FavoritesFragment;
import com.valravia.student.ui.activities.question.model.FavoriteDetailModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FavoritesActivity extends BaseActivity {

    private final String TAG = FavoritesActivity.class.getSimpleName();

    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    private FragmentPagerItemAdapter adapter;

    /**
     * Updated only by onPageSelected; it starts at 0, which matches the first tab shown.
     */
    private int currPosition;

    @Override
    protected void findViewById() {
        smartTabLayout = (SmartTabLayout) findViewById(R.id.activity_favorites_viewpager_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_favorites_viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currPosition = position;
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.favorites);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tabs pass paper_source values 1, 3, 4 and 5, in tab order.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("paper_source", 1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("paper_source", 3);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("paper_source", 4);

        Bundle bundle4 = new Bundle();
        bundle4.putInt("paper_source", 5);

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(getString(R.string.chapter_exercise), FavoritesFragment.class, bundle1)
                .add(getString(R.string.previous_question), FavoritesFragment.class, bundle2)
                .add(getString(R.string.simulation_paper), FavoritesFragment.class, bundle3)
                .add(getString(R.string.guess_question), FavoritesFragment.class, bundle4)
                .create());

        viewPager.setAdapter(adapter);
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // super.setBroadcastFilter is not called, so only this action is added to the filter.
        intentFilter.addAction("ACTION_GET_FAVORITE_DETAIL");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        // Loading is hidden for any received action before the action is checked.
        hideLoading();

        if ("ACTION_GET_FAVORITE_DETAIL".equals(action)) {
            // Any code other than 1048580 is treated as a failure.
            if (resultCode == 1048580) {
                FavoriteDetailModel model = (FavoriteDetailModel) data.getSerializable("model");
                if (model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model);
                    // The exercise screen is flagged as favorite mode with ISFAVORITEMODE 1, and
                    // ISANALYSISMODE is set to -1.
                    bundle.putInt("ISFAVORITEMODE", 1);
                    bundle.putInt("ISANALYSISMODE", -1);
                    Intent intent = new Intent(this, QuestionExerciseActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0; onActivityResult does not check the request or result code,
                    // so any return refreshes the current tab.
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.showShortToast(this, R.string.http_response_error_server);
                }
            } else {
                if (data != null) {
                    ToastUtils.showShortToast(this, data.getString("message"));
                } else {
                    ToastUtils.showShortToast(this, R.string.http_response_error_server);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page at currPosition may have no fragment yet, which is why the result is checked
        // for null.
        BaseFragment fragment = (BaseFragment) adapter.getPage(currPosition);
        if (fragment != null) {
            fragment.refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void initBundleExtra() {

    }
}
