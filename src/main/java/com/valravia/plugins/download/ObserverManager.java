/*
 * Fans download events out to every registered OnLoadListener through one shared instance. Each
 * dispatch method first drops the event if the id is null or empty, or if the task is null or has
 * an empty taskId. It then calls the listeners in registration order while holding the instance's
 * monitor, so dispatches from different threads never interleave and a slow listener delays all
 * the others.
 */
package com.valravia.plugins.download;

import android.text.TextUtils;

import com.valravia.plugins.download.interfaces.OnLoadListener;

import java.util.ArrayList;
import java.util.List;

class ObserverManager {


    /**
     * Unregister is not synchronized while the dispatch methods are, so clearing the list during
     * dispatch can break iteration.
     */
    public List<OnLoadListener> listListener = new ArrayList<>();

    public static ObserverManager getInstance() {
        return Manager.OBSERVER_MANAGER;
    }

    /**
     * Null is ignored, but the same listener may be added twice and then receives every event
     * twice.
     */
    public synchronized void register(OnLoadListener listener) {
        if (listener != null) listListener.add(listener);
    }

    public void unregister() {
        listListener.clear();
    }

    /**
     * A listener that calls register from inside a callback gets ConcurrentModificationException,
     * because the lock is reentrant and the list is still being iterated on that thread.
     */
    public synchronized void onAddTask(DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.taskId)) return;
        for (OnLoadListener listener : listListener) {
            listener.onAddTask(task);
        }
    }

    public synchronized void onStart(String id) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onStart(id);
        }
    }

    public synchronized void onFailed(String id, int error, String msg) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onFailed(id, error, msg);
        }
    }

    public synchronized void onStop(String id) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onStop(id);
        }
    }

    public synchronized void onProgress(String id, long currentLoad, long total, long speed) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onProgress(id, currentLoad, total, speed);
        }
    }

    /**
     * startTime and endTime are forwarded exactly as given; no duration is computed here.
     */
    public synchronized void onComplete(DownloadTask task, long startTime, long endTime) {
        if (task == null || TextUtils.isEmpty(task.taskId)) return;
        for (OnLoadListener listener : listListener) {
            listener.onComplete(task, startTime, endTime);
        }
    }

    public synchronized void onError(String id) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onError(id);
        }
    }

    public synchronized void onDelete(String id) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onDelete(id);
        }
    }

    public synchronized void onStateChange(String id, int state) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onStateChange(id, state);
        }
    }


    public synchronized void onRetry(String id, int count) {
        if (TextUtils.isEmpty(id)) return;
        for (OnLoadListener listener : listListener) {
            listener.onRetry(id, count);
        }
    }

    /**
     * Lazy holder: the single instance is created when getInstance first reads this field, and
     * class initialization runs once, so concurrent first calls get the same object.
     */
    private static class Manager {
        public static final ObserverManager OBSERVER_MANAGER = new ObserverManager();
    }
}
