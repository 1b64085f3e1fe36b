/*
 * Shows custom toasts built from an inflated layout that holds an icon and a line of text, and
 * keeps at most one on screen. Every public showText overload passes to showToast. showToast calls
 * initToast, which cancels the previous toast, builds a new one and stores it and its icon in the
 * static fields. showToast then sets the duration, plays a scale-in animation on the icon and
 * shows the toast. Because the fields are static and shared, each call replaces the toast and icon
 * that the previous call left there.
 */
package com.baijiahulian.live.ui.viewsupport;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.live.ui.R;

public class LPToast extends Toast {

    /**
     * The showText overloads choose these type codes: a true flag gives TYPE_TRUE, a false flag
     * gives TYPE_FALSE, and text-only calls pass TYPE_HIDE.
     */
    private static final int TYPE_TRUE = 0;
    private static final int TYPE_FALSE = 1;
    private static final int TYPE_HIDE = -1;

    /**
     * Holds the most recently created toast and its icon view; initToast overwrites both on every
     * call, and cancelToast uses toast to remove the one still showing.
     */
    private static LPToast toast;
    private static ImageView toast_img;

    public LPToast(Context context) {
        super(context);
    }

    /**
     * Does nothing before the first toast has been created.
     */
    private static void cancelToast() {
        if (toast != null) toast.cancel();
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT, TYPE_HIDE);
    }

    public static void showText(Context context, CharSequence text,
                                boolean isTrue) {
        showToast(context, text, Toast.LENGTH_SHORT,
                isTrue ? TYPE_TRUE : TYPE_FALSE);
    }

    public static void showText(Context context, int resId) {
        showToast(context, context.getText(resId), Toast.LENGTH_SHORT, TYPE_HIDE);
    }

    public static void showText(Context context, CharSequence text, int duration,
                                boolean isTrue) {
        showToast(context, text, duration,
                isTrue ? TYPE_TRUE : TYPE_FALSE);
    }

    /**
     * Cancelling before replacing means a quick second call hides the first toast instead of
     * waiting behind it. Exceptions are printed and not rethrown, so showToast carries on with
     * whatever the static fields hold at that point.
     */
    private static void initToast(Context context, CharSequence text) {
        try {
            cancelToast();
            toast = new LPToast(context);
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_lp_toast, null);
            toast_img = (ImageView) view.findViewById(R.id.toast_img);
            ((TextView) view.findViewById(R.id.toast_text)).setText(text);

            toast.setView(view);
            // Centres the toast on screen and raises it by 70 pixels through the negative y
            // offset.
            toast.setGravity(Gravity.CENTER, 0, -70);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToast(Context context, CharSequence text,
                                  int duration, int type) {
        initToast(context, text);
        // Any duration other than LENGTH_LONG falls back to LENGTH_SHORT, including a custom
        // millisecond value.
        if (duration == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast_img.setVisibility(View.VISIBLE);
        // The icon grows from 30% height and 50% width to full size, both axes together over 500
        // ms; the animation starts just before the toast is shown.
        ObjectAnimator scalesY = ObjectAnimator.ofFloat(toast_img, "scaleY",
                new float[]{0.3f, 1f});
        ObjectAnimator scalesX = ObjectAnimator.ofFloat(toast_img, "scaleX",
                new float[]{0.5f, 1f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scalesY).with(scalesX);
        animatorSet.setDuration(500);
        animatorSet.start();

        toast.show();
    }


    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }
}
