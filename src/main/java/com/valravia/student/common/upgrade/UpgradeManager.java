/*
 * Wraps the statistics SDK to check for a newer app build and to download the package to a fixed
 * file on external storage. checkUpdate hands the SDK's result or error code to the caller's
 * listener and records the forced flag. downloadApk recreates the target file, then relays the
 * SDK's finish, progress and failure events to an UpgradeDownloadListener. One shared instance
 * holds these flags, so both calls go through getInstance.
 */
package com.valravia.student.common.upgrade;

import android.content.Context;
import android.os.Environment;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.student.application.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

public class UpgradeManager {
    private static final String TAG = UpgradeManager.class.getSimpleName();

    private static final String FILE_NAME = "UPGRADE";    //本地存储文件
    private SharePreferenceUtil sp;
    private static volatile UpgradeManager upgradeManager;
    private boolean isDownloading = false;
    private boolean isForce = false;

    private File parent;

    /**
     * Locks on every call, so concurrent first callers still end up with one instance, and the
     * volatile field makes the assignment visible to other threads.
     */
    public static UpgradeManager getInstance() {
        synchronized (UpgradeManager.class) {
            if (upgradeManager == null)
                upgradeManager = new UpgradeManager();
        }
        return upgradeManager;
    }


    public void checkUpdate(Context context, final HttpCallbackListener<AppUpdateModel> callback) {
        sp = new SharePreferenceUtil(context, FILE_NAME);
        // The listener is checked after the preferences object is built but before any request is
        // made, so a null callback never starts a check.
        if (callback == null)
            throw new NullPointerException("UpgradeCheckListener is null");
        HubbleStatisticsSDK.checkUpdate(context, 20, "1.3.5", AppConfig.APP_CHANNEL, new AppCheckUpdateCallback() {
            @Override
            public void onSuccess(AppUpdateModel appUpdateModel) {
                // Stores the forced flag from the latest successful check on the shared instance;
                // a failed check leaves the previous value in place.
                isForce = appUpdateModel.isForce;
                callback.onSuccess(appUpdateModel);
            }

            @Override
            public void onFailure(HttpException e) {
                callback.onFailed(e.getCode(), e.getMessage());
            }
        });
    }

    public void downloadApk(Context context, String url, final UpgradeDownloadListener listener) {
        isDownloading = true;
        // UpgradeNotificationReceiver installs from this same path, so the two paths must stay in
        // step.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "zhikaotong.apk");
        if (file.exists()) {
            file.delete();
        }
        // A failure to create the file is only reported, and the download still starts with the
        // same File.
        try {
            file.createNewFile();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }
        HubbleStatisticsSDK.downloadApk(url, file, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, File downloadFile) {
                isDownloading = false;
                if (listener != null)
                    listener.onDownloadFinish();
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {
                if (listener != null)
                    listener.onProgress(bytesRead, contentLength);
            }

            @Override
            public void onFailure(HttpException exception) {
                isDownloading = false;
                if (listener != null)
                    listener.onFailure(exception);
            }
        });
    }

    public interface UpgradeDownloadListener {

        void onDownloadFinish();

        void onProgress(long bytesRead, long contentLength);

        void onFailure(HttpException exception);
    }
}
