/*
 * Keeps one process-wide list of managers behind the class lock, so they can be checked, added and
 * later released as a group.
 */
package com.common.lib.common;

import com.common.lib.appcompat.AbstractManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the managers that set themselves up through checkPool, so they can all be released
 * together.
 */
public class ManagerPool {
    private static final List<AbstractManager> managers = new ArrayList<>();

    public static synchronized boolean contains(AbstractManager manager) {
        return managers.contains(manager);
    }

    /**
     * Accepts duplicates, so a caller must check contains first; a manager added twice would be
     * released twice.
     */
    public static synchronized void add(AbstractManager manager) {
        managers.add(manager);
    }

    /**
     * Unregisters and releases every pooled manager and empties the pool.
     */
    public static synchronized void release() {
        // Each manager unregisters before its release; clearing afterwards means a second release
        // call finds nothing.
        for (AbstractManager manager : managers) {
            manager.unregisterReceiver();
            manager.release();
        }
        managers.clear();
    }
}
