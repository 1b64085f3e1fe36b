/*
 * Handles taps on the upgrade notification by launching the system package installer on the
 * downloaded file. It only does so once UpgradeService is no longer running, and that service
 * stops itself after the download completes.
 */
package com.valravia.student.common.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class UpgradeNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("upgrade_notice_action".equals(intent.getAction())) {
            // While the service is still running, a tap only prints a message, so tapping during a
            // download does nothing.
            if (!LaunchCompat.isServiceExisted(context, "com.valravia.student.common.upgrade.UpgradeService")) {
                installApk(context);
            } else {
                System.out.println("应用还没有下载完哟~");
            }
        }
    }

    public void installApk(Context context) {
        //获取路径
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "zhikaotong.apk");
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //被回调的活动被设置为一个新的任务
        // Lets the installer read the content URI that is created on Android N and later.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = AppUpgradeFileProvider.getUriForFile(context, "com.valravia.zhikaotong.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
