/*
 * A plain FrameLayout that adds only the inflation constructor, so it can be created from a layout
 * file but has no constructor for code alone.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The chat drawer's panel that holds the message fragment. */
public class ChatContainerLayout extends FrameLayout {
    public ChatContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
