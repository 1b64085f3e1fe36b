/*
 * Adds a ViewQuery helper and a two-step setup to the dialog base: init wraps the root view in $,
 * then calls initView followed by initData, so data loading can rely on views and listeners
 * already bound. It also shows short toasts and a lazily created progress dialog.
 */
package com.belveren.student.ui.dialogfragment;

import android.view.View;

import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.ViewQuery;

/**
 * 学生端的BaseDialogFragment
 *
 */
public abstract class StudentBaseDialogFragment extends BaseDialogFragment {

    // 万能View
    protected ViewQuery $;
    private ProcessDialogUtil progressDialog;

    @Override
    protected void init(View rootView) {
        $ = ViewQuery.with(rootView);
        initView($);
        initData();
    }

    protected abstract void initView(ViewQuery $);

    protected abstract void initData();

    @Override
    public void showToast(String content) {
        ToastUtils.showShortToast(getContext(), content);
    }

    public synchronized void showProgressDialog() {
        if (progressDialog == null) {
            // Created on first use and reused by later calls.
            progressDialog = new ProcessDialogUtil();
        }

        progressDialog.showProcessDialog(getContext());
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // Dismissal is posted to the UI thread so that it can be called from a background
            // callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismissProcessDialog();
                }
            });

        }
    }
}
