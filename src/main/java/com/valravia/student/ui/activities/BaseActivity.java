/*
 * Gives every screen one lifecycle. onCreate registers with ActivityController, hooks a
 * DataBroadcast receiver if the subclass asked for actions, and reads the extras. It then builds a
 * nav bar and a content frame around the inflated layout and hands over to initData. onDestroy
 * releases the receiver, the progress dialog and the registration in turn. The content frame is a
 * FrameLayout so the loading spinner and the empty page can be laid over the inflated layout
 * later, and these helpers do nothing on a screen whose getLayoutId is 0.
 */
package com.valravia.student.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belveren.student.util.ActivityController;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.broadcast.DataBroadcast;
import com.common.lib.navigation.NavBarLayout;
import com.valravia.student.ui.viewsupport.EmptyView;

/**
 * Base of the app's screens. onCreate runs the template: initBundleExtra, then (with a layout)
 * the frame of nav bar and content, findViewById and initTitle, then initData. The screen
 * receives the DataBroadcast actions that setBroadcastFilter adds, and is known to
 * ActivityController from onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements DataBroadcast.DataBroadcasterListener {
    /**
     * Simple name of the concrete subclass, computed per instance, for use as a log tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Created in onCreate only when getLayoutId is non-zero; it stays null for a screen without
     * views.
     */
    public NavBarLayout navBarLayout;
    protected View rootView;
    /**
     * Parent of rootView and of the lazily added loading and empty views; the helpers treat null
     * here as a screen without views.
     */
    private FrameLayout contentLayout;
    private ProgressBar loadingView;
    private EmptyView emptyView;
    private ProgressDialog progressDialog;
    /**
     * Set only when setBroadcastFilter added at least one action; onDestroy uses null to know
     * there is nothing to unregister.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first and removed in onDestroy, so the controller holds the screen for its whole
        // life.
        ActivityController.add(this);
        IntentFilter intentFilter = new IntentFilter();
        // Subclasses add their actions here; with none added, no receiver is created or
        // registered.
        setBroadcastFilter(intentFilter);
        if (intentFilter.countActions() > 0) {
            receiver = IAppContext.getBroadcast().getReceiver(this);
            IAppContext.getBroadcast().registerReceiver(receiver, intentFilter);
        }
        // Extras are read before the layout is built and before initData, so both can use them.
        initBundleExtra();
        if (getLayoutId() != 0) {
            navBarLayout = new NavBarLayout(this);
            contentLayout = new FrameLayout(this);
            // Inflated with contentLayout as parent so its layout params resolve, but not
            // attached; the next line adds it explicitly.
            rootView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, false);
            contentLayout.addView(rootView);
            ViewGroup frame;
            // Overlay: a FrameLayout draws the content full size with the nav bar on top.
            // Otherwise a vertical LinearLayout puts the nav bar first and gives the content
            // height 0 with weight 1, so it fills what is left below.
            if (setNavBarOverlay()) {
                frame = new FrameLayout(this);
                // The -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                frame.addView(contentLayout, new FrameLayout.LayoutParams(-1, -1));
                frame.addView(navBarLayout, new FrameLayout.LayoutParams(-1, -2));
            } else {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(navBarLayout, new LinearLayout.LayoutParams(-1, -2));
                linearLayout.addView(contentLayout, new LinearLayout.LayoutParams(-1, 0, 1));
                frame = linearLayout;
            }
            setContentView(frame);
            // findViewById and initTitle run only after setContentView, so the views they look up
            // exist.
            findViewById();
            initTitle(navBarLayout);
        }
        // Runs for every screen, with or without a layout, and receives the saved state unchanged.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Released first, so no further onReceive arrives while the screen is torn down.
        if (receiver != null) {
            IAppContext.getBroadcast().unregisterReceiver(receiver);
            receiver = null;
        }
        // Closes a dialog that may still be showing, so it does not outlive the screen's window.
        dismissProgressDialog();
        ActivityController.remove(this);
        super.onDestroy();
    }

    /** The layout of the content, or 0 for a screen without views. */
    protected abstract int getLayoutId();

    protected abstract void findViewById();

    protected abstract void initBundleExtra();

    protected abstract void initData(Bundle savedInstanceState);

    protected void initTitle(NavBarLayout navBarLayout) {
    }

    /** True puts the nav bar over the content instead of above it. */
    protected boolean setNavBarOverlay() {
        return false;
    }

    /**
     * Called by onCreate before initBundleExtra, so fields set there are not yet available; only
     * the actions added here are registered.
     */
    public void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
    }

    @Override
    public void onError(Exception e) {
    }

    /** Shows the loading indicator over the content. */
    public void showLoading() {
        // Without a layout there is no content frame to draw on, so the call is ignored.
        if (contentLayout == null) {
            return;
        }
        // Created on first use and reused; it is added after rootView, centred at wrap size, so it
        // draws above it.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            contentLayout.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only calls hideLoading.
     */
    public void hideProgressLayout() {
        hideLoading();
    }

    public void showProgressDialog(boolean cancelable) {
        // No dialog is shown once the screen is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // One dialog per screen, created lazily and reused, so repeated calls show it again with
        // the latest cancelable flag instead of stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden, so onDestroy can call it
        // unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows the empty page over the content; its button calls listener. */
    public void showEmptyView(View.OnClickListener listener) {
        if (contentLayout == null) {
            return;
        }
        // Created once at the content frame's full size; it is added after rootView, so it covers
        // it.
        if (emptyView == null) {
            emptyView = new EmptyView(this);
            contentLayout.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        }
        // The listener is replaced on every call, so the latest caller's action runs on a button
        // click.
        emptyView.setOnButtonClickListener(listener);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmpty();
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hide();
        }
    }
}
