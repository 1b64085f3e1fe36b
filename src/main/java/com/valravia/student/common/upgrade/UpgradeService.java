/*
 * Downloads an update package and reports progress through one custom notification. onStartCommand
 * reads the URL and forced flag from the intent, posts the notification, then starts the download
 * through UpgradeManager. The listener rewrites the shared RemoteViews and reposts it under the
 * same id. When the download finishes, the service stops itself a second later, and only then will
 * UpgradeNotificationReceiver install on tap. For forced upgrades, each progress step is also
 * broadcast for another component to display.
 */
package com.valravia.student.common.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.student.utils.NotificationUtil;
import com.valravia.zhikaotong.R;
import com.tencent.bugly.crashreport.CrashReport;

public class UpgradeService extends Service {

    /**
     * Every notify call uses this id, so each update replaces the same notification instead of
     * adding a new one.
     */
    private int notifyId = 1001; // 通知ID
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private Notification.Builder newBuilder;
    private RemoteViews contentView;
    private Intent upgradeIntent;

    /**
     * The last percentage shown; updates are skipped until progress moves at least one point past
     * it.
     */
    private int lastPercent = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String apkUrl = intent.getStringExtra("apk_url");
                boolean isForce = intent.getBooleanExtra("force_upgrade", false);
                // Built once per start command and reused for every progress broadcast, with its
                // extra overwritten each time.
                upgradeIntent = new Intent("force_notice_action");
                createNotification();
                startDownloadApk(apkUrl, isForce);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotification() {
        //点击安装apk
        Intent upgrade = new Intent(this, UpgradeNotificationReceiver.class);
        upgrade.setAction("upgrade_notice_action");
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated start reuses the same pending
        // broadcast.
        PendingIntent pUpgrade = PendingIntent.getBroadcast(this, 0, upgrade, PendingIntent.FLAG_UPDATE_CURRENT);

        //自定义通知布局
        contentView = new RemoteViews(getPackageName(), R.layout.notification_upgrade_tip);
        // 获取 NotificationManager 实例
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification;
        // Android O and later require a channel. The later notify calls must pick the builder with
        // this same version check, because the other builder field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NotificationUtil.NotificationType.UPGRADE.getChannelId(),
                    NotificationUtil.NotificationType.UPGRADE.getChannelName(),
                    NotificationUtil.NotificationType.UPGRADE.getImportantLevel());

            mNotifyManager.createNotificationChannel(notificationChannel);
            newBuilder = new Notification.Builder(UpgradeService.this)
                    .setChannelId(NotificationUtil.NotificationType.UPGRADE.getChannelId())
                    .setCustomContentView(contentView)
                    .setContentTitle("金囤学堂")
                    .setContentIntent(pUpgrade)
                    .setSmallIcon(R.drawable.app_icon);

            notification = newBuilder.build();
        } else {
            mBuilder = new NotificationCompat.Builder(UpgradeService.this);
            mBuilder.setCustomContentView(contentView)
                    .setContentTitle("金囤学堂")
                    .setContentIntent(pUpgrade)
                    .setSmallIcon(R.drawable.app_icon);

            notification = mBuilder.build();
        }

        mNotifyManager.notify(notifyId, notification); // 发送通知
    }

    private void startDownloadApk(String url, final boolean isForceUpgrade) {
        UpgradeManager.getInstance().downloadApk(this, url, new UpgradeManager.UpgradeDownloadListener() {
            @Override
            public void onDownloadFinish() {
                // Waits one second on the main thread before showing completion and stopping the
                // service.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setTextViewText(R.id.tv_upgrade_notification_progress, "100%");
                        contentView.setProgressBar(R.id.pb_upgrade_notification, 100, 100, false);
                        contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "下载完成,点击安装");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotifyManager.notify(notifyId, newBuilder.build()); // 发送通知
                        } else {
                            mNotifyManager.notify(notifyId, mBuilder.build()); // 发送通知
                        }
                        // Reset so that a later download in a new start shows progress from zero.
                        lastPercent = 0;
                        stopSelf();
                    }
                }, 1000);
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {
                // Skips inconsistent reports, including a negative content length, since any bytes
                // read would then exceed it.
                if (bytesRead > contentLength)
                    return;
                // Float division keeps the fraction: 512000 of 2048000 bytes gives 0.25, times
                // 100, cast to 25. With both values zero the result is NaN, and the cast yields 0.
                int percent = (int) ((float) bytesRead / (float) contentLength * 100);

                // Reports within the same percentage are dropped, so there are at most one hundred
                // reposts per download and nothing shows until 1%.
                if (percent - lastPercent >= 1) {
                    contentView.setTextViewText(R.id.tv_upgrade_notification_progress, percent + "%");
                    contentView.setProgressBar(R.id.pb_upgrade_notification, 100, percent, false);
                    contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "正在下载,请稍等...");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotifyManager.notify(notifyId, newBuilder.build()); // 发送通知
                    } else {
                        mNotifyManager.notify(notifyId, mBuilder.build()); // 发送通知
                    }

                    lastPercent = percent;
                    if (isForceUpgrade) {
                        upgradeIntent.putExtra("upgrade_progress", percent); // 数据交给intent
                        sendBroadcast(upgradeIntent);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception) {
                // Only the tip text changes; the bar keeps its last value and the service is not
                // stopped, so the receiver keeps refusing to install.
                contentView.setTextViewText(R.id.tv_upgrade_notification_tip, "下载失败,请重试");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotifyManager.notify(notifyId, newBuilder.build()); // 发送通知
                } else {
                    mNotifyManager.notify(notifyId, mBuilder.build()); // 发送通知
                }
                lastPercent = 0;
            }
        });
    }


}
