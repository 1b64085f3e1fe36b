/*
 * Shows queued notification texts as toasts, one every three seconds, on the Android main thread.
 * addNotification filters by equality and by type before queueing; a Finish arriving for a queued
 * Start of the same type removes that Start. start drives the polling, and stop cancels the toast,
 * disposes the interval and empties the queue.
 */
package com.zenberix.livecore.manager;

import app.toast.ToastHelper;

import android.content.Context;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LPNotificationManager {

    /**
     * LinkedBlockingQueue lets addNotification and the main-thread consumer share it.
     */
    public BlockingQueue<LPNotification> queue = new LinkedBlockingQueue<>();
    public ToastHelper mLPNotificationToast;

    public Context mContext;
    public Disposable mDispose;

    public LPNotificationManager(Context context) {
        mContext = context;
        mLPNotificationToast = new ToastHelper(mContext);
    }

    /**
     * An equal entry already queued is ignored. A queued Start followed by a same-type Finish
     * removes the Start and adds nothing. Any other same-type arrival is dropped, and an unmatched
     * type is appended.
     */
    public void addNotification(LPNotification notification) {
        if (queue.contains(notification)) {
            return;
        }
        boolean replace = false;
        for (LPNotification item : queue) {
            if (item.type != notification.type) {
                continue;
            }
            replace = true;
            if (item.status == LPConstants.LPNotificationStatusType.Start && notification.status == LPConstants.LPNotificationStatusType.Finish) {
                queue.remove(item);
            }
            break;
        }
        if (!replace) {
            queue.add(notification);
        }
    }

    public void start() {

        // The first tick fires at once, then every 3 seconds. Each tick shows at most one item,
        // and an empty queue cancels the current toast.
        mDispose = Observable.interval(0, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        try {
                            // Blocks the main thread for at most 10 ms when the queue is empty.
                            LPNotification notification = queue.poll(10, TimeUnit.MILLISECONDS);
                            if (null != notification) {
                                mLPNotificationToast.showToast(notification.content, -1);
                            } else {
                                mLPNotificationToast.cancelToast();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Cancels the visible toast before disposing the interval and clearing pending items.
     */
    public void stop() {
        mLPNotificationToast.cancelToast();
        LPRxUtils.unSubscribe(mDispose);
        if (null != queue)
            queue.clear();
    }
}
