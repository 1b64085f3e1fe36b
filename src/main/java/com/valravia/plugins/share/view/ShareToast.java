/*
 * Builds and shows a toast whose view is the plugin's own layout holding the message text. It
 * returns the toast, already shown, so the caller can cancel it.
 */
package com.valravia.plugins.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.share.R;

/**
 * The share plugin's toast: the message in its own box.
 */
public class ShareToast {

    /** Shows msg for duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static Toast makeDefaultToast(Context context, String msg, int duration) {
        // Inflated without a parent, so the layout_* attributes of the root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.share_view_toast_one, null);
        ((TextView) view.findViewById(R.id.share_view_toast_txt)).setText(msg);
        // The toast itself uses the application context, but its view keeps the context that was
        // passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
        return toast;
    }
}
