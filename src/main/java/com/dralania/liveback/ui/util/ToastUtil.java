/*
 * Shows a short toast with the given text; it is a static helper and keeps nothing between calls.
 */
package com.dralania.liveback.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void makeShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
