/*
 * Bottom-floating two-button dialog whose button texts, sizes and colors come from a serializable
 * Builder passed through the fragment arguments. newInstance stores the Builder, onCreate reads it
 * back, and initView, which the base class calls later from onCreateView, applies each Builder
 * field only when it differs from its unset value, so the layout's own styling stays for the rest.
 * Clicks are forwarded to the confirm and cancel listeners set by the caller; the dialog never
 * dismisses itself, so each listener decides that.
 */
package com.belveren.student.ui.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valravia.zhikaotong.R;
import com.belveren.student.util.ViewQuery;

import java.io.Serializable;

public class CommonConfirmCancelDialogFragment extends StudentBaseDialogFragment {
    /**
     * Argument key under which the Builder is stored and read back.
     */
    private static String BUILDER = "builder";

    /**
     * Null when the fragment was created without arguments; then all the layout's defaults are
     * shown.
     */
    private Builder builder;
    /**
     * Held in plain fields rather than in the arguments, so they are not restored if the system
     * recreates the fragment.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    public static CommonConfirmCancelDialogFragment newInstance(Builder builder) {
        CommonConfirmCancelDialogFragment dialogFragment = new CommonConfirmCancelDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUILDER, builder);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate so it is ready before onCreateView runs initView.
            builder = (Builder) getArguments().getSerializable(BUILDER);
        }
    }

    @Override
    protected void initView(ViewQuery $) {
        // 设置默认属性
        if (builder != null) {
            // Null or empty text keeps the layout's text.
            if (!TextUtils.isEmpty(builder.confirmText)) {
                setConfirmText(builder.confirmText);
            }
            // Zero, the int default, means unset; any positive value is passed to textSize as is.
            if (builder.confirmTextSize > 0) {
                setConfirmTextSize(builder.confirmTextSize);
            }
            // -1 marks the color as unset, so the layout's color stays.
            if (builder.confirmTextColor != -1) {
                setConfirmTextColor(builder.confirmTextColor);
            }

            if (!TextUtils.isEmpty(builder.cancelText)) {
                setCancelText(builder.cancelText);
            }
            if (builder.cancelTextSize > 0) {
                setCancelTextSize(builder.cancelTextSize);
            }
            if (builder.cancelTextColor != -1) {
                setCancelTextColor(builder.cancelTextColor);
            }
        }

        $.id(R.id.student_dialog_fragment_common_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing, not even dismiss.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onclick();
                }
            }
        });
        $.id(R.id.student_dialog_fragment_common_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void setConfirmText(String text) {
        // These setters reach the views through the inherited $ field, which init assigns before
        // initView runs.
        $.id(R.id.student_dialog_fragment_common_confirm).text(text);
    }

    private void setConfirmTextSize(int textSize) {
        $.id(R.id.student_dialog_fragment_common_confirm).textSize(textSize);
    }

    private void setConfirmTextColor(int textColor) {
        $.id(R.id.student_dialog_fragment_common_confirm).textColor(textColor);
    }

    private void setCancelText(String text) {
        $.id(R.id.student_dialog_fragment_common_cancel).text(text);
    }

    private void setCancelTextSize(int textSize) {
        $.id(R.id.student_dialog_fragment_common_cancel).textSize(textSize);
    }

    private void setCancelTextColor(int textColor) {
        $.id(R.id.student_dialog_fragment_common_cancel).textColor(textColor);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    protected boolean isShowDialogWithFloat() {
        // Floating, so the dialog appears at the bottom with the float animation.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_common_confirm_cancel;
    }

    @Override
    protected int getWindowLandscapeMargin() {
        // Zero margins keep the base MATCH_PARENT width and WRAP_CONTENT height.
        return 0;
    }

    @Override
    protected int getWindowPortraitMargin() {
        return 0;
    }

    /**
     * Serializable so it can travel in the arguments Bundle; every field is optional, with null, 0
     * or -1 meaning unset.
     */
    public static class Builder implements Serializable {
        public String confirmText;
        public int confirmTextSize;
        public int confirmTextColor = -1;   // -1:默认颜色
        public String cancelText;
        public int cancelTextSize;
        public int cancelTextColor = -1;    // -1:默认颜色
    }

    public interface OnConfirmClickListener {
        void onclick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }
}
