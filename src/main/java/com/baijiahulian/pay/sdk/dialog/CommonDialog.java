/*
 * Shows a caller-supplied view inside a shared dialog layout as a DialogFragment. Builder collects
 * the view, whether a touch outside cancels, and a dismiss listener. build returns a new dialog
 * each time, while getInstance keeps one static dialog. show adds the fragment only once until it
 * closes. dismiss or cancel then clear that state, detach the custom view from its container and
 * remove the fragment through the manager saved by show, all allowing state loss.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;

public class CommonDialog extends DialogFragment {

    private static final String TAG = CommonDialog.class.getSimpleName();
    /**
     * Shared by getInstance: once created, later calls return it and ignore their builder.
     */
    private static CommonDialog mDialog = null;

    public static CommonDialog getInstance(Builder builder) {
        if (mDialog == null) {
            mDialog = new CommonDialog();
            mDialog.setCancelable(false);
            mDialog.setBuilder(builder);
        }

        return mDialog;
    }

    public static CommonDialog getNewInstance(Builder builder) {
        CommonDialog dialog = new CommonDialog();
        dialog.setCancelable(false);
        dialog.setBuilder(builder);
        return dialog;
    }

    private Builder mBuilder;

    private void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    private ViewGroup mViewGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaySdkAppDialog);
        // Replaces the setCancelable(false) applied at creation, so back press can cancel;
        // touch-outside cancelling is set from the builder in onCreateDialog.
        setCancelable(true);
        // Restored by the system with no builder: it has nothing to show, so it goes away.
        if (mBuilder == null) {
            // setShowsDialog(false) stops the fragment from creating and showing a dialog before
            // it is removed.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBuilder == null) {
            return null;
        }

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);

        View view = inflater.inflate(R.layout.dialog_pay_sdk_common, null);
        mViewGroup = ((ViewGroup) view.findViewById(R.id.dialog_pay_sdk_common_vg));
        // A View that already has a parent cannot be added again, which is why dismiss and
        // onCancel remove all views from this container.
        mViewGroup.addView(mBuilder.mCustomView);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (mBuilder.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Clearing the tag lets a later show call add this dialog again.
        mCurrentTag = null;

        // The builder's listener runs only on cancel (back press or a touch outside), not when
        // dismiss() is called.
        if (mBuilder.mDismissListener != null) {
            mBuilder.mDismissListener.onDismiss();
        }

        try {
            mViewGroup.removeAllViews();
            // mManager is set only by show, so the catch also covers a dialog that was shown
            // another way.
            mManager.beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception ignore) {
        }

        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {

        mCurrentTag = null;

        try {
            mViewGroup.removeAllViews();
            // The allowing-state-loss variant lets dismiss run after the activity has saved its
            // state without throwing.
            super.dismissAllowingStateLoss();
            mManager.beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception ignore) {

        }
    }

    private String mCurrentTag;
    private FragmentManager mManager;

    @Override
    public void show(FragmentManager manager, String tag) {

        mManager = manager;

        // Once shown through this method, the dialog ignores further show calls until it is
        // dismissed or cancelled, even calls with a different tag.
        if (mCurrentTag != null) {
            return;
        }

        mCurrentTag = tag;

        FragmentTransaction ft;
        Fragment prevFragment = manager.findFragmentByTag(tag);

        // Adds only when no fragment already holds this tag and this one is not added.
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
        // If adding fails, the tag is reset so show can be tried again.
        if (prevFragment == null && !isAdded() && !isVisible()) {
            try {
                ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                mCurrentTag = null;
            }
        }
    }

    public View getCurrentView() {
        if (mBuilder == null) {
            return null;
        }

        return mBuilder.mCustomView;
    }


    public interface OnDismiss {
        void onDismiss();
    }

    public static class Builder {
        private OnDismiss mDismissListener;

        private Activity mContext = null;
        private boolean mCancelable = false;
        private View mCustomView = null;

        public Builder(Activity context) {
            this.mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            this.mCustomView = view;
            return this;
        }

        public CommonDialog build() {
            return CommonDialog.getNewInstance(this);
        }

        public Builder setDismissListener(OnDismiss listener) {
            this.mDismissListener = listener;
            return this;
        }
    }
}
