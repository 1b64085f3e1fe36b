/*
 * A SurfaceView that hands onMeasure to a MeasureHelper and requests a new layout whenever the
 * video size, sample aspect ratio or mode changes. Non-positive sizes and ratios are ignored, so
 * the helper keeps its last valid values.
 */
package com.zenberix.player.videoview;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 播放器画面所在的 SurfaceView，按视频尺寸和宽高比模式测量自身。<br/>
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final MeasureHelper mMeasureHelper;

    public SurfaceRenderView(Context context) {
        super(context);
        mMeasureHelper = new MeasureHelper(this);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            // Also fixes the surface buffer at the video's pixel size, so the frame is scaled to
            // the view's measured size rather than the buffer following the view.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension must be called from onMeasure; the helper's sizes are passed
        // through unchanged.
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }
}
