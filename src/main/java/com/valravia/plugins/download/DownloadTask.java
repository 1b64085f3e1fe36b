/*
 * Holds one download's identity, progress, state and owner, plus the TaskItemLoader that supplies
 * its items. The loader is stored as serialized bytes in cla, written by outPutObject and read by
 * inPutObject. The item paths are stored as one ";;;;"-joined string in path, built by getItemPath
 * and split by setItemPath. Equality and hash use only taskId, so the dispatcher's Vector lookups
 * treat objects with the same id as one task.
 */
package com.valravia.plugins.download;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载任务实体类
 */
@SuppressWarnings("WeakerAccess")
public class DownloadTask implements Serializable {
    public String object;
    public TaskItemLoader taskItemLoader;
    public List<TaskItem> taskItems;
    /**
     * Filled by outPutObject and read by inPutObject; null means no stored loader.
     */
    protected byte[] cla;//需要序列化保存数据库
    public String taskId;
    public long totalSize = 0;//任务总文件大小
    public long completeSize = 0;//完成文件大小
    /**
     * Starts at 3, which the dispatcher uses for waiting.
     */
    public int state = 3;
    public String message;
    public int code;
    public String title;
    public String user = "88888888";//用户id
    public byte[] confusion;
    /**
     * Item directories joined with ";;;;"; empty means no paths.
     */
    protected String path = "";
    /**
     * Files deleted with the task; rebuilt from path by setItemPath.
     */
    public Set<String> pathSet;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        DownloadTask task = (DownloadTask) o;
        // Only taskId decides equality between tasks of exactly the same class; two null ids count
        // as equal.
        return TextUtils.equals(this.taskId, task.taskId);

    }

    @Override
    public int hashCode() {
        // Matches equals, but taskId must be set before the task goes into a hash-based
        // collection.
        return taskId.hashCode();
    }

    /**
     * Stores taskItemLoader as serialized bytes in cla so it can be saved to the database. On
     * failure cla is cleared, the task is marked failed (2) and the loader is kept in memory.
     */
    protected void outPutObject() {
        if (taskItemLoader != null) {
            ObjectOutputStream oos;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(taskItemLoader);
                cla = baos.toByteArray();
            } catch (IOException e) {
                cla = null;
                this.state = 2;
                this.message = e.getMessage();
            }
        }
    }

    /**
     * The current loader is always dropped first, so it stays null when cla is null. On
     * IOException or ClassNotFoundException the task is marked failed (2) and observers get
     * onFailed with code 6.
     */
    protected void inPutObject() {
        taskItemLoader = null;
        if (cla != null) {
            ObjectOutputStream oos;
            ObjectInputStream ois;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(cla);
                ois = new ObjectInputStream(new ByteArrayInputStream(cla));
                // The loader is read back from the bytes in cla.
                taskItemLoader = (TaskItemLoader) ois.readObject();
            } catch (IOException e) {
                taskItemLoader = null;
                this.state = 2;
                this.message = e.getMessage();
                ObserverManager.getInstance().onFailed(this.taskId, 6, "序列化异常-101");
            } catch (ClassNotFoundException e) {
                taskItemLoader = null;
                taskItemLoader = null;
                this.state = 2;
                this.message = e.getMessage();
                ObserverManager.getInstance().onFailed(this.taskId, 6, "序列化异常-102");
            }
        }
    }

    protected void getTaskItems() {
        // taskItemLoader must already be set, for example by inPutObject.
        taskItems = taskItemLoader.getTaskItem();
        getItemPath();
    }

    protected void getItemPath() {
        // Each non-empty item path is kept once in pathSet.
        if (taskItems != null && taskItems.size() > 0) {
            for (TaskItem item : taskItems) {
                if (pathSet == null) pathSet = new HashSet<>();
                if (!TextUtils.isEmpty(item.path)) pathSet.add(item.path);
            }
        }
        if (pathSet != null && pathSet.size() > 0) {
            for (String dirPath : pathSet) {
                // Appends to the current path instead of replacing it, then cuts the trailing
                // separator. Example: path "" with pathSet {a, b} becomes "a;;;;b;;;;" and then
                // "a;;;;b". HashSet order is unspecified, so the order inside path is not fixed.
                path += dirPath + ";;;;";
            }
            path = path.substring(0, path.length() - 4);
        }
    }

    protected void setItemPath() {
        // Reverses getItemPath: "a;;;;b" gives {a, b}. An empty path leaves pathSet unchanged.
        if (!TextUtils.isEmpty(path)) pathSet = new HashSet<>(Arrays.asList(path.split(";;;;")));
    }
}
