/*
 * Keeps one shared list of OnConfusionListener objects and forwards each onConfusion call that has
 * a non-empty id, with its byte array, to all of them in registration order. Register skips null,
 * and unregister removes every listener at once.
 */
package com.valravia.plugins.download;

import android.text.TextUtils;

import com.valravia.plugins.download.interfaces.OnConfusionListener;

import java.util.ArrayList;
import java.util.List;

public class ObserverConfusionManager {


    public List<OnConfusionListener> listListener = new ArrayList<>();

    public static ObserverConfusionManager getInstance() {
        return ObserverConfusionManager.Manager.OBSERVER_MANAGER;
    }


    public synchronized void register(OnConfusionListener listener) {
        if (listener != null) listListener.add(listener);
    }

    public boolean isEmpty() {
        return listListener.size() < 1;
    }

    public synchronized void unregister() {
        listListener.clear();
    }

    public synchronized void onConfusion(String id, byte[] data) {
        if (TextUtils.isEmpty(id)) return;
        for (OnConfusionListener listener : listListener) {
            listener.onConfusion(id, data);
        }
    }

    /**
     * Lazy holder: the single instance is built on the first getInstance call, and class
     * initialization runs only once.
     */
    private static class Manager {
        public static final ObserverConfusionManager OBSERVER_MANAGER = new ObserverConfusionManager();
    }
}
