/*
 * Wraps one shared Downloader behind a lazily built singleton, turns each of its listener
 * callbacks into an app broadcast carrying the task id in a Bundle, and keeps the current network
 * type from connectivity broadcasts. The constructor configures the downloader with the signed-in
 * user's uid, registers this object as its listener and registers the connectivity receiver. A
 * logoff broadcast runs release, which unregisters receivers, releases the downloader and clears
 * the singleton, so the next getInstance call builds a fresh manager for whoever signs in next.
 * Screens add work through addModel and read tasks, paths and network type back through the
 * getters.
 */
package com.belveren.student.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.download.DownloadTask;
import com.valravia.plugins.download.Downloader;
import com.valravia.plugins.download.enums.DownloadFailedType;
import com.valravia.plugins.download.interfaces.OnLoadListener;
import com.valravia.plugins.download.util.DownloadConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.application.MyApplication;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.common.lib.appcompat.AbstractManager;
import com.belveren.student.common.Constant;
import com.belveren.student.model.DownloadModel;
import com.belveren.student.ui.activity.download.model.DownloadCellSubClazzNumber;
import com.belveren.student.ui.activity.download.model.DownloadMaterial;
import com.belveren.student.ui.activity.download.model.DownloadReplayOrLiveVideo;

import java.util.List;

public class VideoDownloadManager extends AbstractManager implements OnLoadListener {

    /**
     * Null until the first getInstance call, and set back to null by release.
     */
    private static VideoDownloadManager manager = null;
    private Downloader downloader;
    private Application application;
    /**
     * Holds one of the NetworkType values and is written only by mConnectionReceiver; until that
     * receiver first runs it holds 0, which equals NOT_NETWORK.
     */
    private int mCurrentNetworkType;
    public interface NetworkType {
        /**未连接网络*/
        int NOT_NETWORK = 0;
        /**连接WIFI*/
        int WIFI = 1;
        /**连接移动数据*/
        int MOBILE = 2;
    }

    @Override
    public  void init() {

    }

    /**
     * Order matters here: the config must be complete before Downloader.getInstance receives it,
     * and registerListener must follow so that every callback below reaches this manager.
     */
    private VideoDownloadManager(Application application) {
        this.application = application;
        DownloadConfig config = new DownloadConfig();
        // With no signed-in account the user is "0"; otherwise the uid is used as text, e.g. 1024
        // becomes "1024".
        long uid = AppContext.getInstance().userAccount != null ? AppContext.getInstance().userAccount.uid : 0L;
        config.setUser(String.valueOf(uid))
                .setMaxThreadCount(100)
                .setLog(true)
                .setCreateFile(true)
                .setLogFilePath(Constant.Download.DOWNLOAD_LOG_PATH);
        downloader = Downloader.getInstance(application, config);
        downloader.registerListener(this);
        registerNetworkReceiver();
    }



    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one. The instance is
     * always built on MyApplication.getInstance().
     */
    public static VideoDownloadManager getInstance() {
        if (manager == null) {
            synchronized (VideoDownloadManager.class) {
                if (manager == null) {
                    manager = new VideoDownloadManager(MyApplication.getInstance());
                }
            }
        }
        return manager;
    }

    /**
     * unregisterNetworkReceiver runs first because it only unregisters while application is
     * non-null; clearing application before it would leave the connectivity receiver registered.
     */
    @Override
    public void release() {
        unregisterNetworkReceiver();
        unregisterReceiver();
        if (manager != null) {
            if (manager.downloader != null) {
                manager.downloader.release();
                manager.downloader = null;
            }
        }
        application = null;
        manager = null;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Only these two actions reach onReceive below.
     */
    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_LOGON");
        filter.addAction("ACTION_LOGOFF");
    }

    @Override
    public void onReceive(String s, int i, Bundle bundle) {
        // Only logoff is acted on; ACTION_LOGON arrives here and is ignored.
        if ("ACTION_LOGOFF".equals(s)) {
            release();
        }
    }


    public List<DownloadTask> getTask() {
        return downloader.getAllTask();
    }

