/*
 * Abstract base for activities that wraps each subclass layout in a shared frame with an
 * AppBarLayout, a CommonTitleBar, a line under it and a content container. onCreate builds that
 * frame, inflates the layout from getLayoutId into the container, then calls initView and initData
 * in that order, so subclasses supply these hooks instead of calling setContentView. The protected
 * fields are set in onCreate before initView runs, so the title bar, app bar and fragment helpers
 * can be used from initView onward. Fragment helpers commit with state loss allowed and, below API
 * 24, flush the commit at once.
 */
package com.dralania.base.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.base.R;
import com.dralania.base.ui.view.CommonTitleBar;
import com.dralania.base.util.StatusBarUtil;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    //显示内容的container容器
    protected View contentView;
    //Activity标题栏
    protected CommonTitleBar titleBar;
    //Activity标题栏下面的线
    protected View titleBarBottomLien;
    //AppBarLayout
    protected AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must contain every id looked up below; the casts assume the title view
        // is a CommonTitleBar and the app bar an AppBarLayout.
        setContentView(R.layout.bjbase_activity_base);
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.bjbase_activity_base_container);
        titleBar = (CommonTitleBar) findViewById(R.id.bjbase_activity_base_title);
        titleBarBottomLien = findViewById(R.id.bjbase_activity_base_title_line);
        appBarLayout = (AppBarLayout) findViewById(R.id.bjbase_activity_base_appbar_layout);

        // With a non-null root, inflate attaches the subclass layout to contentContainer and
        // returns that root, so contentView is the container itself, not the top view of the
        // subclass layout.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentContainer);
        // Unless a subclass returns true from isTitleOverlap, the scrolling-view behavior lays the
        // content out below the app bar and scrolls it with it; the cast needs the container's
        // parent to be a CoordinatorLayout.
        if (!isTitleOverlap()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentView.getLayoutParams();
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // initView runs before initData, so data setup can rely on views found there;
        // savedInstanceState is null on a fresh start.
        initView(contentView);
        initData(savedInstanceState);
    }

    /**
     * 添加滑动效果
     */
    protected void titleBarScroll() {
        // Scroll plus enter-always: the title bar leaves the screen as content scrolls up and
        // comes back on any scroll down.
        titleBarScroll(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    protected void titleBarScroll(int flag) {
        // The title bar must be a direct child of the AppBarLayout for this cast to hold; a flag
        // of 0 keeps it fixed.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) titleBar.getLayoutParams();
        params.setScrollFlags(flag);
    }


    /**
     * 使用commitAllowingStateLoss,避免
     * Can not perform this action after onSaveInstanceState
     */
    protected void addFragment(Fragment fragment, int containerViewId) {
        addFragment(fragment, containerViewId, null);
    }

    protected void addFragment(Fragment fragment, int containerViewId, String tag) {
        // A null fragment is ignored; a null or empty tag adds it untagged, so findFragment cannot
        // locate it later.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (TextUtils.isEmpty(tag)) {
                transaction.add(containerViewId, fragment);
            } else {
                transaction.add(containerViewId, fragment, tag);
            }
            // Allowing state loss lets the commit run after onSaveInstanceState without an
            // exception, but the change may be missing if the activity is later restored from that
            // state.
            transaction.commitAllowingStateLoss();

            // Below API 24 the pending transaction runs right away, so the fragment is attached
            // and findable by tag when this returns; on later versions it stays queued.
            if (Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    protected Fragment findFragment(String tag) {
        Fragment fragment = null;
        // A null or empty tag returns null without querying the manager.
        if (!TextUtils.isEmpty(tag)) {
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

    protected void removeFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment).commitAllowingStateLoss();
            // Same synchronous flush as in addFragment.
            if (android.os.Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    protected void replaceFragment(Fragment fragment, int containerViewId) {
        replaceFragment(fragment, containerViewId, null);
    }

    protected void replaceFragment(Fragment fragment, int containerViewId, String tag) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (TextUtils.isEmpty(tag)) {
                // replace removes every fragment currently added to that container before adding
                // this one.
                transaction.replace(containerViewId, fragment);
            } else {
                transaction.replace(containerViewId, fragment, tag);
            }
            transaction.commitAllowingStateLoss();
            if (android.os.Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    protected void setTitleBarBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    protected void removeAppBarBottomShadow() {
        // A target elevation of 0 removes the shadow under the app bar.
        appBarLayout.setTargetElevation(0);
    }

    protected void addAppBarChildView(View appBarChildView, int scrollFlags) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addAppBarChildView(appBarChildView, scrollFlags, -1, -2);
    }

    protected void addAppBarChildView(View appBarChildView, boolean needScroll) {
        // needScroll true gives the same scroll and enter-always flags as titleBarScroll; false
        // passes 0 so the view stays pinned.
        addAppBarChildView(appBarChildView, needScroll ?
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0, -1, -2);
    }

    protected void addAppBarChildView(View appBarChildView, int scrollFlags, int width, int height) {
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(width, height);
        params.setScrollFlags(scrollFlags);
        // The view is appended after the app bar's existing children.
        appBarLayout.addView(appBarChildView, params);
    }

    /**
     * 当前Activity的title是否与内容重合,默认是false
     */
    protected boolean isTitleOverlap() {
        // Returning true skips the scrolling-view behavior, so the content is not pushed below the
        // app bar and may lie under it.
        return false;
    }

    /**
     * 初始化Activity当前布局的id资源
     */
    protected abstract int getLayoutId();

    /**
     * 初始化UI
     *
     * @param rootView 内容布局
     */
    protected abstract void initView(View rootView);


    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected void statusBarTextDeepColour(){
        // Both status bar helpers pass this activity to StatusBarUtil and add no logic of their
        // own.
        StatusBarUtil.statusBarTextDeepColour(this);
    }
   

}
