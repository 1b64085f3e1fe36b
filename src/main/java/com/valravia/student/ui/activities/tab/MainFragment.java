/*
 * Runs the home tab. It shows a cached home-page result at once if one exists, then always asks
 * the server for fresh data and rebuilds the banner, category strip, news ticker, dynamics panel
 * and teacher panels from each response. Banner auto-rotation runs only while the fragment is
 * resumed and only when more than one image is loaded. Alongside this it checks for an app
 * upgrade. A forced upgrade blocks the screen, starts the download service and follows progress
 * through a broadcast receiver until the APK can be installed, while an optional upgrade downloads
 * in the background once storage permission is granted.
 */
package com.valravia.student.ui.activities.tab;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.student.api.CommonApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.application.MyApplication;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.common.upgrade.AppUpgradeFileProvider;
import com.valravia.student.common.upgrade.HttpCallbackListener;
import com.valravia.student.common.upgrade.UpgradeManager;
import com.valravia.student.common.upgrade.UpgradeService;
import com.valravia.student.model.HomePageResult;
import com.valravia.student.ui.viewsupport.CustomerBannerView;
import com.valravia.student.ui.viewsupport.DynamicPanelLayout;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.ScrollTextView;
import com.valravia.student.ui.viewsupport.SubjectLayout;
import com.valravia.student.ui.viewsupport.SubjectPanelLayout;
import com.valravia.student.utils.NotificationUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.PermissionsUtil;

