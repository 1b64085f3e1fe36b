package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the media engine's video renderer on a TextureView (a device: no frames are
 * decoded here). It tells its listener when its size changes, as the renderer does.
 */
public class ViEAndroidTextureView extends TextureView {
    private LivePlayerVideoView.VideoViewRenderListener listener;

    public ViEAndroidTextureView(Context context) {
        super(context);
    }

    public ViEAndroidTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewRenderListener(LivePlayerVideoView.VideoViewRenderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(this, w, h);
        }
    }
}
