/*
 * Gives every fragment the same view lifecycle. onCreateView registers a DataBroadcast receiver
 * when setBroadcastFilter added actions, inflates getLayoutId without attaching it and passes the
 * view to createView. onActivityCreated calls init, and onDestroyView unregisters the receiver, so
 * broadcasts reach onReceive only while the view exists. Showing and hiding the loading indicator
 * is passed to the host when that host is a BaseActivity.
 */
package com.valravia.student.ui.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.lib.appcompat.IAppContext;
import com.common.lib.broadcast.DataBroadcast;

/**
 * Base of the app's fragments, the contract of tab.TabBaseFragment without its lazy loading:
 * the view is inflated from getLayoutId and bound in createView, init runs once the activity
 * is created, and the DataBroadcast actions that setBroadcastFilter adds reach onReceive while
 * the view lives.
 */
public abstract class BaseFragment extends Fragment implements DataBroadcast.DataBroadcasterListener {
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        // The filter is rebuilt each time the view is created, so a recreated view registers a
        // fresh receiver after onDestroyView released the old one.
        setBroadcastFilter(intentFilter);
        if (intentFilter.countActions() > 0) {
            receiver = IAppContext.getBroadcast().getReceiver(this);
            IAppContext.getBroadcast().registerReceiver(receiver, intentFilter);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        createView(inflater, container, view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs after createView, so it can use the views bound there as well as the host
        // activity.
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view rather than the fragment, pairing with the registration in
        // onCreateView.
        if (receiver != null) {
            IAppContext.getBroadcast().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public abstract int getLayoutId();

    public abstract void createView(LayoutInflater inflater, ViewGroup container, View view,
            Bundle savedInstanceState);

    public abstract void init(Bundle savedInstanceState);

    /** Loads the data again. */
    public void refreshData() {
    }

    public void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
    }

    @Override
    public void onError(Exception e) {
    }

    /** The result that a fragment started from this one hands back with setFregmentResult. */
    public void onFregmentResult(Object data, int requestCode) {
    }

    public void showLoading() {
        // Does nothing when the fragment is detached or the host is another activity type, so late
        // callbacks are ignored.
        if (getActivity() instanceof BaseActivity && isAdded()) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity && isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }
}
