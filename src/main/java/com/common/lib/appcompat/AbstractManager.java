/*
 * Base class for long-lived managers that can receive data broadcasts. Setup runs either straight
 * from the constructor or, when push2Pool returns true, later from checkPool, which also adds the
 * instance to ManagerPool. In both paths initReceiver runs before init. Broadcasts go through the
 * DataBroadcast held by IAppContext, so that application context must be constructed first.
 */
package com.common.lib.appcompat;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.common.lib.broadcast.DataBroadcast;
import com.common.lib.common.ManagerPool;

public abstract class AbstractManager implements DataBroadcast.DataBroadcasterListener {
    private BroadcastReceiver receiver;

    public AbstractManager() {
        // If the subclass keeps the default false, receiver registration and init happen during
        // construction. Pooled managers wait for checkPool.
        if (!push2Pool()) {
            initReceiver();
            init();
        }
    }

    /**
     * 如果该类注册广播，必须先initReceiver，再init
     * 否则广播会不接收
     */
    public void initReceiver() {
        // The receiver comes from the shared DataBroadcast and uses this object as its listener.
        // Subclasses add their actions to the filter in setBroadcastFilter before registration.
        if (registerReceiver()) {
            receiver = getDataBroadcast().getReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcast().registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (registerReceiver()) {
            getDataBroadcast().unregisterReceiver(receiver);
        }
    }

    public void checkPool() {
        // The contains check makes repeated checkPool calls set the manager up only once per
        // pooled instance.
        if (push2Pool() && !ManagerPool.contains(this)) {
            ManagerPool.add(this);
            initReceiver();
            init();
        }
    }

    protected DataBroadcast getDataBroadcast() {
        return IAppContext.getBroadcast();
    }

    protected void sendBroadcast(String action, int flag, Bundle data) {
        // A null bundle selects the overload that sends only the action and flag.
        if (data == null) {
            getDataBroadcast().sendBroadcast(action, flag);
        } else {
            getDataBroadcast().sendBroadcast(action, flag, data);
        }
    }

    protected abstract boolean registerReceiver();

    public boolean push2Pool() {
        return false;
    }

    public abstract void init();

    public abstract void release();

    protected abstract void setBroadcastFilter(IntentFilter filter);

    @Override
    public void onReceive(String action, int flag, Bundle data) {
    }

    @Override
    public void onError(Exception e) {
    }
}
