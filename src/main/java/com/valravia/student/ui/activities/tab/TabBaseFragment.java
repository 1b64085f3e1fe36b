/*
 * Serves as a base for tab pages that put off loading their data until the page is visible, its
 * view is inflated and its activity is created. setUserVisibleHint, onCreateView and
 * onActivityCreated each set one of these flags and then call prepareFetchData, which runs the
 * subclass's init once per view. Subclasses supply the layout, bind widgets in createView and may
 * add broadcast actions; adding any registers a receiver for as long as the view exists. Helper
 * methods add, replace, hide, show and remove fragments through this fragment's FragmentManager,
 * and loading, dialog and empty-view calls are forwarded to a BaseActivity host.
 */
package com.valravia.student.ui.activities.tab;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.broadcast.DataBroadcast;
import com.common.lib.navigation.NavBarLayout;

public abstract class TabBaseFragment extends Fragment implements DataBroadcast.DataBroadcasterListener {
    protected ProgressDialog mProgressDialog = null;
    protected static final int MSG_SHOW_TOAST = 1001;
    private BroadcastReceiver receiver;
    /**
     * These four flags gate lazy loading: prepareFetchData calls init only when the page is
     * visible, its view is built and its activity is created, and only once per view unless
     * forced. A pager may call setUserVisibleHint before onCreateView, so no single callback can
     * assume the others have already run.
     */
    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isActivityCreated;
    protected boolean isDataInitiated;
    protected View parentView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * With forceRefresh true, the load runs again even when isDataInitiated is already set, as
     * long as the other three flags hold; the return value tells the caller whether init ran.
     * Example: a tab made visible before its view exists gets false here, and the later call from
     * onActivityCreated gets true.
     */
    public boolean prepareFetchData(boolean forceRefresh) {
        if (isVisibleToUser && isViewInitiated && isActivityCreated && (!isDataInitiated || forceRefresh)) {
            // init receives null rather than a saved state, because this path runs on visibility,
            // not on creation.
            init(null);
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        IntentFilter intentFilter = new IntentFilter();
        // Subclasses add actions in setBroadcastFilter. The receiver is created with this fragment
        // as its listener and is registered only when at least one action was added; otherwise
        // receiver stays null and onDestroyView skips unregistering.
        setBroadcastFilter(intentFilter);
        if (intentFilter.countActions() > 0) {
            receiver = getDataBroadcast().getReceiver(this);
            getDataBroadcast().registerReceiver(receiver, intentFilter);
        }

        // The view is inflated with attachToRoot false because the framework attaches the returned
        // view itself; createView binds widgets on it before the view flag is set.
        parentView = inflater.inflate(getLayoutId(), container, false);
        createView(inflater, container, parentView, savedInstanceState);
        isViewInitiated = true;
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            NavBarLayout navBarLayout = ((BaseActivity) getActivity()).navBarLayout;
            // The title is set here only if the tab is already visible when its activity is
            // created; hosts other than BaseActivity skip title setup entirely.
            if (needInitTitle() && isVisibleToUser) {
                initTitle(navBarLayout);
            }
        }
        // isActivityCreated is never cleared in this class, so after a view is destroyed and
        // rebuilt, only the view and visibility flags decide when the next load happens.
        isActivityCreated = true;
        prepareFetchData();

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
    }

    /**
     * Subclasses return false to keep onActivityCreated from calling initTitle.
     */
    public boolean needInitTitle() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    public abstract void init(Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * 实现初始化界面控件
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public abstract void createView(LayoutInflater inflater, ViewGroup container, View view,
            Bundle savedInstanceState);

    /**
     * 初始化标题
     *
     * @param navBarLayout
     */
    public void initTitle(NavBarLayout navBarLayout) {

    }

    /**
     * 设置自定义广播
     *
     * @param intentFilter
     */
    public void setBroadcastFilter(IntentFilter intentFilter) {

    }


    /**
     * 自定义广播处理
     *
     * @param broadcast
     * @param what
     * @param bundle
     */
    @Override
    public void onReceive(String broadcast, int what, Bundle bundle) {

    }

    @Override
    public void onError(Exception e) {

    }


    /**
     * 从当前fragment启动一个新的fragmengt
     *
     * @param fragmengt
     */
    public void startNewFragment(Class<? extends Fragment> fragmengt, Bundle args, int anima,
                                 int aniamout) {
        // The new fragment is added over android.R.id.content, the activity's whole content area,
        // and goes on the "popup" back stack entry so that back or close() removes it. Setting
        // this fragment as target with request code 0 lets the new one send data back through
        // setFregmentResult.
        Fragment fragment = Fragment.instantiate(getActivity(), fragmengt.getName(), args);
        FragmentManager fm = getFragmentManager();
        // 禁止fragment页面的跳转动画，设置为0
        FragmentTransaction ft = fm.beginTransaction();
        // Custom animations apply only when both ids are nonzero; passing 0 for either, e.g.
        // (someAnim, 0), leaves the default transition.
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        fragment.setTargetFragment(this, 0);
        ft.add(android.R.id.content, fragment, fragment.getTag());
        ft.addToBackStack("popup");
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost that it can be lost if the activity is later restored; every helper
        // here commits this way.
        ft.commitAllowingStateLoss();
    }

    public void repalceNewFragment(Class<? extends Fragment> fragmengt, Bundle args, int anima,
                                   int aniamout) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment =  Fragment.instantiate(getActivity(), fragmengt.getName(), args);
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        // getId() is the container this fragment sits in, so the new fragment takes its place; no
        // back stack entry is added, so pressing back does not return to this one.
        ft.replace(getId(), fragment);
        ft.commitAllowingStateLoss();
    }