import java.io.File;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends TabBaseFragment {

    private CustomerBannerView mBanner;
    private SubjectLayout subjectLayout;
    private LinearLayout panelContainerLayout;
    private EmptyView emptyView;
    /**
     * Cached home-page data read in init. Network responses are saved to user settings but never
     * assigned here, so onFailure's null check really asks whether any cache existed at startup.
     */
    private HomePageResult result;
    private DynamicPanelLayout dynamicPanelLayout;
    private ScrollTextView newsTextView;

    /**
     * Set in showForceUpgradeDlg together with the four view fields below. The receiver touches
     * those views only while this dialog is showing, so they are never read before they are
     * assigned.
     */
    private MaterialDialog forceUpgradeDlg;
    private ProgressBar pbUpgrade;
    private TextView tvUpgradeStatus;
    private TextView tvUpgradeInstall;
    private TextView tvUpgradeProgress;
    private AppUpdateModel updateModel;
    private String serverV;
    /**
     * Created and registered on the activity only on the forced-upgrade path.
     */
    private LoginUpgradeReceiver upgradeReceiver;
    /**
     * Holds the pending install-permission outcome across the settings round trip;
     * onActivityResult calls it when that screen returns.
     */
    private PermissionsUtil.OnRequestPermissionListener permissionListener;
    //安装应用的请求码
    private static final int REQUEST_CODE_INSTALL_PACKAGE = 1;

    /**
     * Delay in milliseconds between automatic banner page turns.
     */
    public static final int BANNER_TURNING_TIME = 5000;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                           View rootView, Bundle savedInstanceState) {
        // The banner is built in code and added to the placeholder layout, filling it in both
        // directions.
        mBanner = new CustomerBannerView(getActivity());
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l.setMargins(0, 0, 0, 0);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fragment_main_banner_layout);
        layout.setMinimumHeight(mBanner.getHeight());
        layout.addView(mBanner, l);

        subjectLayout = (SubjectLayout) rootView.findViewById(R.id.fragment_main_banner_subject);
        panelContainerLayout = (LinearLayout) rootView.findViewById(R.id.fragment_main_subject_panel_container);
        dynamicPanelLayout = (DynamicPanelLayout) rootView.findViewById(R.id.fragment_mian_dynamic);
        newsTextView = (ScrollTextView) rootView.findViewById(R.id.fragment_news_text);
        emptyView = (EmptyView) rootView.findViewById(R.id.layout_empty_view);
        // Hidden until init decides between showing cached content or a progress spinner.
        emptyView.hide();
    }

    @Override
    public boolean needInitTitle() {
        return false;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        navBarLayout.setTitle("首页");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The cache is rendered first so the page is filled immediately; the network request below
        // runs either way and replaces it.
        result = AppContext.getInstance().userSetting.getHomePage();
        if (result != null) {
            initView(result);
        } else {
            emptyView.showProgress();
        }
        // The upgrade check runs on every init, independent of whether home-page data loads.
        checkUpdate();
        CommonApi.getHomePage(homePageListener);
    }

    /**
     * Both callbacks post to the UI thread before touching views, and do nothing once the fragment
     * is detached, because getActivity would then be unusable.
     */
    private HttpListener homePageListener = new HttpListener() {
        @Override
        public void onSucceed(final HttpResponse result, RequestParams requestParams) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.hide();

                        HomePageResult mResult = result.getResult(HomePageResult.class);
                        // The fresh response becomes the new cache before it is drawn, so the next
                        // launch starts from it.
                        AppContext.getInstance().userSetting.setHomePage(mResult);
                        initView(mResult);
                    }
                });
            }
        }

        @Override
        public void onFailure(int i, String s, RequestParams requestParams) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This reads the fragment's cached field. With a cache on screen a failure
                        // is silent and stale content stays; only a cold start with no cache shows
                        // the retry screen.
                        if (result == null) {
                            emptyView.showEmpty();
                            emptyView.setEmptyLayoutInstructionText("无法获取数据");
                            emptyView.setEmptyLayoutButtonText("重新加载");
                            emptyView.setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry reuses the same listener, so a repeated failure shows
                                    // this screen again and a success hides it.
                                    CommonApi.getHomePage(homePageListener);
                                    emptyView.showProgress();
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * Called for both cached and fresh data, possibly twice per init. banner_list and
     * teacher_block must be non-null because their sizes are read directly.
     */
    public void initView(HomePageResult result) {
        mBanner.init(1, result.banner_list, imageClickListener);
        // With zero or one banner, manual swiping is turned off; two or more turn it on.
        if (result.banner_list.size() <= 1) {
            mBanner.getBanner().setManualPageable(false);
        } else {
            mBanner.getBanner().setManualPageable(true);
        }
        subjectLayout.setData(result.category);

        if (result.key_information != null) {
            newsTextView.setFocusItem(result.key_information, false);
        } else {
            newsTextView.setVisibility(View.GONE);
        }

        // The dynamics panel appears only when the section exists and has at least one item;
        // otherwise it is removed from layout.
        if (result.dynamics != null && result.dynamics.list != null && result.dynamics.list.size() > 0) {
            dynamicPanelLayout.setName(result.dynamics.title);
            dynamicPanelLayout.setVisibility(View.VISIBLE);
            dynamicPanelLayout.setData(result.dynamics.list);
            dynamicPanelLayout.setNameUrl(result.dynamics.url);
        } else {
            dynamicPanelLayout.setVisibility(View.GONE);
        }

        // Cleared first so the second call does not stack panels. For example, a cache with 3
        // teacher blocks followed by a response with 2 leaves exactly 2 panels.
        panelContainerLayout.removeAllViews();

        for (int i = 0; i < result.teacher_block.size(); i++) {
            SubjectPanelLayout subjectPanelLayout = new SubjectPanelLayout(getActivity());
            subjectPanelLayout.setData(result.teacher_block.get(i));
            panelContainerLayout.addView(subjectPanelLayout);
        }
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the model attached to the clicked banner view under banner_view_tag_data and
            // hands its link to ActionUtil for navigation.
            CustomerBannerView.BaseBannerModel check = (CustomerBannerView.BaseBannerModel) v.getTag(R.id.banner_view_tag_data);
            ActionUtil.sendToTarget(getActivity(), check.getLink());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rotation follows the fragment's visibility: it starts here and stops in onPause.
        startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTurning();
    }

    /**
     * Always stops first so repeated calls never run two rotations. The indicator and rotation
     * come back only for more than one image; with a single image both stay off.
     */
    public void startTurning() {
        stopTurning();
        List modelList = mBanner.getImageList();
        if (modelList != null && modelList.size() > 1) {
            mBanner.setIndicatorVisable(true);
            mBanner.startTurning(BANNER_TURNING_TIME);
        }
    }

    public void stopTurning() {
        mBanner.setIndicatorVisable(false);
        mBanner.stopTurning();
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Subscribes to follow and unfollow broadcasts so the teacher panels can be refreshed.
        filter.addAction("ACTION_ADD_FOLLOW");
        filter.addAction("ACTION_DELETE_FOLLOW");
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        super.onReceive(action, what, bundle);
        // A refresh happens only for these two actions when `what` equals 1048580; other
        // combinations fall through to the base class alone.
        if (("ACTION_ADD_FOLLOW".equals(action) || "ACTION_DELETE_FOLLOW".equals(action))
                && 1048580 == what){
            CommonApi.getHomePage(homePageListener);
        }
    }

    /**
     * On success the text and title are prepared first. The title is the version_upgrade string
     * followed by newVersion, and an empty notice falls back to have_upgrade. Without an update
     * nothing is shown; failures are ignored.
     */
    private void checkUpdate(){
        UpgradeManager.getInstance().checkUpdate(getActivity(), new HttpCallbackListener<AppUpdateModel>() {
            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                updateModel = appUpdateModel;
                String desc = appUpdateModel.notice;
                if(TextUtils.isEmpty(desc)){
                    desc = getString(R.string.have_upgrade);
                }
                String title = getString(R.string.version_upgrade) + appUpdateModel.newVersion;

                if (!appUpdateModel.hasUpdate) {
                    return;
                }

                // The receiver is registered before the dialog appears, so progress broadcasts are
                // caught as soon as the download starts.
                if(appUpdateModel.isForce){
                    registerDownReceiver();
                    final AlertDialog dialog = new AlertDialog(getActivity(), 0);
                    dialog.setTitleText(title);
                    dialog.setContentGravity(Gravity.LEFT);
                    // Turns literal backslash-n pairs in the server text into real line breaks, so
                    // "a\\nb" displays as two lines.
                    dialog.setContentText(desc.replace("\\n","\n"));
                    // Back and outside taps are disabled, leaving only two ways out: upgrade, or
                    // exit, which finishes the activity.
                    dialog.setCancelable(false);
                    dialog.setCancelText(getString(R.string.exit));
                    dialog.setConfirmText(getString(R.string.upgrade_confirm));
                    dialog.showNoTip(false);
                    dialog.setCanceledOnTouchOutsidePanel(false);
                    dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // The progress dialog opens before the service starts, so the first
                            // broadcast finds it showing and updates it.
                            showForceUpgradeDlg();
                            Intent downIntent = new Intent(getActivity(), UpgradeService.class);
                            downIntent.putExtra("apk_url", appUpdateModel.url);
                            downIntent.putExtra("force_upgrade", true);
                            getActivity().startService(downIntent);
                        }
                    });
                    dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog1) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                }else{
                    showUpgradeDialog(title, desc,appUpdateModel);
                }
            }
            @Override
            public void onFailed(int status, String msg) {
            }
        });
    }

    /**
     * 更新提示框
     */
    public void showUpgradeDialog(String title, final String desc, final AppUpdateModel appUpdateModel) {
        // Optional-upgrade prompt. Unlike the forced one, it can be dismissed with back, an
        // outside tap or cancel, and the app stays usable.
        final AlertDialog dialog = new AlertDialog(getActivity(), 0);
        dialog.setTitleText(title);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setContentText(desc.replace("\\n","\n"));
        dialog.setCancelable(true);
        dialog.setCancelText(getString(R.string.common_cancel));
        dialog.setConfirmText(getString(R.string.upgrade_confirm));
        dialog.showNoTip(false);
        dialog.setCanceledOnTouchOutsidePanel(true);
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog clickedDialog) {
                dialog.dismiss();
                // Both storage permissions must be held before downloading. Otherwise they are
                // requested, and the download begins only from onAllow.
                if (PermissionsUtil.checkPermission(MainFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionsUtil.checkPermission(MainFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadFile(appUpdateModel);
                } else {
                    PermissionsUtil.request(MainFragment.this, new PermissionsUtil.OnRequestPermissionListener() {
                        @Override
                        public void onAllow() {
                            downloadFile(appUpdateModel);
                        }

                        @Override
                        public void onRefuse(boolean isForever) {
                            // A one-time refusal shows a hint toast; a permanent refusal is
                            // silent.
                            if (!isForever) {
                                ToastUtils.showShortToast(getActivity(), "缺少存储读写权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog1) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the background download with force_upgrade false and shows a toast. If notifications
     * are disabled, it also offers a shortcut to the settings screen.
     */
    private void downloadFile(final AppUpdateModel appUpdateModel){
        Intent downIntent = new Intent(getContext(), UpgradeService.class);
        downIntent.putExtra("apk_url", appUpdateModel.url);
        downIntent.putExtra("force_upgrade", false);
        getContext().startService(downIntent);
        Toast.makeText(getContext(), MyApplication.getInstance().getString(R.string.start_download_check_in_notification), Toast.LENGTH_LONG).show();
        if (!NotificationUtil.isNotificationEnabled(getContext())){
            final AlertDialog permissionDialog = new AlertDialog(getContext(), 0);
            permissionDialog.setTitleText(MyApplication.getInstance().getString(R.string.check_notice_permission_title));
            permissionDialog.setContentGravity(Gravity.CENTER);
            permissionDialog.setContentText(MyApplication.getInstance().getString(R.string.check_notice_permission_content));
            permissionDialog.setCancelable(true);
            permissionDialog.setCancelText(MyApplication.getInstance().getString(R.string.common_cancel));
            permissionDialog.setConfirmText(MyApplication.getInstance().getString(R.string.allow));
            permissionDialog.showNoTip(false);
            permissionDialog.setCanceledOnTouchOutside(true);
            permissionDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    permissionDialog.dismiss();
                    Intent intent = new Intent();
                    // The three SDK ranges do not overlap, so exactly one intent form is used. For
                    // example, SDK 23 takes the middle branch with the app_package and app_uid
                    // extras, and SDK 19 opens the app details page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                    }
                    if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", getContext().getPackageName());
                        intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                    }
                    if (Build.VERSION.SDK_INT < 21) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    }
                    startActivity(intent);
                }
            });
            permissionDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog1) {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * A non-cancelable progress dialog. References to its inner views are kept so
     * LoginUpgradeReceiver can update them.
     */
    private void showForceUpgradeDlg() {
        forceUpgradeDlg = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.downloading_new_version))
                .titleColor(getResources().getColor(R.color.black))
                .customView(R.layout.dialog_upgrade_progress, true)
                .cancelable(false)
                .build();

        pbUpgrade = (ProgressBar) forceUpgradeDlg.getCustomView().findViewById(R.id.pb_upgrade_notification_in_app);
        tvUpgradeStatus = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_tip_in_app);
        tvUpgradeProgress = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app);
        tvUpgradeInstall = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app_install);

        forceUpgradeDlg.show();
    }

    private void registerDownReceiver() {
        upgradeReceiver = new LoginUpgradeReceiver();
        IntentFilter downFilter = new IntentFilter();
        downFilter.addAction("force_notice_action");
        getActivity().registerReceiver(upgradeReceiver, downFilter);
    }

    /**
     * Forced-upgrade progress listener. It reads upgrade_progress (0 when absent) and updates the
     * dialog only while it is showing.
     */
    public class LoginUpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = (int)intent.getIntExtra("upgrade_progress", 0);
            if (forceUpgradeDlg != null && forceUpgradeDlg.isShowing()) {
                pbUpgrade.setProgress(progress);
                tvUpgradeProgress.setText(progress+"%");
                // At 100 or more the status switches to downloaded and the install button appears.
                // Lower values show the downloading text, so 42 displays "42%" with the
                // downloading status.
                if(progress >= 100){
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloaded);
                    tvUpgradeInstall.setVisibility(View.VISIBLE);
                    tvUpgradeInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // From API 26 the app must hold the unknown-sources permission. If it
                            // is missing, the user is sent to that settings page and the answer
                            // arrives in onActivityResult. Older versions install directly.
                            if (Build.VERSION.SDK_INT>= 26) {
                                boolean b = getActivity().getPackageManager().canRequestPackageInstalls();
                                if (b) {
                                    installApk();
                                } else {
                                    // Kept in a field because the settings result comes back to
                                    // the fragment, not to this click handler.
                                    permissionListener = new PermissionsUtil.OnRequestPermissionListener() {
                                        @Override
                                        public void onAllow() {
                                            installApk();
                                        }

                                        @Override
                                        public void onRefuse(boolean isForever) {
                                            ToastUtils.showLongToast(getContext(),"授权失败，无法安装应用");
                                        }
                                    };
                                    //请求安装未知应用来源的权限
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivityForResult(intent, REQUEST_CODE_INSTALL_PACKAGE);
                                }
                            }else{
                                installApk();
                            }
                        }
                    });
                }else {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloading);
                }
            }
        }

        /**
         * Installs the APK from a fixed file at the external storage root. From Android N it
         * passes a content URI from AppUpgradeFileProvider with a read grant; earlier versions use
         * a plain file URI.
         */
        public void installApk() {
            File appProPath = new File(Environment.getExternalStorageDirectory() + File.separator + "zhikaotong.apk");
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = AppUpgradeFileProvider.getUriForFile(getActivity(), "com.valravia.zhikaotong.fileprovider", appProPath);
            } else {
                uri = Uri.fromFile(appProPath);
            }
            newIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(newIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK runs the stored onAllow, which installs. Any other result counts as a
        // permanent refusal, which shows the failure toast. Nothing happens if no listener was
        // stored.
        if (REQUEST_CODE_INSTALL_PACKAGE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != permissionListener) {
                    permissionListener.onAllow();
                }
            } else {
                if (null != permissionListener) {
                    permissionListener.onRefuse(true);
                }
            }
        }
    }
}
