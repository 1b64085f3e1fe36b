package com.common.lib.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solsalix.lib.dialog.R;

import java.lang.reflect.Field;

/**
 * Loads the dialogs' enter and exit animations.
 */
public class OptAnimationLoader {

    /**
     * The dialog library's R gives its anims type 0x01, which Debian's aapt keeps for attrs, so
     * the compiled table holds them under other ids: an id from that R is looked up by its name.
     */
    public static Animation loadAnimation(Context context, int id) {
        for (Field field : R.anim.class.getFields()) {
            try {
                if (field.getInt(null) == id) {
                    id = context.getResources().getIdentifier(field.getName(), "anim", context.getPackageName());
                    break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return AnimationUtils.loadAnimation(context, id);
    }
}
