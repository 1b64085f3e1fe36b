/*
 * A plain RelativeLayout subclass that adds nothing but the inflation constructor, so it can only
 * be created from a layout file.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The side panel of a pure replay's chat, with its teacher-only switch. */
public class PureChatLayout extends RelativeLayout {
    public PureChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
