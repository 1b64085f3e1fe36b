/*
 * Debounces connectivity broadcasts by rescheduling one runnable on a Handler for each broadcast.
 * When the runnable finally runs, it refreshes the shared network state and sends an app-wide
 * change broadcast.
 */
package com.common.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.common.lib.appcompat.IAppContext;
import com.common.lib.common.NetworkState;

public class NetWorkChangeReceiver extends BroadcastReceiver {

	public static final String TAG = NetWorkChangeReceiver.class.getSimpleName();
	public static class NetworkRunnalbe implements Runnable{
		private Context mContext;

		public NetworkRunnalbe(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			try {
				// Uses the context from the first broadcast, because the runnable is created once
				// and reused.
				IAppContext.networkState.setNetworkType(NetworkState.getConnectivityState(mContext));
				IAppContext.getBroadcast().sendBroadcast("ACTION_NETWORK_CHANGED",1048576);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public NetworkRunnalbe networkRunnable;
	/**
	 * The Handler is bound to the looper of the thread that creates the receiver, and the runnable
	 * runs there.
	 */
	Handler handler = new Handler();

	@Override
	synchronized public void onReceive(final Context context, Intent intent) {
		// Debounce: only the last change within 1.5s is dispatched
		if (networkRunnable == null)
			networkRunnable = new NetworkRunnalbe(context);
		// For example, with broadcasts at 0 ms and 1000 ms, the second cancels the first post, so
		// the refresh runs once at 2500 ms.
		handler.removeCallbacks(networkRunnable);
		handler.postDelayed(networkRunnable, 1500);
	}
}