    public List<DownloadTask> getDownloadingTask() {
        return downloader.getDowningTask();
    }

    public int getDownloadCount() {
        return downloader.getAllTask().size();
    }

    /**
     * Prefers the first task still downloading, then the first task in any state, and returns null
     * when the downloader holds none.
     */
    public DownloadTask getDisplayTask() {
        if (getDownloadingTask() != null && getDownloadingTask().size() > 0) {
            return getDownloadingTask().get(0);
        }
        if (getTask().size() > 0) {
            return getTask().get(0);
        }
        return null;
    }

    public void addModel(List<DownloadModel> models) {
        for (DownloadModel model : models) {
            DownloadTask task = new DownloadTask();
            task.taskId = model.taskId;
            task.user = model.user;
            task.title = model.title;
            // The payload is stored as a JSON string through fastjson, and that same string is
            // what each loader below is built from.
            task.object = JSONObject.toJSONString(model.object);
            // Types 1 and 2 both use DownloadReplayOrLiveVideo and differ only in its boolean flag
            // (true for 1, false for 2); 3 builds DownloadMaterial and 4
            // DownloadCellSubClazzNumber. Any other type leaves taskItemLoader unset, yet the task
            // is still added.
            switch (model.type) {
                case 1:
                    task.taskItemLoader = new DownloadReplayOrLiveVideo(task.object,true);
                    break;
                case 2:
                    task.taskItemLoader = new DownloadReplayOrLiveVideo(task.object, false);
                    break;
                case 3:
                    task.taskItemLoader = new DownloadMaterial(task.object);
                    break;
                case 4:
                    task.taskItemLoader = new DownloadCellSubClazzNumber(task.object);
                    break;
            }
            add(task);
        }
    }

    private void add(DownloadTask task) {
        downloader.add(task);
    }

    private void add(List<DownloadTask> tasks) {
        downloader.add(tasks);
    }


    /**
     * Returns true when every task's state is 1 or 2, and also when there are no tasks; e.g.
     * states [1, 2] give true, while [1, 3] return false on reaching the second task.
     */
    public boolean isAllPause() {

        for (DownloadTask task : downloader.getAllTask()) {
            if (task.state != 1 &&
                    task.state != 2) {
                return false;
            }
        }
        return true;
    }

    public void startOrPause(DownloadTask task) {
        downloader.startOrPause(task);
    }

    public void delete(List<DownloadTask> tasks) {
        // A null or empty list is a no-op; otherwise each task is deleted through the downloader
        // one at a time.
        if (tasks == null || tasks.size() < 1) {
            return;
        }
        for (DownloadTask downloadTask : tasks) {
            downloader.delete(downloadTask);
        }
    }

    public void pauseAll() {
        downloader.pauseAll();
    }

    public void startAll() {
        downloader.startAll();
    }

    public void deleteAll() {
        downloader.deleteAll();
    }


    @Override
    public void onAddTask(DownloadTask task) {

    }

    @Override
    public void onStart(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        // 1048576 is the code sent with start, stop, complete, progress, delete and state events;
        // the failure events use 1048581.
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_START", 1048576, bundle);
    }

    @Override
    public synchronized void onFailed(String taskId, int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putString("code", String.valueOf(errorCode));
        // info is a user-facing message chosen from the numeric code by getFailedString, while
        // code keeps the raw number as text.
        bundle.putString("info", getFailedString(errorCode));


        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_FAILED", 1048581, bundle);
    }

    @Override
    public synchronized void onStop(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_STOP", 1048576, bundle);
    }

    @Override
    public synchronized void onComplete(DownloadTask task, long taskCount, long successCount) {
        if (task != null) {
            // The finished task is saved through OfflineVideoManager even when its taskId is
            // empty; only the broadcast is skipped in that case.
            OfflineVideoManager.getInstance().saveVideo(task);
            if(TextUtils.isEmpty(task.taskId))
                return;
            Bundle bundle = new Bundle();
            bundle.putString("taskId", task.taskId);
            sendBroadcast("ACTION_OFFLINE_DOWNLOAD_COMPLETE", 1048576, bundle);
        }
    }

