/*
 * Schedules download tasks for one user across a bounded set of worker threads. downloadQueue
 * holds every known task, downloadingQueue holds those started or waiting for a slot, runningQueue
 * maps task ids to live WorkThreads, and retryCountQueue counts retries per id. Public operations
 * change these collections, persist state through the DAOs and then call dispatcher(), which
 * starts waiting tasks in downloadingQueue order until getMaxThreadCount() threads run.
 * dispatcher(task) instead starts one task at once, stopping another running task if every slot is
 * taken. Worker results come back through CompleteListener, which frees the slot, retries failures
 * up to the configured count and dispatches again; state codes used here are 0 running, 1 stopped,
 * 2 failed and 3 waiting.
 */
package com.valravia.plugins.download;

import android.text.TextUtils;

import com.valravia.plugins.download.db.DownloadDaoManager;
import com.valravia.plugins.download.util.DownloadConstants;
import com.valravia.plugins.download.util.DownloadFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 队列管理器
 */
class DownloadDispatcher {
    //任务列表
    private volatile Map<String, WorkThread> runningQueue;
    //任务队列
    private final Vector<DownloadTask> downloadQueue;
    /**
     * Tasks started or waiting for a slot; dispatcher walks it front to back, so list position is
     * start priority. dispatcher(task) and startAll mirror it into the downloading-task DAO.
     */
    private final Vector<DownloadTask> downloadingQueue;
    //重试次数
    private final Map<String, Integer> retryCountQueue;

    /**
     * Collections are created before loadTask because it fills them and may start threads right
     * away.
     */
    public DownloadDispatcher() {
        runningQueue = new ConcurrentHashMap<>();
        downloadQueue = new Vector<>();
        downloadingQueue = new Vector<>();
        retryCountQueue = new ConcurrentHashMap<>();
        loadTask(DownloadConstants.getConfig().getUser());
    }

    /**
     * 从数据库加载该用户的任务（应用启动时，将start状态的任务添加到download列表）
     *
     * @param user
     */
    synchronized private void loadTask(String user) {
        // Two stored lists: every task of the user, and the subset saved as downloading. Each row
        // becomes its own object, so one id can appear in both lists as different instances that
        // are later matched by taskId.
        List<DownloadTask> taskList = DownloadDaoManager.getInstance(DownloadConstants
                .getContext()).getDao().queryByUser(user);
        List<DownloadTask> vector = DownloadDaoManager.getInstance(DownloadConstants
                .getContext()).getDownloadingTaskDao().queryByUser(user);
        if (taskList != null && taskList.size() > 0) {
            for (DownloadTask task : taskList) {
                // Rebuilds the loader from its serialized bytes and pathSet from the stored path
                // string before the task is used.
                task.inPutObject();
                task.setItemPath();
                downloadQueue.add(task);
            }
        }
        if (vector != null && vector.size() > 0) {
            for (DownloadTask task : vector) {
                task.inPutObject();
                task.setItemPath();
                downloadingQueue.add(task);
            }
        }

        // Because && binds tighter than ||, this reads NETTYPE == 1, or NETTYPE == 0 with flow
        // download enabled; only then are restored downloading tasks marked waiting (3) and
        // dispatched.
        if (DownloadConstants.getConfig().isAutoDown() &&
                (DownloadConstants.NETTYPE == 1 || DownloadConstants.NETTYPE == 0 &&
                        DownloadConstants.getConfig().isFlowDownload())) {
            for (DownloadTask task : downloadingQueue) {
                setState(task, 3, true);
            }
            dispatcher();
        }

    }

    /**
     * 获取所有任务
     *
     * @return
     */
    synchronized protected List<DownloadTask> getAllTask() {
        // Returns the live Vector, not a copy, so callers see later changes and their own changes
        // affect scheduling.
        return downloadQueue;
    }

