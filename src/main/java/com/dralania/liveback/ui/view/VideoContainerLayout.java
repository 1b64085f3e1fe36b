package com.dralania.liveback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The small window (teacher video or PPT); the activity drags and swaps its content. */
public class VideoContainerLayout extends RelativeLayout {
    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