    @Override
    public synchronized void onProgress(String taskId, long speed, long completeSize, long totalSize) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        // All numbers travel as strings, so receivers must parse completeSize, totalSize and speed
        // back to long.
        bundle.putString("completeSize", String.valueOf(completeSize));
        bundle.putString("totalSize", String.valueOf(totalSize));
        bundle.putString("speed", String.valueOf(speed));
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_PROGRESS", 1048576, bundle);
    }

    @Override
    public void onError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("info", message);
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_FAILED", 1048581, bundle);
    }

    @Override
    public void onRetry(String taskId, int count) {

    }

    @Override
    public void onDelete(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK", 1048576, bundle);
    }

    @Override
    public void onStateChange(String taskId, int state) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        // The state is sent as its decimal string.
        bundle.putString("state", String.valueOf(state));
        sendBroadcast("ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE", 1048576, bundle);
    }

    private String getFailedString(int errorCode) {
        String infoString;
        DownloadFailedType type = DownloadFailedType.getFailedType(errorCode);
        // InvalidUrl, MD5Error, InsufficientStorage and CreateFileError each get their own
        // message; every other failure type falls to the default network-error text.
        switch (type) {
            case InvalidUrl:
                infoString = "下载出错,请删除后重新下载";
                break;
            case MD5Error:
                infoString = "文件损坏, 请重新下载";
                break;
            case InsufficientStorage:
                infoString = "存储空间不足, 请先清理";
                break;
            case CreateFileError:
                infoString = "创建文件失败";
                break;
            default:
                infoString = "网络出现异常";
                break;
        }
        return infoString;
    }

    /**
     * Returns the last value recorded by mConnectionReceiver, not a fresh query.
     */
    public int getNetworkType() {
        return mCurrentNetworkType;
    }

    private BroadcastReceiver mConnectionReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // A null or unavailable active network gives NOT_NETWORK; an available one is WIFI
            // only for TYPE_WIFI, and any other type, ethernet included, is reported as MOBILE.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mCurrentNetworkType = NetworkType.WIFI;
                } else {
                    mCurrentNetworkType = NetworkType.MOBILE;
                }
            } else {
                mCurrentNetworkType = NetworkType.NOT_NETWORK;
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on MyApplication.getInstance(), the same object getInstance passes in as
        // application, so unregisterNetworkReceiver can remove it through that field.
        MyApplication.getInstance().registerReceiver(mConnectionReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if(mConnectionReceiver != null) {
            if(application != null) {
                application.unregisterReceiver(mConnectionReceiver);
            }
        }
    }

    /**
     * Reads only the first task item's path: modeType 0 returns it whole, 1 to 3 return its
     * directory, and 4 returns it whole when offlineVideo.type is 2, else its directory. With a
     * path of /a/v/x.mp4, modeType 2 gives /a/v. No items or any other modeType gives an empty
     * string, and offlineVideo is read only for modeType 4.
     */
    public String getPath(DownloadTask downloadTask, int modeType, OfflineVideo offlineVideo) {
        if(downloadTask.taskItems != null && downloadTask.taskItems.size() > 0) {
            if(modeType == 0) {
                return downloadTask.taskItems.get(0).path;
            }
            else if(modeType == 1 || modeType == 2 || modeType == 3) {
                return downloadTask.taskItems.get(0).path.substring(0, downloadTask.taskItems.get(0).path.lastIndexOf("/"));
            }
            else if (modeType == 4) {
                if(offlineVideo.type == 2) {
                    return downloadTask.taskItems.get(0).path;
                }
                else {
                    return downloadTask.taskItems.get(0).path.substring(0, downloadTask.taskItems.get(0).path.lastIndexOf("/"));
                }
            }
        }
        return "";
    }

    /**
     * modeType 3 maps to /m/; every other value, unknown ones included, maps to /v/.
     */
    public static String getFirstDirectory(int modeType) {
        if(modeType == 3) {
            return "/m/";
        }
        return "/v/";
    }
}