    public void repalceNewFragment(Fragment eFragment, int id, int anima,
                                   int aniamout) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        ft.replace(id, eFragment);
        ft.commitAllowingStateLoss();
    }

    public void repalceNewFragment(Fragment eFragment, int id, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(id, eFragment, tag);
        ft.commitAllowingStateLoss();
    }

    public void addNewFragment(Class<? extends Fragment> fragmengt, int id, Bundle args, int anima,
                               int aniamout) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment =  Fragment.instantiate(getActivity(), fragmengt.getName(), args);
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        ft.add(id, fragment);
        ft.commitAllowingStateLoss();
    }

    public void addNewFragment(Class<? extends Fragment> fragmengt, int id, Bundle args) {
        // Passing 0 for both animation ids means no custom animation is set.
        addNewFragment(fragmengt, id, args, 0, 0);
    }

    public void addNewFragment(Fragment fragmengt, int id, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A null tag adds the fragment without one, so it can later be found only by container id.
        if (tag == null) {
            ft.add(id, fragmengt);
        } else {
            ft.add(id, fragmengt, tag);
        }
        ft.commitAllowingStateLoss();
    }

    public void addNewFragment(Fragment fragmengt, int id, int anima,
            int aniamout) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        ft.add(id, fragmengt);
        ft.commitAllowingStateLoss();
    }

    /**
     * 从当前fragment启动一个新的fragmengt,带返回码
     *
     * @param fragmengt
     */
    public void startNewFragmentForResult(Class<? extends Fragment> fragmengt, Bundle args,
            int requestCode, int anima, int aniamout) {
        Fragment fragment = Fragment.instantiate(getActivity(), fragmengt.getName(), args);
        FragmentManager fm = getFragmentManager();
        // 禁止fragment页面的跳转动画，设置为0
        FragmentTransaction ft = fm.beginTransaction();
        if (anima != 0 && aniamout != 0) {
            ft.setCustomAnimations(anima, aniamout);
        }
        // The request code is stored on the new fragment and handed back with its result through
        // setFregmentResult to onFregmentResult.
        fragment.setTargetFragment(this, requestCode);
        ft.add(android.R.id.content, fragment, fragment.getTag());
        ft.addToBackStack("popup");
        ft.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Lookups use this fragment's own FragmentManager, the same one the helpers above add to.
     */
    protected Fragment findFaragment(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    protected Fragment findFaragment(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * hide and show keep the fragment and its view attached and only toggle visibility, unlike
     * removeFragment.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setFregmentResult(Object data) {
        // Only BaseFragment and TabBaseFragment targets receive the result; for any other target,
        // or none, the data is dropped.
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            ((BaseFragment)getTargetFragment()).onFregmentResult(data, getTargetRequestCode());
        } else if (getTargetFragment() instanceof TabBaseFragment) {
            ((TabBaseFragment)getTargetFragment()).onFregmentResult(data, getTargetRequestCode());
        }

    }

    /**
     * Does nothing by default; override it to handle data sent by a fragment started with this one
     * as its target.
     */
    public void onFregmentResult(Object data, int requestCode) {
    }

    /**
     * 处理键盘事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyActionInFragment(int keyCode, KeyEvent event) {
        // Returning false tells the caller the key was not handled here.
        return false;
    }

    /**
     * 返回按键
     */
    protected void close() {
        // Pops the top back stack entry synchronously, such as a page pushed by startNewFragment.
        getFragmentManager().popBackStackImmediate();
    }

    private DataBroadcast getDataBroadcast() {
        return IAppContext.getBroadcast();
    }

    /**
     * 显示等待框
     */
    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    /**
     * 显示等待框
     *
     * @param cancelable
     */
    public void showLoadingDialog(boolean cancelable) {
        // Dialog, empty-view and loading calls are forwarded to the host BaseActivity and do
        // nothing when the fragment has no activity or the host is another type; the empty-view
        // and loading variants also require isAdded.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProgressDialog(cancelable);
        }

    }

    /**
     * 隐藏等待框
     */
    public void dismissLoadingDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).dismissProgressDialog();
        }
    }

    /**
     * 显示空白页面
     */
    public void showEmptyView(View.OnClickListener listener) {
        if (getActivity() != null && isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showEmptyView(listener);
        }
    }

    /**
     * 隐藏空白页面
     */
    public void hideEmptyView() {
        if (getActivity() != null && isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).hideEmptyView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            getDataBroadcast().unregisterReceiver(receiver);
        }
        // Clearing both flags makes init run again for the fresh view after the next onCreateView
        // and visibility check; the loading dialog is dismissed so it does not outlive the view.
        isViewInitiated = false;
        isDataInitiated = false;
        dismissLoadingDialog();
    }

    public void showLoading() {
        if (getActivity() != null && isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() != null && isAdded() && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).hideLoading();
        }
    }
}
