/*
 * Runs one download task on its own thread. It resolves the task's item list, sums the item sizes,
 * checks free storage, then downloads each item in turn with a FileDownload whose listener feeds
 * progress, failures and completion back into this object. A separate HandlerThread runs
 * delayPostProgress again and again to save the task and report progress increments, and it also
 * holds delayed failures for timeouts and unknown hosts. The doStop, doFailed, doComplete and
 * delete paths end the task: each updates or removes database rows, notifies observers or the
 * listener, and quits the handler thread. Items marked for unpacking are extracted from gzip tar
 * archives on a background thread, next to the downloaded file.
 */
package com.valravia.plugins.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.android.bjlog.BJLog;
import com.valravia.plugins.download.db.DownloadDaoManager;
import com.valravia.plugins.download.enums.DownloadFailedType;
import com.valravia.plugins.download.util.DownloadConstants;
import com.valravia.plugins.download.util.DownloadFileUtil;
import com.valravia.plugins.download.util.DownloadHttpModel;
import com.valravia.plugins.download.util.DownloadHttpUtil;
import com.valravia.plugins.download.util.DownloadStorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * The handler thread is started in the constructor, before run(); the ending paths call
 * handlerThreadQuit to stop it.
 */
public class WorkThread extends Thread {

    private DownloadTask task;
    private FileDownload fileDownload;
    /**
     * Volatile because shutdown and delete write it from the caller's thread while this thread and
     * the download callbacks read it. Once it is true, the item loop breaks and the next
     * onProgress callback becomes doStop.
     */
    private volatile boolean isStop = false;
    private OnTaskDownloadListener onTaskListener;

    /**
     * completeSize at the last progress report. The runnable sends the difference as the
     * increment: a last value of 1000 and a current value of 1500 reports 500, then stores 1500.
     */
    private long progressSize = 0;
    private String errorMesssage ="";
    /**
     * errorCode and errorMesssage are staged here by the failure paths, and doFailed copies them
     * into task.code and task.message.
     */
    private int errorCode;
    private File deleteFile;// 解压后需要删除的压缩包

    /**
     * The latest delayed failure; its constructor already writes errorCode and errorMesssage.
     */
    private DelayFailedProgress delayFailedProgress;

    private HandlerThread handlerThread;
    private Handler handler;

    // 定时更新数据库并通知进度
    private Runnable delayPostProgress = new Runnable() {
        @Override
        public void run() {
            // It is rescheduled first, so it repeats every configured interval, timed from the
            // start of each run, until an ending path removes it.
            handler.postDelayed(this, DownloadConstants.getConfig().getDelayPostProgress());

            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
            // The absolute difference keeps the reported increment non-negative even if
            // completeSize has dropped since the last report.
            ObserverManager.getInstance().onProgress(task.taskId,
                    Math.abs(task.completeSize - progressSize),
                    task.completeSize, task.totalSize);

            progressSize = task.completeSize;
        }
    };
    /**
     * Holds the sum value last reported by onComplete; onProgress adds it to the current item's
     * downloaded bytes. If onComplete reported 3000 and the next item has 200 bytes so far,
     * completeSize becomes 3200.
     */
    long sum = 0;

