/*
 * Application-level context base that wires up shared services in its constructor. It replaces the
 * static DataBroadcast, binds a Handler to the constructing thread and starts a "WorkThread"
 * HandlerThread. It then calls initSetting, initDB and init in that order on the calling thread.
 * Network detection and asyncInit follow on the worker thread, which then marks initialization
 * done and broadcasts a completion action.
 */
package com.common.lib.appcompat;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import com.common.lib.broadcast.DataBroadcast;
import com.common.lib.common.NetworkState;
import com.common.lib.utils.Logger;

public abstract class IAppContext extends ContextWrapper {
    private static DataBroadcast mBroadcase;
    public static NetworkState networkState = new NetworkState();

    public IAppContext(Context base) {
        super(base);
        mBroadcase = new DataBroadcast(base);
        context = base;
        // Handler() with no arguments binds to the Looper of the thread running the constructor.
        handler = new Handler();
        handlerThread = new HandlerThread("WorkThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

        Logger.initLogger("Logger", showLog());

        initSetting();
        initDB();
        init();

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                networkState.setNetworkType(NetworkState.getConnectivityState(context));

                asyncInit();

                // The flag is set before the completion broadcast, so a receiver that checks it
                // sees true.
                initializeComplete = true;
                mBroadcase.sendBroadcast("ACTION_APP_INITIALIZE_COMPLETE", 1048576);
            }
        });
    }

    public static DataBroadcast getBroadcast() {
        return mBroadcase;
    }

    protected abstract boolean showLog();

    protected abstract void initSetting();

    protected abstract void initDB();

    protected abstract void init();

    protected abstract void asyncInit();

    public abstract void release();

    protected Context context = null;
    public HandlerThread handlerThread = null;
    public Handler workHandler = null;
    public Handler handler = null;
    public boolean initializeComplete = false;
}
