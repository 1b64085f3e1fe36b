/*
 * A dialog offering continue, redo and cancel choices beneath a message. Callers set the message,
 * the redo label and the listeners before the dialog is shown, because onCreate reads the two
 * texts once while building its views. Each button runs its listener, if one is set, and then
 * dismisses the dialog. Touching outside or pressing back also closes it without calling any of
 * these listeners.
 */
package com.valravia.student.ui.viewsupport;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

public class ContinueDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = ContinueDialog.class.getSimpleName();
    private View mDialogView;
    private TextView contentTv;
    private TextView continueTv, redoTv, cancelTv;
    /**
     * These use the nested OnClickListener, which receives this dialog rather than a view.
     */
    private OnClickListener continueListener, redoListener, cancelListener;
    private String contentText, redoText;
    private float windowAlpha;

    public ContinueDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_continue);
        // Root content view, made visible again in onStart.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentTv = (TextView) findViewById(R.id.dialog_content_tv);
        continueTv = (TextView) findViewById(R.id.dialog_continue_tv);
        redoTv = (TextView) findViewById(R.id.dialog_continue_tv_redo);
        cancelTv = (TextView) findViewById(R.id.dialog_continue_tv_cancel);
        continueTv.setOnClickListener(this);
        redoTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        // Texts set after this point are stored but never reach the views.
        contentTv.setText(contentText);
        redoTv.setText(redoText);
        // Keeps the window's starting alpha so onStart can put it back each time the dialog is
        // shown.
        windowAlpha = getWindow().getAttributes().alpha;
    }

    @Override
    protected void onStart() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = windowAlpha;
        getWindow().setAttributes(params);
        mDialogView.setVisibility(View.VISIBLE);
    }

    public void setContinueListener(OnClickListener listener) {
        this.continueListener = listener;
    }

    public void setRedoListener(OnClickListener listener) {
        this.redoListener = listener;
    }

    public void setCancelListener(OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Returns this so the text setters can be chained.
     */
    public ContinueDialog setContentText(String text) {
        this.contentText = text;
        return this;
    }

    public ContinueDialog setRedoText(String text) {
        this.redoText = text;
        return this;
    }

    @Override
    public void onClick(View v) {
        // In each case the dismiss comes after the listener call, so the listener can still use
        // the dialog before it closes; the dialog closes even when no listener is set.
        switch (v.getId()) {
            case R.id.dialog_continue_tv:
                if (continueListener != null) {
                    continueListener.onClick(this);
                }
                dismiss();
                break;
            case R.id.dialog_continue_tv_redo:
                if (redoListener != null) {
                    redoListener.onClick(this);
                }
                dismiss();
                break;
            case R.id.dialog_continue_tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(this);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnClickListener {
        void onClick(ContinueDialog dialog);
    }
}
