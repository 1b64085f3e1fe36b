/*
 * Wraps LocalBroadcastManager, so broadcasts stay inside the process. Senders put the flag and an
 * optional Bundle under fixed extra keys, and the receivers made by getReceiver read them back
 * under the same keys. Each receiver must be registered with an IntentFilter for its actions and
 * unregistered when it is no longer needed.
 */
package com.common.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts: each carries an action, a result flag and an optional Bundle, and is
 * delivered on the main thread to the listeners registered for its action.
 */
public class DataBroadcast {
    private static final String EXTRA_FLAG = "data_broadcast_flag";
    private static final String EXTRA_DATA = "data_broadcast_data";

    private LocalBroadcastManager mManager;

    public DataBroadcast(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(String action, int flag) {
        sendBroadcast(action, flag, null);
    }

    public void sendBroadcast(String action, int flag, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_FLAG, flag);
        // A null Bundle adds no extra, so the listener then receives null data.
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        mManager.sendBroadcast(intent);
    }

    /**
     * A receiver that hands each broadcast to the listener; an exception thrown by onReceive goes
     * to onError.
     */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A broadcast sent without a flag reads as 0.
                    listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_FLAG, 0),
                            intent.getBundleExtra(EXTRA_DATA));
                } catch (Exception e) {
                    // Only exceptions are caught; an Error thrown by onReceive still propagates.
                    listener.onError(e);
                }
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, so this can be called even when registration never happened.
        if (receiver != null) {
            mManager.unregisterReceiver(receiver);
        }
    }

    public interface DataBroadcasterListener {
        void onReceive(String action, int flag, Bundle data);

        void onError(Exception e);
    }
}
