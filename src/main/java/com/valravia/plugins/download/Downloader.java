/*
 * Entry point of the download plugin: a process-wide singleton that stores the Application and
 * config in DownloadConstants, then hands the work to a DownloadDispatcher. A connectivity
 * broadcast receiver keeps DownloadConstants.NETTYPE current and starts or stops downloads as the
 * network changes. New tasks are checked, skipped when download_task already holds a row for the
 * same taskId and user, written to both task tables and then queued. release undoes this setup so
 * the next getInstance call builds a fresh instance.
 */
package com.valravia.plugins.download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valravia.plugins.download.db.DownloadDaoManager;
import com.valravia.plugins.download.interfaces.OnConfusionListener;
import com.valravia.plugins.download.interfaces.OnLoadListener;
import com.valravia.plugins.download.util.DownloadConfig;
import com.valravia.plugins.download.util.DownloadConstants;

import java.util.List;

/**
 * 下载管理
 */

public class Downloader {

    private static final String TAG = Downloader.class.getSimpleName();
    /**
     * Single shared instance, set by getInstance and cleared by release.
     */
    private static Downloader downloader;

    private Application context;
    private DownloadDispatcher dispatcher;

    private ObserverConfusionManager observerConfusionManager;
    private ObserverManager observerManager;

    /**
     * Private so instances come only from getInstance; a null config falls back to a default
     * DownloadConfig.
     */
    private Downloader(Application context, DownloadConfig config) {
        this.context = context;
        if (config == null) {
            config = new DownloadConfig();
        }
        DownloadConstants.setContext(this.context);
        DownloadConstants.setConfig(config);

        // NETTYPE starts at -1 when there is no active network, otherwise it is the active
        // network's type; getNetInfo is queried a second time to read that type.
        if (getNetInfo() == null) {
            DownloadConstants.NETTYPE = -1;
        } else {
            DownloadConstants.NETTYPE = getNetInfo().getType();
        }

        dispatcher = new DownloadDispatcher();
        observerManager = ObserverManager.getInstance();
        observerConfusionManager = ObserverConfusionManager.getInstance();
        registerNetStateReceiver();
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = getNetInfo();
            // No active network, or one that is not available, counts as offline and stops
            // everything.
            if (info == null || !info.isAvailable()) {
                // 网络不可用
                DownloadConstants.NETTYPE = -1;
                stopAll();
            } else {
                // Downloads restart on Wi-Fi, or on any other connected type when flow download is
                // allowed.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    DownloadConstants.NETTYPE = ConnectivityManager.TYPE_WIFI;
                    startDownloading();
                } else if (DownloadConstants.getConfig() != null && DownloadConstants.getConfig().isFlowDownload()) {
                    // 允许移动网络下载时按可下载处理
                    DownloadConstants.NETTYPE = ConnectivityManager.TYPE_WIFI;
                    startDownloading();
                } else {
                    // Mobile without flow download allowed is recorded as TYPE_MOBILE and all
                    // downloads stop.
                    DownloadConstants.NETTYPE = ConnectivityManager.TYPE_MOBILE;
                    stopAll();
                }
            }
        }
    };

    private void startDownloading() {
        dispatcher.startDownloading();
    }

    private NetworkInfo getNetInfo() {
        // getActiveNetworkInfo returns null when no network is active, which the callers read as
        // offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 获取downloader实例
     */
    public static Downloader getInstance(Application application, DownloadConfig config) {
        // The outer check skips the lock once an instance exists; the inner one keeps two racing
        // threads from building two instances. Arguments passed to later calls are ignored until
        // release clears the instance.
        if (downloader == null) {
            synchronized (Downloader.class) {
                if (downloader == null) {
                    downloader = new Downloader(application, config);
                }
            }
        }
        return downloader;
    }

    /**
     * 注册广播监听
     */
    protected void registerNetStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application context, so it stays active until
        // unregisterNetStateReceiver.
        context.registerReceiver(mBroadcastReceiver, filter);
    }

    /***
     * 注销广播监听
     */
    protected void unregisterNetStateReceiver() {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 监听下载进度
     */
    public void registerListener(OnLoadListener listener) {
        if (observerManager != null) {
            observerManager.register(listener);
        }
    }

    /**
     * 监听解密
     */
    public void registerConfusionListener(OnConfusionListener listener) {
        if (observerConfusionManager != null) {
            observerConfusionManager.register(listener);
        }
    }

    /**
     * 设置最大下载线程
     */
    public void setMaxDownloadingThread(int maxThreadCount) {
        // Writes into the shared config the constructor installed, so the constructor must have
        // run first.
        DownloadConstants.getConfig().setMaxThreadCount(maxThreadCount);
    }

    /**
     * 设置是否允许通过移动网络下载
     */
    public void allowFlowDownload(boolean allow) {
        // The receiver reads this flag each time connectivity changes, so the new value governs
        // the next change.
        DownloadConstants.getConfig().setFlowDownload(allow);
    }

    /**
     * 加入下载队列
     */
    public void add(List<DownloadTask> tasks) {
        // A null or empty list does nothing; each task goes through the same checks as a single
        // add.
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (DownloadTask task : tasks) {
            add(task);
        }
    }

    /**
     * 加入下载队列
     */
    public void add(DownloadTask task) {
        // A task is ignored when it is null, has no taskId, or has neither taskItemLoader nor
        // taskItems.
        if (task == null) {
            return;
        }

        if (TextUtils.isEmpty(task.taskId)) {
            return;
        }

        if (task.taskItemLoader == null && task.taskItems == null) {
            return;
        }

        // outPutObject runs before anything is persisted or queued.
        task.outPutObject();

        // Duplicates are detected against download_task only: an existing row for the same taskId
        // and user makes the call do nothing, and nothing is queued.
        if (DownloadDaoManager.getInstance(context).getDao().query(task.taskId, task.user) == null) {
            // The task is written to both tables before it reaches the dispatcher.
            DownloadDaoManager.getInstance(context).getDao().add(task);
            DownloadDaoManager.getInstance(context).getDownloadingTaskDao().add(task);
            dispatcher.enqueue(task);
        }

    }

    /**
     * 获取所有任务
     */
    public List<DownloadTask> getAllTask() {
        return dispatcher.getAllTask();
    }

    /**
     * 开始暂停某个任务
     */
    public void startOrPause(DownloadTask task) {
        if (task == null) {
            return;
        }
        dispatcher.startOrPause(task);
    }

    /**
     * 获取正在下载队列
     */
    public List<DownloadTask> getDowningTask() {
        return dispatcher.getDowningTask();
    }

    /**
     * 开始所有
     */
    public synchronized void startAll() {
        dispatcher.startAll();
    }

    /**
     * 暂停所有
     */
    public synchronized void pauseAll() {
        dispatcher.pauseAll();
    }

    /**
     * Private; called only by the receiver when the device is offline or on mobile without flow
     * download.
     */
    private synchronized void stopAll() {
        dispatcher.stopAll();
    }

    public void deleteAll() {
        dispatcher.deleteAll();
    }

    public void delete(DownloadTask task) {
        dispatcher.delete(task);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Listeners are dropped, the receiver is unregistered and the dispatcher released before
        // the shared references are cleared; clearing downloader lets the next getInstance call
        // build a new instance with new arguments.
        ObserverManager.getInstance().unregister();
        unregisterNetStateReceiver();
        dispatcher.resease();

        context = null;
        downloader = null;
        DownloadConstants.setContext(null);
    }
}
