package com.baijiahulian.live.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The replay's dialog base with what the live room's dialogs add: the activity that shows them,
 * and a presenter that follows the dialog (subscribed once the content is built, destroyed with
 * the dialog).
 */
public abstract class BaseDialogFragment extends com.dralania.liveback.ui.fragment.BaseDialogFragment {

    protected Activity mActivity;
    private BasePresenter basePresenter;

    public void setBasePresenter(BasePresenter presenter) {
        this.basePresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (basePresenter != null) {
            basePresenter.subscribe();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.unSubscribe();
            basePresenter.destroy();
            basePresenter = null;
        }
    }
}
