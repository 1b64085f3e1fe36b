/*
 * Shows and hides one full-screen loading dialog with an animated spinner and a fixed loading
 * message, kept in a single field per instance. showProcessDialog dismisses any dialog already
 * showing, builds the dialog on first use, and then shows it; dismissProcessDialog and
 * isShowingProgressDialog work on that same field. Both show and dismiss do nothing while the
 * owning activity is finishing.
 */
package com.valravia.student.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

public class ProcessDialogUtil {
    private Dialog progressDialog;

    public void showProcessDialog(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissProcessDialog();
        // The dialog is built only once, so later calls reuse the first call's context and view
        // even when a different context is passed in.
        if (progressDialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            RelativeLayout showView = (RelativeLayout) contentView.findViewById(R.id.dialog_loading);
            ImageView loadingView = (ImageView) contentView.findViewById(R.id.dialog_loading_img_loading);
            TextView remindTxt = (TextView) contentView.findViewById(R.id.dialog_loading_txt_remind);
            // The loading image's background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable spinner = (AnimationDrawable) loadingView.getBackground();
            spinner.start();
            remindTxt.setText("努力加载中...");

            progressDialog = new Dialog(context, R.style.Translucent_NoTitle);
            // Back presses cannot close the dialog; only dismissProcessDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(showView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressDialog.show();
    }

    public void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressDialog.getContext() instanceof Activity && ((Activity) progressDialog.getContext()).isFinishing()) {
                return;
            }
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgressDialog() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        } else {
            return false;
        }
    }
}