    /**
     * 获取下载中的任务
     *
     * @return
     */
    synchronized protected List<DownloadTask> getDowningTask() {
        // Returns null rather than an empty list when no thread is running; otherwise the tasks
        // held by the running WorkThreads.
        List<DownloadTask> downloadTasks = null;
        if (runningQueue.size() < 1) return downloadTasks;
        downloadTasks = new ArrayList<>();
        Iterator<Map.Entry<String, WorkThread>> iterator = runningQueue.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WorkThread> entry = iterator.next();
            WorkThread workThread = entry.getValue();
            if (workThread != null) downloadTasks.add(workThread.getTask());
        }
        return downloadTasks;
    }

    /**
     * 入队列
     *
     * @param task
     */
    synchronized protected void enqueue(DownloadTask task) {
        // Three outcomes: with a free slot and NETTYPE 1 the task starts now; with all slots taken
        // it becomes waiting (3) in downloadingQueue, e.g. max 3 with 3 running; with a free slot
        // but another NETTYPE it is set to 1 and kept out of downloadingQueue. In every case it
        // joins downloadQueue and observers get onAddTask.
        if (runningQueue.size() < DownloadConstants.getConfig().getMaxThreadCount() && DownloadConstants.NETTYPE == 1) {//加入下载列表
            task.state = 0;
            WorkThread workThread = new WorkThread(task, new CompleteListener());
            // setState runs before the task is added to downloadQueue, so only this object and its
            // DAO row are updated here.
            setState(task, 0, true);
            runningQueue.put(task.taskId, workThread);
            workThread.start();
            downloadingQueue.add(task);
        } else if (runningQueue.size() >= DownloadConstants.getConfig().getMaxThreadCount()) {//等待队列id——onWaitting
            setState(task, 3, true);
            downloadingQueue.add(task);
        } else if (DownloadConstants.NETTYPE != 1) {//无网络id
            setState(task, 1, true);
        }
        downloadQueue.add(task);
        ObserverManager.getInstance().onAddTask(task);
    }

    /**
     * 开始或者暂停一个任务
     *
     * @param task
     */
    synchronized protected void startOrPause(DownloadTask task) {
        // Clearing the retry count first means a manual start or stop begins retries again from
        // zero.
        if (task == null || TextUtils.isEmpty(task.taskId)) return;
        if (retryCountQueue.containsKey(task.taskId)) retryCountQueue.remove(task.taskId);
        // Membership in downloadingQueue decides the action: present means stop, absent means
        // start.
        if (containTask(task)) {//只要停止操作
            for (DownloadTask downloadTask : downloadingQueue) {
                if (downloadTask.taskId.equals(task.taskId)) {
                    // Breaking right after the removal stops the enhanced for loop before it
                    // touches the changed Vector, which would otherwise throw
                    // ConcurrentModificationException.
                    downloadingQueue.remove(downloadTask);
                    break;
                }
            }
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId, task
                    .user);
            stop(task);
        } else {//开始操作
            // Start path: a task not yet known is added to both lists, then dispatcher(task)
            // starts it even when every slot is taken.
            setState(task, 0, true);
            if(containsTask(task)==null) {
                downloadingQueue.add(task);
                downloadQueue.add(task);
            }
            dispatcher(task);
        }
    }

    /**
     * 停止下载
     *
     * @param task
     */
    synchronized protected void stop(DownloadTask task) {
        // A running task is shut down, marked 1 without a state callback, and removed from
        // downloadingQueue and its downloading row. A task that is not running only gets state 1
        // with the callback. Either way dispatcher() then refills any free slot.
        WorkThread workThread = null;
        if (runningQueue.containsKey(task.taskId)) {
            workThread = runningQueue.get(task.taskId);
        }
        if (workThread != null) {
            workThread.shutdown();
            setState(task, 1, false);
            runningQueue.remove(task.taskId);
            downloadingQueue.remove(task);
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId,
                    task
                            .user);
        } else {
            setState(task, 1, true);
        }
        dispatcher();
    }

    /**
     * 删除某一个任务
     *
     * @param task
     */
    synchronized protected void delete(DownloadTask task) {
        if (task != null && !TextUtils.isEmpty(task.taskId) && retryCountQueue.containsKey(task.taskId))
            retryCountQueue.remove(task.taskId);
        WorkThread workThread = null;
        if (runningQueue.containsKey(task.taskId)) {
            workThread = runningQueue.get(task.taskId);
        }
        // A running worker is told to delete rather than shut down, then dropped from both
        // in-memory queues.
        if (workThread != null) {
            workThread.delete();
            runningQueue.remove(task.taskId);
            downloadingQueue.remove(task);
        }
        // Files are removed through the instance found in downloadQueue, so its pathSet is used
        // even when the argument is another object with the same id. Nothing is removed or
        // reported when the id is unknown.
        DownloadTask downloadTask = containsTask(task);
        if (downloadTask != null) {
            downloadQueue.remove(downloadTask);
            if (downloadTask.pathSet != null) {
                for (String path : downloadTask.pathSet)
                    DownloadFileUtil.deleteFile(path);
            }
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().delete(task.taskId, task.user);
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId,
                    task.user);
            ObserverManager.getInstance().onDelete(task.taskId);
        }
        dispatcher();
    }

    /**
     * 判断任务是否在任务列表里
     *
     * @param task
     * @return
     */
    private DownloadTask containsTask(DownloadTask task) {
        // Matches by taskId and returns the stored instance, which may be a different object from
        // the argument; null when no task has that id.
        for (DownloadTask downloadTask : downloadQueue) {
            if (downloadTask.taskId.equals(task.taskId)) {
                return downloadTask;
            }
        }
        return null;
    }

    /**
     * 判断任务是否在任务中
     *
     * @param task
     * @return
     */
    private boolean containTask(DownloadTask task) {
        // Same id match against downloadingQueue, returning only whether one exists.
        for (DownloadTask downloadTask : downloadingQueue) {
            if (downloadTask.taskId.equals(task.taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 队列管理器调度
     */
    synchronized private void dispatcher() {
        // Fills free slots from downloadingQueue front to back, skipping ids already running and
        // ids missing from downloadQueue. Example: max 2, A running, downloadingQueue [A, B, C]: A
        // is skipped, B starts, the count reaches 2 and C keeps waiting.
        if (runningQueue.size() >= DownloadConstants.getConfig().getMaxThreadCount()) {
            return;
        }
        if (downloadQueue.isEmpty()) {
            return;
        }
        for (int i = 0; i < downloadingQueue.size() && i < downloadingQueue.size(); i++) {
            DownloadTask task = downloadingQueue.get(i);
            if (task != null && !runningQueue.containsKey(task.taskId)) {
                DownloadTask queuedTask = containsTask(task);
                if (queuedTask != null) {
                    // The thread runs the instance stored in downloadQueue; setState also updates
                    // that instance by id.
                    WorkThread workThread = new WorkThread(queuedTask, new CompleteListener());
                    setState(task, 0, true);
                    runningQueue.put(task.taskId, workThread);
                    workThread.start();
                }
                if (runningQueue.size() >= DownloadConstants.getConfig().getMaxThreadCount()) {
                    break;
                }
            }
        }
    }

    /**
     * 队列管理器调度
     */
    synchronized private void dispatcher(DownloadTask task) {
        // Already-running tasks are left alone; otherwise the task joins downloadingQueue and gets
        // a downloading row if the DAO has none.
        if (runningQueue.containsKey(task.taskId)) return;
        if (!containTask(task)) {
            downloadingQueue.add(task);
            DownloadTask downloadingTask = DownloadDaoManager.getInstance(DownloadConstants.getContext())
                    .getDownloadingTaskDao().query(task.taskId, task.user);
            if (downloadingTask == null) {
                DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().add(task);
            }
        }
        // When all slots are taken, the first entry the ConcurrentHashMap iterator yields is shut
        // down and silently set to 1. That order is unspecified, so which task gives way is not
        // fixed. The stopped task stays in downloadingQueue, so a later dispatcher() can start it
        // again.
        if (runningQueue.size() >= DownloadConstants.getConfig().getMaxThreadCount()) {
            Iterator<Map.Entry<String, WorkThread>> iterator = runningQueue.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, WorkThread> entry = iterator.next();
                WorkThread workThread = entry.getValue();
                if (workThread != null) {
                    workThread.shutdown();
                    setState(workThread.getTask(), 1, false);
                }
                runningQueue.remove(entry.getKey());
            }
        }
        WorkThread workThread = new WorkThread(task, new CompleteListener());
        setState(task, 0, true);
        runningQueue.put(task.taskId, workThread);
        workThread.start();
    }

    /**
     * 开启所有任务
     */
    synchronized protected void startAll() {
        // Every known task is marked waiting (3) and added to downloadingQueue and the downloading
        // DAO if missing; contains matches by taskId through DownloadTask.equals. dispatcher()
        // then starts as many as the slots allow.
        for (DownloadTask task : downloadQueue) {
            setState(task, 3, true);
            if (!downloadingQueue.contains(task)) {
                downloadingQueue.add(task);
                DownloadTask downloadingTask = DownloadDaoManager.getInstance(DownloadConstants.getContext())
                        .getDownloadingTaskDao().query(task.taskId, task.user);
                if (downloadingTask == null) {
                    DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().add(task);
                }
            }
        }
        dispatcher();
    }

    /**
     * 开启所有未等待完成的任务
     */
    synchronized protected void startDownloading() {
        // Only resumes what is already in downloadingQueue; other tasks are left as they are.
        dispatcher();
    }


    /**
     * 暂停所有任务
     */
    synchronized protected void pauseAll() {
        // Unlike stopAll, this empties downloadingQueue and deletes its DAO rows, so
        // startDownloading afterwards has nothing to resume. Every known task ends in state 1 with
        // a callback.
        retryCountQueue.clear();
        if (runningQueue.size() > 0) {
            for (Iterator<Map.Entry<String, WorkThread>> it = runningQueue.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, WorkThread> entry = it.next();
                if (entry.getValue() != null)
                    entry.getValue().shutdown();
                setState(entry.getValue().getTask(), 1, false);
            }
            runningQueue.clear();
        }

        for (DownloadTask task : downloadingQueue) {
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId,
                    task
                            .user);
        }
        downloadingQueue.clear();
        for (DownloadTask task : downloadQueue) {
            setState(task, 1, true);
        }
    }

    /**
     * 停止所有任务
     */
    synchronized protected void stopAll() {
        // Stops the running threads but keeps downloadingQueue and its DAO rows. Those tasks are
        // set to 1, so startDownloading can resume them later.
        retryCountQueue.clear();
        if (runningQueue.size() > 0) {
            for (Iterator<Map.Entry<String, WorkThread>> it = runningQueue.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, WorkThread> entry = it.next();
                if (entry.getValue() != null)
                    entry.getValue().shutdown();
                setState(entry.getValue().getTask(), 1, false);
            }
            runningQueue.clear();
        }

        for (DownloadTask task : downloadingQueue) {
            if (containsTask(task) != null) {
                setState(task, 1, true);
            }
        }
    }

    /**
     * 删除所有任务
     */
    synchronized protected void deleteAll() {
        // Deletes worker data, downloading rows, each task's files and main rows, and reports
        // onDelete for each task before clearing every list.
        retryCountQueue.clear();
        if (runningQueue.size() > 0) {
            for (Iterator<Map.Entry<String, WorkThread>> it = runningQueue.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, WorkThread> entry = it.next();
                if (entry.getValue() != null)
                    entry.getValue().delete();
            }
            runningQueue.clear();
        }
        for (DownloadTask task : downloadingQueue) {
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task.taskId,
                    task
                            .user);
        }
        downloadingQueue.clear();
        for (DownloadTask task : downloadQueue) {
            if (task.pathSet != null) {
                for (String path : task.pathSet)
                    DownloadFileUtil.deleteFile(path);
            }
            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().delete(task.taskId, task.user);
            ObserverManager.getInstance().onDelete(task.taskId);
        }
        downloadQueue.clear();
    }

    /**
     * 设置任务状态
     *
     * @param task
     * @param state
     */
    synchronized private void setState(DownloadTask task, int state, boolean isNeedCallback) {
        // Writes the state to the given object and to every downloadQueue entry with the same id,
        // since these can be distinct instances, then persists the given object. Callers pass
        // false when shutting threads down, so those changes reach the DAO but not observers.
        if (task == null || TextUtils.isEmpty(task.taskId)) return;
        task.state = state;
        for (DownloadTask downloadTask : downloadQueue) {
            if (downloadTask.taskId.equals(task.taskId)) {
                downloadTask.state = state;
            }
        }
        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
        if (isNeedCallback) ObserverManager.getInstance().onStateChange(task.taskId, state);
    }

    /**
     * Shuts down threads and empties the in-memory collections only. Task states and DAO rows are
     * left untouched, so the stored lists are what loadTask restores next time.
     */
    public void resease() {
        if (runningQueue.size() > 0) {
            for (Iterator<Map.Entry<String, WorkThread>> it = runningQueue.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, WorkThread> entry = it.next();
                entry.getValue().shutdown();
            }
            runningQueue.clear();
        }
        downloadingQueue.clear();
        downloadQueue.clear();
        retryCountQueue.clear();
    }

    /**
     * Receives worker results; each path clears the task's running entry and then dispatches, so
     * the freed slot goes to the next waiting task.
     */
    private class CompleteListener implements OnTaskDownloadListener {

        @Override
        public void onComplete(DownloadTask task) {
            // Takes the dispatcher's lock so these collection changes cannot interleave with its
            // synchronized methods.
            synchronized (DownloadDispatcher.this) {
            if (task != null && !TextUtils.isEmpty(task.taskId)) {
                if (runningQueue.containsKey(task.taskId)) runningQueue.remove(task.taskId);
                if (downloadQueue.contains(task)) downloadQueue.remove(task);
                if (downloadingQueue.contains(task)) {
                    downloadingQueue.remove(task);
                    DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao().delete(task
                            .taskId, task.user);
                }
                if (retryCountQueue.containsKey(task.taskId)) retryCountQueue.remove(task.taskId);
                // Final sizes are reported only after the task has left every collection.
                ObserverManager.getInstance().onComplete(task, task.completeSize, task.totalSize);
            }
            dispatcher();
            }
        }

        @Override
        public void onFailed(DownloadTask task) {
            // A failure for a task with no id only triggers dispatcher().
            if (task != null && !TextUtils.isEmpty(task.taskId)) {
                if (runningQueue.containsKey(task.taskId)) runningQueue.remove(task.taskId);
                // Retry counting: the first failure stores 1 and restarts, and later failures add
                // 1 and restart until the count reaches getRetryCount(). Example with retry count
                // 3: failures 1 to 3 store 1, 2 and 3 and restart; failure 4 finds 3 >= 3 and ends
                // the task, so it runs four times in all.
                if (retryCountQueue.containsKey(task.taskId)) {//重试
                    if (retryCountQueue.get(task.taskId) >= DownloadConstants.getConfig().getRetryCount()) {//超过重试设定值删除重试队列
                        // The final failed state, code and message are set on the downloadQueue
                        // instance found by id.
                        for (DownloadTask downloadTask : downloadQueue) {
                            if (downloadTask.taskId.equals(task.taskId)) {
                                downloadTask.state = 2;
                                downloadTask.code = task.code;
                                downloadTask.message = task.message;
                                break;
                            }
                        }
                        if (downloadingQueue.contains(task)) {
                            downloadingQueue.remove(task);
                            DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDownloadingTaskDao()
                                    .delete(task.taskId, task.user);
                        }
                        DownloadDaoManager.getInstance(DownloadConstants.getContext()).getDao().update(task);
                        ObserverManager.getInstance().onFailed(task.taskId, task.code, task.message);
                        dispatcher();
                    } else {//未超过重试设定值继续下载
                        // runningQueue no longer holds this id, so dispatcher(task) starts a new
                        // WorkThread instead of returning early.
                        task.state = 0;
                        retryCountQueue.put(task.taskId, retryCountQueue.get(task.taskId) + 1);
                        ObserverManager.getInstance().onRetry(task.taskId, retryCountQueue.get(task.taskId));
                        dispatcher(task);
                    }

                } else {//加入重试队列
                    // First failure: counting starts at 1 and the task restarts the same way.
                    task.state = 0;
                    retryCountQueue.put(task.taskId, 1);
                    ObserverManager.getInstance().onRetry(task.taskId, retryCountQueue.get(task.taskId));
                    dispatcher(task);
                }
            } else dispatcher();
        }

        @Override
        public void onPause(DownloadTask task) {

        }
    }
}
