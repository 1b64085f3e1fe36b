/*
 * Builds a Toast from the custom toast layout with the given text and duration. It is returned
 * without being shown, so the caller must call show().
 */
package com.baijiahulian.live.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.live.ui.R;

public class ToastUtil {
    public static Toast makeCustomToast(Context context, String text, int duration) {
        // Inflated with no parent, because the Toast holds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        TextView txt = (TextView) view.findViewById(R.id.layout_custom_toast_txt);
        txt.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
