/*
 * Shows a themed dialog with a title, a message, an optional checkbox row, and cancel and confirm
 * buttons, and reports each click to one listener. The constructor, usually called through
 * Builder, only stores the texts. onCreate then runs initView, registerListener and initData in
 * that order, which binds and fills the views. The buttons do not dismiss the dialog themselves,
 * so the listener decides when to close it.
 */
package com.belveren.student.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

public class SingleCheckDialog extends Dialog {

    private Context context;
    private String title;
    private CharSequence message;
    private String checkMessage;
    private boolean isSelected;
    private String cancelMessage;
    private String confirmMessage;

    private TextView tvTitle;
    private TextView tvMessage;
    private RelativeLayout checkRl;
    private ImageButton ibCheck;
    private TextView tvCheckMessage;
    private Button btCancel;
    private Button btConfirm;

    /**
     * May be null. The checkbox still toggles on screen, but no callback runs.
     */
    private SingleCheckDialogListener singleCheckDialogListener;

    public SingleCheckDialog(Context context, String title, CharSequence message,
                             String checkMessage, boolean isSelected, String cancelMessage,
                             String confirmMessage,
                             SingleCheckDialogListener singleCheckDialogListener) {
        super(context, R.style.CheckDialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.checkMessage = checkMessage;
        this.isSelected = isSelected;
        this.cancelMessage = cancelMessage;
        this.confirmMessage = confirmMessage;
        this.singleCheckDialogListener = singleCheckDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_check);
        // Touching outside cancels the dialog directly without going through the cancel button, so
        // onCancelSelect is not called in that case.
        setCanceledOnTouchOutside(true);
        initView();
        registerListener();
        initData();
    }

    private void registerListener() {

        // LinkMovementMethod makes clickable spans in a CharSequence message respond to taps. A
        // plain String message is not affected.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        ibCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state holds the checkbox value. The isSelected field is
                // refreshed from it only when a listener is set, just before the callback receives
                // the new value.
                ibCheck.setSelected(!ibCheck.isSelected());
                if (singleCheckDialogListener != null) {
                    isSelected = ibCheck.isSelected();
                    singleCheckDialogListener.onCheckBoxSelect(SingleCheckDialog.this, isSelected);
                }
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleCheckDialogListener != null) {
                    singleCheckDialogListener.onCancelSelect(SingleCheckDialog.this);
                }
            }
        });

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleCheckDialogListener != null) {
                    singleCheckDialogListener.onConfirmSelect(SingleCheckDialog.this);
                }
            }
        });

    }

    private void initView() {
        // The title and message ids come from other modules' R classes, so dialog_single_check
        // must use those ids or the lookups return null.
        tvTitle = (TextView) findViewById(com.common.lib.R.id.title);
        tvMessage = (TextView) findViewById(com.zenberix.player.R.id.message);
        checkRl = (RelativeLayout) findViewById(R.id.check_rl);
        ibCheck = (ImageButton) findViewById(R.id.check_button);
        tvCheckMessage = (TextView) findViewById(R.id.check_message);
        btCancel = (Button) findViewById(R.id.cancel);
        btConfirm = (Button) findViewById(R.id.confirm);
    }

    private void initData() {

        // The stored values are applied once, in onCreate. The dialog exposes no setters, so the
        // texts are fixed once it is constructed.
        tvTitle.setText(title);
        tvMessage.setText(message);
        ibCheck.setSelected(isSelected);

        // TextUtils.isEmpty treats null and empty alike, so an unset check message hides the whole
        // row.
        if (!TextUtils.isEmpty(checkMessage)) {
            checkRl.setVisibility(View.VISIBLE);
            tvCheckMessage.setText(checkMessage);
        } else {
            checkRl.setVisibility(View.GONE);
        }

        btCancel.setText(cancelMessage);
        btConfirm.setText(confirmMessage);

    }

    /**
     * Collects the same eight values as the constructor. Unset fields stay null or false, and
     * showing the dialog is left to the caller.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String checkMessage;
        private boolean isSelected;
        private String cancelMessage;
        private String confirmMessage;
        private SingleCheckDialogListener singleCheckDialogListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCheckMessage(String checkMessage) {
            this.checkMessage = checkMessage;
            return this;
        }

        public Builder setSelected(boolean isSelected) {
            this.isSelected = isSelected;
            return this;
        }

        public Builder setCancelMessage(String cancelMessage) {
            this.cancelMessage = cancelMessage;
            return this;
        }

        public Builder setConfirmMessage(String confirmMessage) {
            this.confirmMessage = confirmMessage;
            return this;
        }

        public Builder setSingleCheckDialogListener(SingleCheckDialogListener singleCheckDialogListener) {
            this.singleCheckDialogListener = singleCheckDialogListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current builder values, so one builder can
         * produce several dialogs.
         */
        public SingleCheckDialog build() {
            SingleCheckDialog singleCheckDialog = new SingleCheckDialog(context, title, message,
                    checkMessage, isSelected, cancelMessage,
                    confirmMessage, singleCheckDialogListener);
            return singleCheckDialog;
        }

    }

    /**
     * 点击按钮监听器
     */
    public interface SingleCheckDialogListener {
        // 点击确定后回调
        void onConfirmSelect(SingleCheckDialog alertDialog);
        // 点击取消后回调
        void onCancelSelect(SingleCheckDialog alertDialog);
        // 点击勾选框后回调
        void onCheckBoxSelect(SingleCheckDialog alertDialog, boolean isSelect);
    }


}