    public WorkThread(DownloadTask task, OnTaskDownloadListener onTaskListener) {
        this.task = task;
        this.onTaskListener = onTaskListener;
        // The handler thread is named after the task id, and the Handler is bound to its looper,
        // so the progress and failure runnables run off this worker thread.
        handlerThread = new HandlerThread(this.task.taskId);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public DownloadTask getTask() {
        return task;
    }

    @Override
    public void run() {
        // isStop is reset at the start of every run.
        isStop = false;
        if (task != null && task.taskItemLoader != null) {
            // When a loader is set, the items are fetched before taskItems is checked below.
            task.getTaskItems();
        }

        // Sets the baseline so the first report counts only bytes gained in this run: resuming at
        // 5000 and reaching 5400 reports 400.
        progressSize = task.completeSize;

        DownloadConstants.getConfig().setLogFileName(task.title);

        //如果获取到的url为空则该任务为无效任务。
        if (task.taskItems == null || task.taskItems.size() < 1) {
            errorCode = DownloadFailedType.InvalidUrl.getValue();
            // The message is the loader's info text when it is non-empty, and otherwise the
            // invalid-Url text.
            errorMesssage = task.taskItemLoader == null ? "无效的Url" : TextUtils.isEmpty(task.taskItemLoader.info) ? "无效的Url" : task.taskItemLoader.info;
            // doFailed sets isStop, so the check below skips the download.
            doFailed();
            if(DownloadConstants.getConfig().isLog()){
                BJLog.a(task.taskId,"onFailed-> " + task.message + " / failedType=" + DownloadFailedType.InvalidUrl.getValue());
            }
            if(DownloadConstants.getConfig().isCreateFile()){
                BJLog.file(task.taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                        DownloadConstants.getCurrentDate()+"   onFailed-> " + task.message + " / failedType=" + DownloadFailedType.InvalidUrl.getValue());
            }
        }

        if (!isStop) {
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
            download();
        }
    }

    private void download() {

        if (task.taskItems == null || task.taskItems.size() < 1 || isStop) return;

        List<TaskItem> items = task.taskItems;
        long totalSize = 0;
        sum = 0;
        // Each item counts its preset size or a size read over the network; a lookup that throws
        // adds 0.
        for (TaskItem taskItem : items) {
            totalSize += taskItem.isSetSize ? taskItem.size : getFileSize(taskItem);
        }
        task.totalSize = totalSize;

        // Storage is checked once against the total of all items before any item starts, and a
        // shortage fails the whole task.
        if (!DownloadStorageUtil.sufficiencyStorage(totalSize)) {
            if(DownloadConstants.getConfig().isLog()){
                BJLog.a("onFailed-> " ,"onFailed-> 存储空间不足！ / failedType=" + DownloadFailedType.InsufficientStorage.getValue());
            }
            if(DownloadConstants.getConfig().isCreateFile()){
                BJLog.file("onFailed-> ",new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                        DownloadConstants.getCurrentDate()+"   onFailed-> 存储空间不足！ / failedType=" + DownloadFailedType.InsufficientStorage.getValue());
            }
            errorCode = DownloadFailedType.InsufficientStorage.getValue();
            errorMesssage = "存储空间不足!";
            doFailed();
            return;
        }

        for (int index = 0; index < items.size(); index++) {
            // A stop is honoured between items, before the next FileDownload is created.
            if (isStop) {
                break;
            }

            final TaskItem taskItem = items.get(index);

            // 打印cdn host 和用户ip address
            if(DownloadConstants.getConfig().isLog()){
                // With both log flags on, fetch302Url is called twice for the same item, once for
                // the log and once for the log file.
                DownloadHttpModel httpModel = DownloadHttpUtil.fetch302Url(taskItem.url);
                if(httpModel != null){
                    BJLog.a(task.taskId,"cdn response code: " + httpModel.responseCode + " ///// " + "cdn url: " + httpModel.url);
                    String ipAddress = DownloadConstants.getIPAddress(DownloadConstants.getContext());
                    if(!TextUtils.isEmpty(ipAddress)){
                        BJLog.a(task.taskId,"the ip of user: " + ipAddress);
                    }
                }
            }

            if(DownloadConstants.getConfig().isCreateFile()){
                DownloadHttpModel httpModel = DownloadHttpUtil.fetch302Url(taskItem.url);

                if(httpModel != null){
                    BJLog.file(task.taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                            DownloadConstants.getCurrentDate()+"   cdn response code: " + httpModel.responseCode + " ///// " + "cdn url: " + httpModel.url);
                    BJLog.file(task.taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                            DownloadConstants.getCurrentDate()+ "   the host ip: " + DownloadConstants.getIpAddress(taskItem.url));
                }
                String ipAddress = DownloadConstants.getIPAddress(DownloadConstants.getContext());
                if(!TextUtils.isEmpty(ipAddress)){
                    BJLog.file(task.taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                            DownloadConstants.getCurrentDate()+"   the ip of user: " + ipAddress);
                }
            }

            // The field is replaced for each item, so the stop and fail paths reach the item
            // currently downloading.
            fileDownload = new FileDownload(task.title, task.taskId, taskItem);
            // This is the captured index. Item 0 sends the observer's onStart, and the last index
            // triggers completion.
            final int i = index;
            fileDownload.setListener(new LoadListener() {

                @Override
                public void onStart(String taskId, long completeSize, long totalSize) {
                    if(DownloadConstants.getConfig().isLog()){
                        BJLog.a(taskId,"start download file.[taskId:"+taskId);
                    }
                    if(DownloadConstants.getConfig().isCreateFile()){
                        BJLog.file(taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                                DownloadConstants.getCurrentDate()+"   start download file.[taskId:"+taskId);
                    }
                    if (i == 0) {
                        ObserverManager.getInstance().onStart(taskId);
                    }
                    // Each item start posts the progress runnable, which then keeps repeating on
                    // the handler thread.
                    handler.post(delayPostProgress);
                }

                @Override
                public void onStop(String taskId) {
                }

                @Override
                public void onFailed(DownloadFailedType failedType, String taskId, String message) {
                    if(DownloadConstants.getConfig().isLog()){
                        BJLog.a(taskId,"onFailed-> " + message + " / failedType=" + failedType);
                    }
                    if(DownloadConstants.getConfig().isCreateFile()){
                        BJLog.file(taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                                DownloadConstants.getCurrentDate()+"   onFailed-> " + message + " / failedType=" + failedType);
                    }
                    // Only socket errors that mention ETIMEDOUT or UnknownHostException are
                    // delayed; every other failure calls doFailed at once.
                    if (failedType == DownloadFailedType.SocketException &&
                            (message.indexOf("ETIMEDOUT") > -1 || message.indexOf("UnknownHostException") > -1)) {

                        // A delayed failure that is already pending is posted to run now, before a
                        // new one replaces the field.
                        if(delayFailedProgress!=null){
                            handler.post(delayFailedProgress);
                        }
                        delayFailedProgress = new DelayFailedProgress(failedType, message);
                        // The task fails 4000 ms later unless it is stopped, deleted or completed
                        // first.
                        handler.postDelayed(delayFailedProgress, 4000);
                    } else {
                        errorCode = failedType.getValue();
                        errorMesssage = message;
                        doFailed();
                    }
                }

                @Override
                public void onConfusion(String taskId,byte[] source, byte[] confusion) {
                    // An empty or null confusion array leaves task.confusion unchanged.
                    if (confusion == null || confusion.length <= 0) return;
                    task.confusion = confusion;
                    if(DownloadConstants.getConfig().isLog()){
                        BJLog.a(taskId,"onConfusion-> " + confusion + " / source" + source);
                    }
                    if(DownloadConstants.getConfig().isCreateFile()){
                        BJLog.file(taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                                DownloadConstants.getCurrentDate()+"   onConfusion-> " + confusion + " / source" + source);
                    }
                }

                @Override
                public void onProgress(String taskId, long downloadSize, long sum) {
                    // A stop takes effect at the next progress callback, which calls doStop and
                    // cancels any pending delayed failure.
                    if (isStop) {
                        doStop();
                        if(delayFailedProgress!= null){
                            handler.removeCallbacks(delayFailedProgress);
                        }
                    } else {
                        task.completeSize =  downloadSize + WorkThread.this.sum;
                    }
                }

                @Override
                public void onComplete(String taskId, long downloadSize, long sum) {
                    // The stored sum becomes the base that onProgress adds for the following item.
                    WorkThread.this.sum = sum;
                    if(DownloadConstants.getConfig().isLog()){
                        BJLog.a(taskId,"onComplete-> " + downloadSize + " / fileSize=" + sum);
                    }
                    if(DownloadConstants.getConfig().isCreateFile()){
                        BJLog.file(taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                                DownloadConstants.getCurrentDate()+"   onComplete-> " + downloadSize + " / fileSize=" + sum);
                    }
                    // An md5 mismatch fails the task and returns before unpacking or completion;
                    // items without an md5 skip the check.
                    if (!TextUtils.isEmpty(taskItem.md5)) {
                        String fileHashMD5 = DownloadFileUtil.getFileHashMD5(taskItem.path);
                        if (!taskItem.md5.equals(fileHashMD5)) {
                            if(DownloadConstants.getConfig().isLog()){
                                BJLog.a(taskId,"onFailed-> 文件校验错误！ / failedType=" + DownloadFailedType.MD5Error.getValue());
                            }
                            if(DownloadConstants.getConfig().isCreateFile()){
                                BJLog.file(taskId,new File(DownloadConstants.getConfig().getLogFilePath()),DownloadConstants.getConfig().getLogFileName(),
                                        DownloadConstants.getCurrentDate()+"   onFailed-> 文件校验错误！ / failedType=" + DownloadFailedType.MD5Error.getValue());
                            }
                            errorCode = DownloadFailedType.MD5Error.getValue();
                            errorMesssage = "文件校验错误！";
                            doFailed();
                            return;
                        }
                    }

                    // Unpacking runs on its own thread, so this callback carries on without
                    // waiting for it to finish.
                    if (taskItem.uncompression) {
                        uncompression(taskItem.path);
                    }
                    // Only the last item completes the task. deleteFile is set only once an
                    // extraction has finished, so an archive still being unpacked is not deleted
                    // here.
                    if (i == task.taskItems.size() - 1) {
                        if (deleteFile != null) { // 删除压缩包
                            deleteFile.delete();
                            deleteFile = null;
                        }
                        doComplete();
                    }
                }

            });
            fileDownload.download();
        }
    }

    // 获取资源的文件大小（字节）
    private int getFileSize(TaskItem taskItem) {
        int fileSize = 0;
        try {
            URL url = new URL((taskItem == null) ? null : taskItem.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            fileSize = urlConnection.getContentLength();
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * A pause: it goes through doStop, so the task row is kept with state 1.
     */
    public void shutdown() {
        doStop();
    }

    /**
     * Unlike doStop, it removes the task rows from both DAOs and deletes every item file that has
     * a path, in addition to stopping and notifying.
     */
    public void delete() {
        isStop = true;
        if (fileDownload != null) {
            fileDownload.stopDownload();
        }

        handler.removeCallbacks(delayPostProgress);
        handler.removeCallbacks(delayFailedProgress);

        // 通知界面更新
        ObserverManager.getInstance().onDelete(task.taskId);

        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().delete(task.taskId, task.user);
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId, task.user);

        if (task.taskItems != null) {
            for (TaskItem taskItem : task.taskItems) {
                if (!TextUtils.isEmpty(taskItem.path)) {
                    DownloadFileUtil.deleteFile(taskItem.path);
                }
            }
        }
        handlerThreadQuit();
    }

    /**
     * Quits the handler's looper and the HandlerThread, which drops any progress or failure
     * runnables still queued.
     */
    private void handlerThreadQuit() {
        if (handler != null) {
            handler.getLooper().quit();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }


    /**
     * 下载暂停: 停止下载, 移除调度, 更新任务状态为暂停
     */
    private void doStop() {
        isStop = true;
        if (fileDownload != null) {
            fileDownload.stopDownload();
        }

        handler.removeCallbacks(delayPostProgress);
        handler.removeCallbacks(delayFailedProgress);
        // State 1 marks the task as paused, and the update below saves that state.
        task.state = 1;

        // 通知界面更新
        ObserverManager.getInstance().onStop(task.taskId);
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
        handlerThreadQuit();
    }

    /**
     * Marks the task failed (state 2) with the staged code and message. The main row is updated
     * while the downloading-task row is deleted, and then the listener is told.
     */
    private void doFailed() {
        isStop = true;
        if (fileDownload != null) {
            fileDownload.stopDownload();
        }

        task.state = 2;
        task.code = errorCode;
        task.message = errorMesssage;
        handler.removeCallbacks(delayPostProgress);
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId, task.user);

        if (onTaskListener != null) {
            onTaskListener.onFailed(task);
        }
        handlerThreadQuit();
    }

    // 完成
    private void doComplete() {
        // Both pending runnables are removed before the rows are deleted, so no later progress
        // update writes the task back.
        handler.removeCallbacks(delayPostProgress);
        handler.removeCallbacks(delayFailedProgress);
        if (onTaskListener != null) {
            onTaskListener.onComplete(task);
        }
        // The rows are removed only after the listener's onComplete has returned.
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().delete(task.taskId, task.user);
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId, task.user);
        handlerThreadQuit();
    }

    // 解压
    private void uncompression(String path) {
        final File file = new File(path);
        // A missing file only logs an error, so deleteFile stays unchanged and no archive is
        // deleted.
        if (!file.exists()) {
            Log.e("s_tag", "uncompression-> 无效的文件");
            return;
        }
        // Extraction streams gzip then tar from the file, writing each regular entry beside the
        // archive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                CompressorInputStream compressorInputStream = null;
                TarArchiveInputStream tarArchiveInputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    compressorInputStream = new GzipCompressorInputStream(inputStream);
                    tarArchiveInputStream = new TarArchiveInputStream(compressorInputStream);
                    TarArchiveEntry tarArchiveEntry = null;

                    while ((tarArchiveEntry = tarArchiveInputStream.getNextTarEntry()) != null) {
                        if (tarArchiveEntry.isDirectory()) {
                            continue;
                        }
                        String name = tarArchiveEntry.getName();
                        // Keeps only the last path segment, splitting on "/" first and on "\" only
                        // when there is no "/": "a/b/c.txt" becomes "c.txt". Entries with the same
                        // final name overwrite each other.
                        int begin = name.lastIndexOf("/");
                        if (begin > -1) {
                            name = name.substring(begin + 1);
                        } else {
                            begin = name.lastIndexOf("\\");
                            if (begin > -1) {
                                name = name.substring(begin + 1);
                            }
                        }
                        File outputFile = new File(file.getParentFile().getPath() + "/" + name);
                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                        outputStream = fileOutputStream;
                        IOUtils.copy(tarArchiveInputStream, fileOutputStream);
                        fileOutputStream.close();
                    }
                    // Reached only when every entry was copied without an IOException; only then
                    // is the archive marked for deletion.
                    deleteFile = file;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (tarArchiveInputStream != null) {
                            tarArchiveInputStream.close();
                        }
                        if (compressorInputStream != null) {
                            compressorInputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // outputStream points to the last opened entry stream, so a copy cut short
                        // by an exception still gets closed here.
                        if (outputStream != null) {
                            outputStream.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Holds a failure for the delay set in onFailed. Its constructor stages the error at once, so
     * a later doFailed reports this type and message.
     */
    class DelayFailedProgress implements Runnable {
        DelayFailedProgress(DownloadFailedType failedType, String message) {
            errorCode = failedType.getValue();
            errorMesssage = message;
        }

        @Override
        public void run() {
            // doFailed runs on a new thread, not on the handler thread that executes this
            // runnable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doFailed();
                }
            }).start();
        }
    }
}
