/*
 * Centered dialog showing an assistant's avatar, name, QR code and weixinNumber from a
 * serializable model passed in the arguments. initData reads the model and fills the views; the
 * click handlers from initView read the same field when tapped. The copy button puts weixinNumber
 * on the clipboard, the call button places a phone call with ACTION_CALL, first asking for
 * CALL_PHONE through PermissionsUtil if it is not yet granted, and the close icon dismisses.
 */
package com.belveren.student.ui.dialogfragment.coursecenter;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.DipPixUtil;
import com.belveren.student.model.AssistantInfoModel;
import com.belveren.student.ui.dialogfragment.StudentBaseDialogFragment;
import com.belveren.student.util.ImageLoader;
import com.belveren.student.util.PermissionsUtil;
import com.belveren.student.util.ViewQuery;

public class ContactAssistantDialogFragment extends StudentBaseDialogFragment {

    /**
     * Null if the arguments lacked it; initData and the copy and call handlers each check for that
     * before using it.
     */
    private AssistantInfoModel assistantInfoModel;

    public static ContactAssistantDialogFragment newInstance(AssistantInfoModel assistantInfoModel) {
        ContactAssistantDialogFragment dialogFragment = new ContactAssistantDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("infoModel", assistantInfoModel);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    protected void initView(ViewQuery $) {
        $.id(R.id.student_dialog_fragment_contact_assistant_copy_weixin_number)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (assistantInfoModel != null) {
                            // ClipboardManager.setText replaces whatever the clipboard held with
                            // the bare number, and the toast confirms it.
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(assistantInfoModel.weixinNumber);
                            Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        $.id(R.id.student_dialog_fragment_contact_assistant_call)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops a tap after detach, when getActivity would be null and
                        // startActivity could not run.
                        if (assistantInfoModel == null || !isAdded() || getActivity() == null) {
                            return;
                        }
                        // If the permission is already granted the call happens at once; otherwise
                        // the request is asynchronous and the call happens only in onAllow.
                        if (!PermissionsUtil.checkPermission(ContactAssistantDialogFragment.this, Manifest.permission.CALL_PHONE)) {
                            PermissionsUtil.request(ContactAssistantDialogFragment.this, new PermissionsUtil.OnRequestPermissionListener() {
                                @Override
                                public void onAllow() {
                                    // The permission result may arrive after the dialog is gone,
                                    // so the attached state is checked again before calling.
                                    if (!isAdded() || getActivity() == null) {
                                        return;
                                    }
                                    callAssistant(assistantInfoModel.mobile);
                                }

                                @Override
                                public void onRefuse(boolean isNoCheck) {
                                    // On refusal only an explanation toast is shown and no call is
                                    // placed.
                                    Toast.makeText(getActivity(), R.string.permission_call_phone_with_call_assistant, Toast.LENGTH_SHORT).show();
                                }
                            }, Manifest.permission.CALL_PHONE);
                        } else {
                            callAssistant(assistantInfoModel.mobile);
                        }
                    }
                });
        $.id(R.id.student_dialog_fragment_contact_assistant_iv_close)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void callAssistant(String mobile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // A mobile of 12345 becomes the URI tel:12345; ACTION_CALL dials it directly, which is why
        // CALL_PHONE is needed.
        Uri uri = Uri.parse("tel:" + mobile);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            assistantInfoModel = (AssistantInfoModel) getArguments().getSerializable("infoModel");
        }
        if (assistantInfoModel != null) {
            // The avatar is cropped to a circle and requested at 80 dp square, converted to
            // pixels; the QR code below is loaded without those options.
            ImageLoader.with(getActivity())
                    .circleCrop()
                    .resize(DipToPx.dip2px(getContext(), 80), DipToPx.dip2px(getContext(), 80))
                    .load(assistantInfoModel.avatarUrl, $.id(R.id.student_dialog_fragment_contact_assistant_avatar).view(ImageView.class));
            $.id(R.id.student_dialog_fragment_contact_assistant_name).text(assistantInfoModel.displayName);
            ImageLoader.with(getActivity()).load(assistantInfoModel.weixinQrcodeUrl, $.id(R.id.student_dialog_fragment_contact_assistant_qr_code).view(ImageView.class));
            // The label shows the number after a prefix text, while the copy button copies the
            // bare number.
            $.id(R.id.student_dialog_fragment_contact_assistant_weixin_number).text("微信咨询 添加：" + assistantInfoModel.weixinNumber);
        }
    }

    @Override
    protected boolean isShowDialogWithFloat() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_contact_assistant;
    }

    @Override
    protected int getWindowLandscapeMargin() {
        // 40 dp side margins set the width; the zero portrait margin keeps the height
        // WRAP_CONTENT.
        return DipPixUtil.dip2px(getActivity(), 40);
    }

    @Override
    protected int getWindowPortraitMargin() {
        return 0;
    }
}
