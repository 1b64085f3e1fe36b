/*
 * Two-state toggle that shows its state by switching its background between the open and off
 * drawables. A tap flips the state unless the listener's click method returns true, which vetoes
 * the change. A tap or a setOpen call that changes the state redraws the background and then
 * reports the new state through after.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.zhikaotong.R;

public class SwitchImageView extends View implements View.OnClickListener {

    private boolean isOpen;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchImageView(Context context) {
        super(context);
        init();
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        // Setting the current value again does nothing, and in that case neither a redraw nor the
        // after callback happens.
        if (this.isOpen != isOpen) {
            this.isOpen = isOpen;
            change();
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnCheckedChangeListener != null) {
            // click receives the state from before the tap, and returning true keeps that state
            // unchanged.
            if (!mOnCheckedChangeListener.click(isOpen)) {
                isOpen = !isOpen;
                change();
            }
        } else {
            isOpen = !isOpen;
            change();
        }
    }

    private void init() {
        this.setOnClickListener(this);
        // Applies the initial off background. No listener can be registered yet, so after is not
        // called here.
        change();
    }

    private void change() {
        if (isOpen) {
            setBackgroundResource(R.drawable.bt_open);
        } else {
            setBackgroundResource(R.drawable.bt_off);
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.after(isOpen);
        }
    }

    /**
     * click can veto a tap, and after is told the state once the background has changed.
     */
    public interface OnCheckedChangeListener {

        public boolean click(boolean isOpen);

        public void after(boolean isOpen);
    }
}
