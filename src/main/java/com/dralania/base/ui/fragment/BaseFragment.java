/*
 * Abstract base for fragments that places each subclass layout in a shared frame with an
 * AppBarLayout, a CommonTitleBar and a content container. onCreateView inflates that frame, adds
 * the layout from getLayoutId to the container, hides or configures the app bar, then calls
 * initView; initData follows from onViewCreated, once the returned view exists. The title is
 * hidden unless a subclass overrides isHiedTitle. The fragment helpers act on the manager this
 * fragment belongs to, not on a child manager, and commit with state loss allowed.
 */
package com.dralania.base.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.base.R;
import com.dralania.base.ui.view.CommonTitleBar;

/**
 * fragment fragment基类
 */
public abstract class BaseFragment extends Fragment {
    //显示内容的container容器
    protected View contentView;
    //fragment标题栏
    protected CommonTitleBar titleBar;
    //AppBarLayout
    protected AppBarLayout appBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root leaves the frame unattached; the system attaches the returned
        // view to container itself.
        View view = inflater.inflate(R.layout.bjbase_fragment_base, null);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.bjbase_fragment_base_container);
        titleBar = (CommonTitleBar) view.findViewById(R.id.bjbase_fragment_base_title);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.bjbase_fragment_base_appbar_layout);
        // Inflated without a parent, the top view of the subclass layout gets its layout params
        // from addView below rather than from its own layout_width and layout_height.
        contentView = inflater.inflate(getLayoutId(), null);
        contentContainer.addView(contentView);

        // With the default isHiedTitle the app bar is gone and no behavior is set, so content
        // starts at the top; otherwise the cast needs contentContainer to give its children
        // CoordinatorLayout params.
        if (isHiedTitle()) {
            appBarLayout.setVisibility(View.GONE);
        } else if (!isTitleOverlap()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentView.getLayoutParams();
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // Views are ready here, but the returned view is not yet attached to the host.
        initView(contentView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after onCreateView has returned and initView has finished; unlike the
        // activity version, it receives no saved state.
        initData();
    }

    protected void titleBarScroll(int flag) {
        // The title bar must be a direct child of the AppBarLayout for this cast to hold.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) titleBar.getLayoutParams();
        params.setScrollFlags(flag);
    }

    protected void setTitleBarBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    protected void addAppBarChildView(View appBarChildView, int scrollFlags) {
        // -1 by -2 are MATCH_PARENT by WRAP_CONTENT.
        addAppBarChildView(appBarChildView, scrollFlags, -1, -2);
    }

    protected void addAppBarChildView(View appBarChildView, boolean needScroll) {
        // needScroll true means scroll plus enter-always; false gives 0, a pinned view.
        addAppBarChildView(appBarChildView, needScroll ?
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0, -1, -2);
    }

    protected void addAppBarChildView(View appBarChildView, int scrollFlags, int width, int height) {
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(width, height);
        params.setScrollFlags(scrollFlags);
        // Has no visible effect while the app bar is hidden by isHiedTitle.
        appBarLayout.addView(appBarChildView, params);
    }


    /**
     * 是否隐藏Title,默认隐藏
     */
    protected boolean isHiedTitle() {
        // Subclasses return false to show the app bar.
        return true;
    }

    /**
     * 当前fragment的title是否与内容重合,默认是false
     */
    protected boolean isTitleOverlap() {
        // Only consulted when the title is shown.
        return false;
    }

    /**
     * 初始化fragment当前布局的id资源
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
    protected abstract void initData();


    /**
     * 使用commitAllowingStateLoss,避免
     * Can not perform this action after onSaveInstanceState
     */
    protected void addFragment(Fragment fragment, int containerViewId) {
        addFragment(fragment, containerViewId, null);
    }

    protected void addFragment(Fragment fragment, int containerViewId, String tag) {
        if (fragment != null) {
            // getFragmentManager is the manager holding this fragment, so the new fragment is
            // added beside this one in a container of the host, not as a child fragment.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (TextUtils.isEmpty(tag)) {
                transaction.add(containerViewId, fragment);
            } else {
                transaction.add(containerViewId, fragment, tag);
            }
            // Allowing state loss avoids the exception after onSaveInstanceState, at the cost of
            // losing this change if state is later restored.
            transaction.commitAllowingStateLoss();

            // Below API 24 the queue is flushed so the add is done when this returns.
            if (android.os.Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getFragmentManager().executePendingTransactions();
            }
        }
    }

    protected Fragment findFragment(String tag) {
        Fragment fragment = null;
        // A null or empty tag yields null.
        if (!TextUtils.isEmpty(tag)) {
            fragment = getFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

    protected void removeFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment).commitAllowingStateLoss();
            // Same flush as in addFragment.
            if (android.os.Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getFragmentManager().executePendingTransactions();
            }
        }
    }

    protected void replaceFragment(Fragment fragment, int containerViewId) {
        replaceFragment(fragment, containerViewId, null);
    }

    protected void replaceFragment(Fragment fragment, int containerViewId, String tag) {
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (TextUtils.isEmpty(tag)) {
                // replace first removes every fragment added to that container.
                transaction.replace(containerViewId, fragment);
            } else {
                transaction.replace(containerViewId, fragment, tag);
            }
            transaction.commitAllowingStateLoss();
            if (android.os.Build.VERSION.SDK_INT < 24) {//7.0一下Commit后并不立即执行,所以需要刷一次
                getFragmentManager().executePendingTransactions();
            }
        }
    }
}
