/*
 * Maps two server result codes to confirmation dialogs and ignores any other code. Both dialogs
 * are built with DialogUtils, using cancel and confirm buttons whose listeners have empty bodies.
 */
package com.valravia.student.ui.utils;

import android.content.Context;
import android.view.View;

public class DialogHandler {

    /**
     * Result codes matched in showDialog.
     */
    public static final int CODE_IS_TEACHER_NOT_STUDENT = 2014000015;
    public static final int CODE_HAS_NOT_BIND_THIRD_PLATFORM = 2014000017;

    private Context mContext;

    public DialogHandler(Context context) {
        this.mContext = context;
    }

    public static void showDialog(Context context, int code) {
        // Any code other than the two constants falls through without showing anything.
        switch (code) {
            case CODE_IS_TEACHER_NOT_STUDENT:
                showDialogIsTeacherNotStudent(context);
                break;
            case CODE_HAS_NOT_BIND_THIRD_PLATFORM:
                showDialogHasNotBindThirdPlatform(context);
                break;
        }

    }

    private static void showDialogHasNotBindThirdPlatform(final Context context) {
        DialogUtils dialog = new DialogUtils(context);
        // show() must come first because DialogUtils looks up its views in onCreate, which runs on
        // the first show. Calling initCustomView earlier would hit null fields.
        dialog.show();
        // A non-null left text selects the two-button layout. The click handlers have empty
        // bodies, so clicking does not close the dialog, but touching outside does, since
        // outside-touch cancel is enabled.
        dialog.initCustomView(null, "第三方账户还没有绑定直考通题库账号?", null, null, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    private static void showDialogIsTeacherNotStudent(final Context context) {
        DialogUtils dialog = new DialogUtils(context);
        dialog.show();
        dialog.initCustomView(null, "您还没开通学生身份,是否自动开通?", null, null, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
