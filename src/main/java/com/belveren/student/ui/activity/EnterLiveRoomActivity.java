/*
 * Trampoline activity that opens a live classroom through the live UI library and then finishes
 * itself. start() packs a LiveInfo and an optional ExtraData into the intent. initData reads them,
 * picks the deploy type from the app environment, registers a share listener and an
 * exit-confirmation dialog, parses the room id and enters the room. The enter callbacks close the
 * progress dialog and the activity on success or failure.
 */
package com.belveren.student.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.impl.LiveRoomShareListenerImpl;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.model.RecommendCourseModel;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenberix.livecore.LiveSDK;
import com.zenberix.livecore.context.LPConstants;

public class EnterLiveRoomActivity extends BaseActivity {
    RecommendCourseModel model;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_room;
    }
    /**
     * Both objects go in as Serializable extras under "object" and "model", the keys initData
     * reads back; either may be null.
     */
    public static void start(Context context, ButtonUrlModel.ExtraData model, ButtonUrlModel.LiveInfo liveInfo) {
        Intent intent = new Intent();
        intent.setClass(context, EnterLiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", liveInfo);
        bundle.putSerializable("model", model);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.hide();
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        getIntent().getStringExtra("token");
        ButtonUrlModel.ExtraData extraData = (ButtonUrlModel.ExtraData) getIntent().getSerializableExtra("model");
        ButtonUrlModel.LiveInfo liveInfo = (ButtonUrlModel.LiveInfo) getIntent().getSerializableExtra("object");
        getIntent().getBooleanExtra("flag", false);
        if (liveInfo == null) {
            ToastUtils.showShortToast(this, "无效的LiveInfo");
        } else {
            showProgressDialog(true);
            // Only the official environment maps to Product here; BETA maps to Beta and every
            // other environment, including an unknown one, to Test. EnterLiveBackActivity instead
            // sends unlisted environments to Product.
            if (AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironmentName())) {
                LiveSDK.init(LPConstants.LPDeployType.Product);
            } else {
                if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
                    LiveSDK.init(LPConstants.LPDeployType.Beta);
                } else {
                    LiveSDK.init(LPConstants.LPDeployType.Test);
                }
            }
            LiveSDK.initSource(LPConstants.LPDeploySource.WENZAIZHIBO);
            // The share listener is registered only when share info is present.
            if(extraData!=null && extraData.shareInfo!=null){
                LiveSDKWithUI.setShareListener(new LiveRoomShareListenerImpl(extraData));
            }

            // Leaving the room asks for confirmation: the positive button calls the exit callback,
            // the negative one only dismisses the dialog and keeps the user in the room.
            LiveSDKWithUI.setRoomExitListener(new LiveSDKWithUI.LPRoomExitListener() {
                @Override
                public void onRoomExit(Context context, final LiveSDKWithUI.LPRoomExitCallback lpRoomExitCallback) {
                    new MaterialDialog.Builder(context)
                            .title(getString(R.string.live_exit_hint_title))
                            .content(getString(R.string.live_exit_hint_content))
                            .contentColor(ContextCompat.getColor(context, R.color.live_text_color_light))
                            .positiveColor(ContextCompat.getColor(context, R.color.live_blue))
                            .positiveText(getString(R.string.live_exit_hint_confirm))
                            .negativeColor(ContextCompat.getColor(context, R.color.live_text_color))
                            .negativeText(getString(R.string.live_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    lpRoomExitCallback.exit();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
            });

            LiveSDKWithUI.LPRoomParam roomParam = new LiveSDKWithUI.LPRoomParam();
            roomParam.purchaseId = 1;
            roomParam.clientType = LiveSDKWithUI.LPClientType.Common;
            // roomId stays 0 when roomNumber is null or not numeric; the parse failure goes to the
            // crash reporter, and the check below then shows a toast with the course number and
            // finishes.
            long roomId = 0;
            try {
                roomId = Long.parseLong(liveInfo.roomNumber);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            if (roomId == 0) {
                ToastUtils.showLongToast(this, "无效的RoomId(" + liveInfo.courseNumber + ")");
                finish();
                return;
            }
            // User name, avatar, number and role come from the same LiveInfo via getLiveRoomUser.
            LiveSDKWithUI.enterRoom(this, roomId, liveInfo.sign, getLiveRoomUser(liveInfo), roomParam, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onLoadingError(int code, final String msg) {
                    dismissProgressDialog();
                    // The toast is posted through runOnUiThread so it shows even if this callback
                    // runs off the main thread; the progress dialog is dismissed and the activity
                    // finished directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(EnterLiveRoomActivity.this,msg);
                        }
                    });
                    finish();
                }

                @Override
                public void onError(final String message) {
                    dismissProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(EnterLiveRoomActivity.this,message);
                        }
                    });
                    finish();
                }

                @Override
                public void onLoadingComplete() {
                    // Once the room has loaded this activity closes, so it is not left behind the
                    // room screen.
                    dismissProgressDialog();
                    finish();
                }
            });
        }
    }
    private LiveSDKWithUI.LiveRoomUserModel getLiveRoomUser(ButtonUrlModel.LiveInfo liveInfo) {
        // LPUserType.from turns the LiveInfo userRole into the library's user type.
        return new LiveSDKWithUI.LiveRoomUserModel(liveInfo.userName, liveInfo.userAvatar, liveInfo.userNumber, LPConstants.LPUserType.from(liveInfo.userRole));
    }
}
