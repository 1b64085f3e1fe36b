package com.valravia.student.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.common.lib.navigation.NavBarLayout;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.manager.PushManager;
import com.valravia.student.ui.activities.question.model.CategoryGroupedListModel;
import com.valravia.student.ui.activities.tab.MainMenuListener;
import com.valravia.student.ui.activities.tab.MyFragment;
import com.valravia.student.ui.activities.tab.NewMainFragment;
import com.valravia.student.ui.activities.tab.PublicCourseFragment;
import com.valravia.student.ui.activities.tab.TabBaseFragment;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

/**
 * The main screen: three tabs in a pager (0 question bank home, 1 courses, 2 me) under the
 * bottom tab bar. The home tab's nav bar carries the QR and message menu, with the unread count
 * of PushManager; the courses tab has a bar of its own. Logging off opens the login screen.
 * A "url" extra is handed to ActionUtil once the screen is up.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    public static final int PAGE_HOME = 0;
    public static final int PAGE_COURSE = 1;
    public static final int PAGE_MY = 2;
    private static final int[] TAB_IDS = {R.id.activity_main_tab_home, R.id.activity_main_tab_course,
            R.id.activity_main_tab_my};

    private static ViewPager pager;
    private RadioGroup tabGroup;
    private TabBaseFragment[] fragments;

    /**
     * Opens the main screen on the home tab with this subject chosen: index is the position of
     * the subject among selectItem's children. from names the caller (1: the category screen).
     */
    public static void startMe(Context context, CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel selectItem,
            int index, int from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("model", selectItem);
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static ViewPager getPager() {
        return pager;
    }

    public NewMainFragment getMainFragment() {
        return (NewMainFragment) fragments[PAGE_HOME];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void findViewById() {
        pager = (ViewPager) findViewById(R.id.activity_main_viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.activity_main_tab_group);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(getString(R.string.app_name));
        navBarLayout.setNavBarMenuListener(new MainMenuListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        NewMainFragment mainFragment = new NewMainFragment();
        if (getIntent().hasExtra("model")) {
            mainFragment.setArguments(getIntent().getExtras());
        }
        fragments = new TabBaseFragment[]{mainFragment, new PublicCourseFragment(), new MyFragment()};
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        pager.addOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        PushManager.getInstance().requestUnReadMsgNum();
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            ActionUtil.sendToTarget(this, url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("model")) {
            showPage(PAGE_HOME);
            getMainFragment().setSelectData(intent.getExtras());
        }
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            ActionUtil.sendToTarget(this, url);
        }
    }

    public void showPage(int page) {
        pager.setCurrentItem(page);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_LOGOFF");
        intentFilter.addAction("ACTION_UNREAD_MSG");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if ("ACTION_LOGOFF".equals(action)) {
            ActivityJumper.intoLoginByKickOff(this);
        } else if ("ACTION_UNREAD_MSG".equals(action) && pager.getCurrentItem() == PAGE_HOME) {
            // the menu is built by the listener: set it again for the new badge
            navBarLayout.setNavBarMenuListener(new MainMenuListener(this));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && pager.getCurrentItem() != i) {
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        tabGroup.check(TAB_IDS[position]);
        navBarLayout.resetLayout();
        if (position == PAGE_COURSE) {
            navBarLayout.hide();
        } else {
            navBarLayout.show();
            if (position == PAGE_HOME) {
                initTitle(navBarLayout);
            } else {
                fragments[position].initTitle(navBarLayout);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        if (pager != null && pager.getContext() == this) {
            pager = null;
        }
        super.onDestroy();
    }
}
