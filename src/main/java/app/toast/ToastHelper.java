/*
 * Shows messages through one reused Toast, so new text replaces the previous text instead of
 * queuing another toast. Normal durations show once. A duration of -1 starts showAndHide, which
 * re-shows the toast every 3000 ms through the handler until cancelToast sets ready back to true.
 * The ready flag both stops that loop and keeps a second loop from starting.
 */
package app.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.zenberix.player.utils.Utils;

/**
 * Toast帮助类
 * 避免连续多次显示Toast，把上次的覆盖掉
 */

public class ToastHelper {
    public Handler handler;

    public Context context;

    public Toast toast;

    /**
     * True while no persistent display loop is running.
     */
    public boolean ready = true;

    public ToastHelper(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one.
        this(context, new Handler());
    }


    public ToastHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        // Anchored at the bottom and raised by 37 dp converted to pixels.
        this.toast.setGravity(Gravity.BOTTOM, 0, Utils.dip2px(this.context, 37.0F));
    }


    // duration 为 -1 时持续显示，直到 cancelToast
    public void showToast(String toastText, int duration) {
        toast.setText(toastText);
        if (duration != -1) {
            toast.setDuration(duration);
            toast.show();
        } else if (ready) {
            toast.setDuration(Toast.LENGTH_LONG);
            ready = false;
            showAndHide();
        }
    }

    public void cancelToast() {
        toast.cancel();
        ready = true;
    }

    public final void showAndHide() {
        // Checked before each re-show, so a cancel stops the loop at the next pending run.
        if (ready) {
            return;
        }
        toast.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAndHide();
            }
        }, 3000L);
    }

}
