/*
 * Centered two-button dialog: cancel only dismisses, while enter sends an app-wide broadcast and
 * then dismisses. The broadcast goes through the same IAppContext channel that BaseDialogFragment
 * subscribers register with, so a receiver whose filter holds that action gets it.
 */
package com.belveren.student.ui.dialogfragment.coursecenter;

import android.view.View;

import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.utils.DipPixUtil;
import com.belveren.student.ui.dialogfragment.StudentBaseDialogFragment;
import com.belveren.student.util.ViewQuery;

public class JoinClassGroupDialogFragment extends StudentBaseDialogFragment {
    /**
     * Takes no arguments, so nothing needs restoring from a Bundle.
     */
    public static JoinClassGroupDialogFragment newInstance() {
        JoinClassGroupDialogFragment dialogFragment = new JoinClassGroupDialogFragment();
        return dialogFragment;
    }

    @Override
    protected void initView(ViewQuery $) {
        $.id(R.id.student_dialog_fragment_join_class_group_cancel)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        $.id(R.id.student_dialog_fragment_join_class_group_enter)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 通知进群入口消失
                        IAppContext.getBroadcast().sendBroadcast("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_GONE", 1048576);
                        dismiss();
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isShowDialogWithFloat() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_fragment_join_class_group;
    }

    @Override
    protected int getWindowLandscapeMargin() {
        // 40 dp per side, as in the other course center dialogs, so the width is the screen width
        // minus 80 dp.
        return DipPixUtil.dip2px(getContext(), 40);
    }

    @Override
    protected int getWindowPortraitMargin() {
        return 0;
    }
}
