package com.common.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short and long toasts from a text or a string resource.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        // An empty message or a missing context shows nothing.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // Callers report server replies from the network threads: the toast is shown on the main thread.
        Runnable toast = () -> Toast.makeText(context.getApplicationContext(), msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run(); else new Handler(Looper.getMainLooper()).post(toast);
    }
}
