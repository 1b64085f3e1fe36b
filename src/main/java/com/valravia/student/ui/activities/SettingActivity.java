/*
 * Runs the settings screen: the no-disturb SMS switch, whether offline downloads may use mobile
 * data, the offline download definition, cache size and cleanup, and rows that open password,
 * social binding, about, agreement, privacy, account cancel and logout flows. initData reads
 * current values from AppContext's userSetting and commonSetting, and switch listeners write
 * changes back. The no-disturb switch is asynchronous: its click saves the requested state in
 * isOpen, shows loading and asks UserManager to update, and only the matching broadcast in
 * onReceive moves the switch. Definition changes made elsewhere arrive through a broadcast that
 * refreshes the label.
 */
package com.valravia.student.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.manager.UserManager;
import com.valravia.student.model.SpinnerModel;
import com.valravia.student.ui.activities.logon.BindSocialActivity;
import com.valravia.student.ui.activities.logon.ForgetPassOneActivity;
import com.valravia.student.ui.activities.my.EditActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.SwitchImageView;
import com.valravia.student.utils.StorageUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.FileUtils;
import com.common.lib.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belveren.student.enums.Quality;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.util.PermissionsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity {
    private TextView mDefinition;
    private SwitchImageView mSmsSwitch;
    private SwitchImageView mMobileDownloadSwitch;
    private TextView mSmsSwitchTip;
    private TextView mCacheSize;
    /**
     * Requested no-disturb state, held between the switch click and the server reply in onReceive,
     * because the reply itself carries no state.
     */
    private boolean isOpen;

    private SwitchImageView.OnCheckedChangeListener mSmsCheckedChangeListener = new SwitchImageView.OnCheckedChangeListener() {
        @Override
        public boolean click(boolean open) {
            // open is the switch's state before the tap, so the request is its inverse: tapping an
            // off switch (open false) stores isOpen true and sends 1. No setOpen call is made
            // here; onReceive sets the switch once the reply arrives.
            isOpen = !open;
            // Paired with hideLoading in onReceive, which runs for both success and failure
            // replies.
            showLoading();
            UserManager.getInstance().updateNoDisturb(open ? 0 : 1);
            return true;
        }

        @Override
        public void after(boolean open) {

        }
    };

    private SwitchImageView.OnCheckedChangeListener mMobileDownloadCheckedChangeListener = new SwitchImageView.OnCheckedChangeListener() {
        @Override
        public boolean click(final boolean open) {
            // Turning mobile download off takes effect at once and is saved; turning it on needs
            // the confirmation dialog below.
            if (open) {
                mMobileDownloadSwitch.setOpen(!open);
                AppContext.getInstance().commonSetting.setOfflineMobileDownload(!open);
            } else {
                // Enabling happens only in the confirm listener, so cancelling or touching outside
                // leaves both the stored setting and the switch unchanged.
                AlertDialog dialog = new AlertDialog(SettingActivity.this, 0);
                dialog.setContentText(getString(R.string.setting_offline_allow_mobile_download_tip));
                dialog.setCanceledOnTouchOutsidePanel(true);
                dialog.setCancelable(true);
                dialog.setCancelText(getString(R.string.common_cancel));
                dialog.setConfirmText("开启");
                dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // open is final so this inner listener can read it; !open is the new,
                        // enabled state.
                        AppContext.getInstance().commonSetting.setOfflineMobileDownload(!open);
                        mMobileDownloadSwitch.setOpen(!open);
                    }
                });
                dialog.show();
            }
            return true;
        }

        @Override
        public void after(final boolean open) {
            // Sends the value of open given to after, under the key "flag", with code 1024 * 1024
            // (1048576); this screen does not listen for this action itself.
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag",open);
            AppContext.getBroadcast().sendBroadcast("ACTION_SETTING_UPDATE_MOBILE_DOWNLOAD", 1024 * 1024,bundle);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViewById() {
        // Every row shares the single baseClickListener, which picks the action by view id.
        findViewById(R.id.activity_setting_modify_password_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_bind_social_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_service_line_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_about_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_sign_out).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_offline_definition_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_clean_cache_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_services_agreement_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_privacy_policy_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_setting_unregister_layout).setOnClickListener(baseClickListener);

        mDefinition = (TextView) findViewById(R.id.activity_setting_offline_definition_text);
        mSmsSwitchTip = (TextView) findViewById(R.id.activity_setting_sms_switch_tip);
        mCacheSize = (TextView) findViewById(R.id.activity_setting_cache_size_text);

        mSmsSwitch = (SwitchImageView) findViewById(R.id.activity_setting_sms_switch);
        mMobileDownloadSwitch = (SwitchImageView) findViewById(R.id.activity_setting_offline_mobile_download_switch);
        // Both switches report taps through click(open) with open being the state before the tap.
        mSmsSwitch.setOnCheckedChangeListener(mSmsCheckedChangeListener);
        mMobileDownloadSwitch.setOnCheckedChangeListener(mMobileDownloadCheckedChangeListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(getString(R.string.common_setting));
    }

    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A stored value of 1 means no-disturb is on; any other value shows the switch off.
        updateSmsSwitch(AppContext.getInstance().userSetting.getNoDisturb() == 1);
        mDefinition.setText(getDefinitionText());
        mMobileDownloadSwitch.setOpen(AppContext.getInstance().commonSetting.getOfflineMobileDownload());
        // Computing the cache size can throw; the failure goes to the crash reporter and the size
        // text keeps whatever the layout showed.
        try {
            mCacheSize.setText(StorageUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Only these two actions reach onReceive; the mobile download broadcast sent in after is
        // not registered here.
        intentFilter.addAction("ACTION_SETTING_UPDATE_NO_DISTURB");
        intentFilter.addAction("ACTION_SETTING_UPDATE_DEFINITION");
    }

    @Override
    public void onReceive(String action, int code, Bundle object) {
        if ("ACTION_SETTING_UPDATE_NO_DISTURB".equals(action)) {
            // A code equal to this constant counts as success: the saved request in isOpen is
            // applied to the switch and stored as 1 or 0, matching the == 1 check in initData. Any
            // other code shows the bundle's "message" string and leaves the switch as it was.
            if (code == 1048580) {
                updateSmsSwitch(isOpen);
                AppContext.getInstance().userSetting.setNoDisturb(isOpen ? 1 : 0);
            } else {
                ToastUtils.showShortToast(this, object.getString("message"));
            }
            // Clears the loading shown in the switch click whatever the outcome.
            hideLoading();
        }
        if ("ACTION_SETTING_UPDATE_DEFINITION".equals(action)) {
            // Re-reads the stored definition, so the label follows changes made in the edit
            // screen.
            mDefinition.setText(getDefinitionText());
        }
    }

    private void updateSmsSwitch(boolean isOn) {
        mSmsSwitch.setOpen(isOn);
        // The tip describes the opposite action: when no-disturb is on it shows the text for
        // turning it off, and the reverse.
        if (isOn)
            mSmsSwitchTip.setText(R.string.setting_sms_tip_close);
        else
            mSmsSwitchTip.setText(R.string.setting_sms_tip_open);
    }

    private String getDefinitionText() {
        // The stored value is a hardware value, not an enum ordinal, so it is matched against
        // getValueForHardware of each quality.
        int definition = AppContext.getInstance().commonSetting.getOfflineDownloadDefinition();
        for (Quality quality : Quality.values()) {
            // UNCERTAINTY is never shown; the first other quality whose hardware value equals the
            // stored one supplies the title, and if none matches the method falls through to the
            // fixed fallback label.
            if (quality != Quality.UNCERTAINTY && definition == quality.getValueForHardware()) {
                return quality.getTitle();
            }
        }
        return "未知";
    }

    private ArrayList<SpinnerModel> getDefinitionList() {
        ArrayList<SpinnerModel> dataList = new ArrayList<>();
        SpinnerModel model;
        int definition = AppContext.getInstance().commonSetting.getOfflineDownloadDefinition();
        // Builds one entry per Quality other than UNCERTAINTY, in enum order.
        for (Quality quality : Quality.values()) {
            if (quality != Quality.UNCERTAINTY) {
                model = new SpinnerModel();
                // An entry is marked selected when its hardware value equals the stored
                // definition, so if no value matches, no entry is selected.
                model.isSelected = definition == quality.getValueForHardware();
                model.name = quality.getTitle();
                // value holds the hardware value as text, the same number getDefinitionText
                // compares against.
                model.value = String.valueOf(quality.getValueForHardware());
                dataList.add(model);
            }
        }
        return dataList;
    }

    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_setting_modify_password_layout:
                    // The password screen is opened with a title extra set to the modify-password
                    // text.
                    startActivity(new Intent(SettingActivity.this, ForgetPassOneActivity.class)
                            .putExtra("title", getString(R.string.common_modify_password)));
                    break;
                case R.id.activity_setting_bind_social_layout:
                    startActivity(new Intent(SettingActivity.this, BindSocialActivity.class)
                            .putExtra("title", getString(R.string.common_bind_social)));
                    break;
                case R.id.activity_setting_service_line_layout:
                    // The call only happens after the user confirms this dialog; cancel or an
                    // outside touch closes it without calling.
                    AlertDialog dialog = new AlertDialog(SettingActivity.this, 0)
                            .setTitleText(getString(R.string.setting_service_line_number));
                    dialog.setCanceledOnTouchOutsidePanel(true);
                    dialog.setCancelable(true);
                    dialog.setCancelText(getString(R.string.common_cancel));
                    dialog.setConfirmText(getString(R.string.setting_service_live_confirm));
                    dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            // ACTION_CALL needs CALL_PHONE at runtime; both the granted path and
                            // the onAllow callback end in callAssistant, while a refusal only
                            // shows a toast and no call is placed.
                            if (!PermissionsUtil.checkPermission(SettingActivity.this, Manifest.permission.CALL_PHONE)) {
                                PermissionsUtil.request(SettingActivity.this, new PermissionsUtil.OnRequestPermissionListener() {
                                    @Override
                                    public void onAllow() {
                                        callAssistant("02100000000");
                                    }

                                    @Override
                                    public void onRefuse(boolean never) {
                                        Toast.makeText(SettingActivity.this, R.string.permission_call_phone_with_call_assistant, Toast.LENGTH_SHORT).show();
                                    }
                                }, Manifest.permission.CALL_PHONE);
                            } else {
                                callAssistant("02100000000");
                            }
                        }
                    });
                    dialog.show();
                    break;
                case R.id.activity_setting_about_layout:
                    ActivityJumper.intoAbout(SettingActivity.this);
                    break;
                case R.id.activity_setting_sign_out:
                    // Logoff runs only on confirm; cancelling closes the dialog with no change.
                    new AlertDialog(SettingActivity.this, 3)
                            .setTitleText("退出登录")
                            .setContentText("确定要退出登录吗？")
                            .setCancelText(getString(R.string.dialog_cancel))
                            .setConfirmText(getString(R.string.dialog_ok))
                            .setConfirmClickListener(new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    AppContext.getInstance().onLogoff(false);
                                }
                            }).show();
                    break;
                case R.id.activity_setting_offline_definition_layout:
                    // Opens the edit screen with the full definition list and the current choice
                    // marked; the label here is refreshed when ACTION_SETTING_UPDATE_DEFINITION
                    // arrives in onReceive.
                    ActivityJumper.intoEdit(SettingActivity.this, "缓存清晰度", null,
                            getDefinitionList(), EditActivity.EditCategory.definition);
                    break;
                case R.id.activity_setting_clean_cache_layout:
                    // The progress dialog is dismissed on the UI thread on both the success and
                    // failure paths below.
                    showProgressDialog(false);
                    Runnable cleanCacheTask = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The image disk cache and cache directories are deleted on a new
                                // thread so the file work does not block the UI thread.
                                ImageLoader.getInstance().clearDiskCache();
                                cleanCache();
                                // Views and toasts are touched only through runOnUiThread because
                                // this code runs on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        try {
                                            // The size is recomputed after deletion, so it shows
                                            // what remains rather than zero.
                                            mCacheSize.setText(StorageUtil.getTotalCacheSize(SettingActivity.this));
                                        } catch (Exception e) {
                                            CrashReport.postCatchedException(e);
                                        }
                                        ToastUtils.showShortToast(SettingActivity.this, "缓存已清除");
                                    }
                                });
                            } catch (Exception e) {
                                // An exception from any cleanup step stops the remaining steps; it
                                // is reported and the user sees the failure toast.
                                CrashReport.postCatchedException(e);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        ToastUtils.showShortToast(SettingActivity.this, "清除缓存遇到问题");
                                    }
                                });
                            }
                        }
                    };
                    new Thread(cleanCacheTask).start();
                    break;
                case R.id.activity_setting_services_agreement_layout:
                    ActivityJumper.intoClauseActivity(SettingActivity.this,
                            getString(R.string.home_user_services_agreement_topic),
                            UrlContainer.USER_SERVICES_AGREEMENT);
                    break;
                case R.id.activity_setting_privacy_policy_layout:
                    ActivityJumper.intoClauseActivity(SettingActivity.this,
                            getString(R.string.home_user_privacy_policy_topic),
                            UrlContainer.USER_PRIVACY_POLICY);
                    break;
                case R.id.activity_setting_unregister_layout:
                    Intent jump = new Intent(SettingActivity.this, AccountCancelActivity.class);
                    startActivity(jump);
                    break;
            }
            return null;
        }
    });

    private void cleanCache() {
        // Deletes the app's internal cache directory first, regardless of external storage state.
        FileUtils.delete(getCacheDir().getPath());
        // The external cache is only touched when external storage is mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File cacheDir = getExternalCacheDir();
            // getExternalCacheDir can return null, for example when external storage is not
            // available, so the delete is skipped then.
            if (cacheDir != null) {
                FileUtils.delete(cacheDir.getPath());
            }
        }
    }

    private void callAssistant(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number is sent as a tel: URI so ACTION_CALL dials it directly instead of opening the
        // dialer.
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
