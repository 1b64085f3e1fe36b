/*
 * Centered dialog that shows a class group QR code loaded from a URL in the arguments. Tapping the
 * how-to row toggles a detail section and grows or restores the window height with it; tapping the
 * has-entered row replaces this dialog with a JoinClassGroupDialogFragment; long-pressing the QR
 * code opens a bottom confirm dialog that saves the image. Both child dialogs are built on first
 * use and kept in fields for reuse.
 */
package com.belveren.student.ui.dialogfragment.coursecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valravia.zhikaotong.R;
import com.common.lib.utils.DipPixUtil;
import com.belveren.student.ui.dialogfragment.CommonConfirmCancelDialogFragment;
import com.belveren.student.ui.dialogfragment.StudentBaseDialogFragment;
import com.belveren.student.util.ImageLoader;
import com.zenberix.player.utils.Utils;
import com.belveren.student.util.ViewQuery;
import com.belveren.student.util.savebitmaptolocal.SaveBitmapUtils;

public class ClassGroupDialogFragment extends StudentBaseDialogFragment {
    private JoinClassGroupDialogFragment joinClassGroupDialogFragment;
    /**
     * Filled in initData from the arguments; the long-press save reads it at press time, after
     * that has run.
     */
    private String qrCodeUrl;

    private CommonConfirmCancelDialogFragment saveQRcodeDialogFragment;

    public static ClassGroupDialogFragment newInstance(String qrCodeUrl) {
        ClassGroupDialogFragment dialogFragment = new ClassGroupDialogFragment();
        Bundle args = new Bundle();
        args.putString("qrCodeUrl", qrCodeUrl);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initView(final ViewQuery $) {
        $.id(R.id.student_dialog_fragment_class_group_how_enter_group_layout)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail view's visibility is the toggle state; no separate flag is
                        // kept.
                        if ($.id(R.id.student_dialog_fragment_class_group_enter_class_group_detail).isVisibility()) {
                            $.id(R.id.student_dialog_fragment_class_group_enter_class_group_detail).gone();
                            ((ImageView) $.id(R.id.student_dialog_fragment_class_group_how_enter_group_arrow).view()).setImageResource(R.drawable.resource_library_ic_arrow_down);
                            // Collapsing restores the size computed in onCreateView: the
                            // margin-derived width and the default WRAP_CONTENT height.
                            adjustWindowSize(windowWidth, windowHeight);
                        } else {
                            // Expanding grows the window before showing the detail; with a 1920 px
                            // screen, a 60 px status bar and 40 dp at density 3 (120 px), the
                            // height is 1920 - 60 - 240 = 1620 px.
                            adjustWindowSize(windowWidth, Utils.getScreenHeightPixels(getActivity()) - Utils.getStatusBarHeight(getActivity()) - DipPixUtil.dip2px(getActivity(), 40) * 2);
                            $.id(R.id.student_dialog_fragment_class_group_enter_class_group_detail).visible();
                            ((ImageView) $.id(R.id.student_dialog_fragment_class_group_how_enter_group_arrow).view()).setImageResource(R.drawable.resource_library_ic_arrow_up);
                        }
                    }
                });
        $.id(R.id.student_dialog_fragment_class_group_has_enter_group)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog is dismissed first so only the join dialog stays on screen;
                        // the same fragment manager shows it.
                        dismiss();
                        if (joinClassGroupDialogFragment == null) {
                            joinClassGroupDialogFragment = JoinClassGroupDialogFragment.newInstance();
                        }
                        joinClassGroupDialogFragment.show(getFragmentManager(), "joinClassGroupDialogFragment");
                    }
                });

        $.id(R.id.student_dialog_fragment_class_group_qr_code).view().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Built on the first long press; later presses show the same dialog with the same
                // listeners.
                if (saveQRcodeDialogFragment == null) {
                    CommonConfirmCancelDialogFragment.Builder builder = new CommonConfirmCancelDialogFragment.Builder();
                    builder.confirmText = "保存图片";
                    builder.cancelText = "取消";
                    saveQRcodeDialogFragment = CommonConfirmCancelDialogFragment.newInstance(builder);
                    saveQRcodeDialogFragment.setOnCancelClickListener(new CommonConfirmCancelDialogFragment.OnCancelClickListener() {
                        @Override
                        public void onClick() {
                            saveQRcodeDialogFragment.dismiss();
                        }
                    });
                    saveQRcodeDialogFragment.setOnConfirmClickListener(new CommonConfirmCancelDialogFragment.OnConfirmClickListener() {
                        @Override
                        public void onclick() {
                            // Permission checking and saving are left to SaveBitmapUtils; the
                            // dialog closes as soon as that call returns.
                            SaveBitmapUtils.checkPermissionAndSave(getActivity(), qrCodeUrl);
                            saveQRcodeDialogFragment.dismiss();
                        }
                    });
                }
                saveQRcodeDialogFragment.show(getFragmentManager(), "saveQRcodeDialogFragment");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Read here rather than in onCreate; initData runs after initView, and the listeners
            // above use the value only once the user acts.
            qrCodeUrl = getArguments().getString("qrCodeUrl");
        }
        ImageLoader.with(getActivity()).load(qrCodeUrl, (ImageView) $.id(R.id.student_dialog_fragment_class_group_qr_code).view());
    }

    @Override
    protected boolean isShowDialogWithFloat() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_class_group;
    }

    @Override
    protected int getWindowLandscapeMargin() {
        // 40 dp on each side sets the window width; the height stays WRAP_CONTENT until the detail
        // toggle resizes it.
        return DipPixUtil.dip2px(getActivity(), 40);
    }

    @Override
    protected int getWindowPortraitMargin() {
        return 0;
    }
}
