package com.valravia.plugins.download;

import com.valravia.plugins.download.util.DownloadLock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TaskItemLoader implements OnTaskItemLoader, Serializable {
    protected String info = "";

    private DownloadLock lock = new DownloadLock();
    boolean isResult;

    private List<TaskItem> list = new ArrayList<>();

    public abstract void getData();

    @Override
    public List<TaskItem> getTaskItem() {
        // Reset before getData, since setData may run synchronously inside it.
        isResult = false;
        list.clear();
        getData();
        // getData may deliver its result later through setData; block until it does. The check
        // is made holding the lock, so a setData on another thread cannot notify before the wait.
        synchronized (lock) {
            if (!isResult)
                try {
                    // Blocks the caller until setData notifies; must not be called on a thread
                    // that setData needs to run on.
                    lock.wait();
                } catch (InterruptedException e) {
                    // On interrupt the wait ends and whatever list has gathered so far, possibly
                    // empty, is returned.
                    e.printStackTrace();
                }
        }

        // The internal list itself is returned and is cleared on the next call.
        return list;
    }

    @Override
    public int getDefinition() {
        return 0;
    }

    @Override
    public String getSuffix() {
        return null;
    }

    protected void setData(List data) {
        // Null or empty data leaves the list empty but still releases the waiting caller.
        if (data != null && data.size() > 0) this.list.addAll(data);
        isResult = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Releases the waiter with no items; only info is recorded.
     */
    protected void setData(String info) {
        this.info = info;
        isResult = true;
        synchronized (lock) {
            lock.notify();
        }
    }
}
