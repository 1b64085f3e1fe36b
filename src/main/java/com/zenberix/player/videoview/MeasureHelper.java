/*
 * Turns the parent's measure specs into a view size. The caller stores the video size, sample
 * aspect ratio, rotation and mode through setters, calls doMeasure from onMeasure, then reads the
 * two getters. Setters take effect only on the next doMeasure.
 */
package com.zenberix.player.videoview;

import android.view.View;

/**
 * 按视频尺寸、采样宽高比、旋转角度和宽高比模式（IRenderView.AR_*）计算视图大小。<br/>
 */
public final class MeasureHelper {
    private final View mView;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * The default keeps the video's aspect ratio and fits the picture inside the parent.
     */
    private int mCurrentAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    public MeasureHelper(View view) {
        mView = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter-turn video the width and height constraints are swapped, so the unrotated
        // frame is measured against them.
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        // These are the sizes used when no video size is known: the video dimension under
        // UNSPECIFIED, otherwise the spec size.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        // MATCH_PARENT takes the spec sizes exactly as given and ignores the video.
        if (mCurrentAspectRatio == IRenderView.AR_MATCH_PARENT) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
            width = View.MeasureSpec.getSize(width);
            height = View.MeasureSpec.getSize(height);
        } else if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // A zero-height spec would divide by zero, so it counts as square.
            float specAspectRatio = heightSpecSize == 0 ? 1f : (float) widthSpecSize / heightSpecSize;
            float displayAspectRatio;
            switch (mCurrentAspectRatio) {
                case IRenderView.AR_16_9_FIT_PARENT:
                    displayAspectRatio = 16.0f / 9.0f;
                    break;
                case IRenderView.AR_4_3_FIT_PARENT:
                    displayAspectRatio = 4.0f / 3.0f;
                    break;
                default:
                    // The frame ratio is corrected by the sample aspect ratio. For example,
                    // 720x576 with SAR 16:15 gives 1.25 × 16/15 ≈ 1.333.
                    displayAspectRatio = (float) mVideoWidth / mVideoHeight;
                    if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                        displayAspectRatio = displayAspectRatio * mVideoSarNum / mVideoSarDen;
                    }
                    break;
            }
            if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
                displayAspectRatio = 1.0f / displayAspectRatio;
            }
            // True when the picture is relatively wider than the space. For example, a 16:9 video
            // (1.778) in a 1080x1920 spec (0.5625) is wider.
            boolean wider = displayAspectRatio > specAspectRatio;
            // WRAP_CONTENT caps width and height by the spec separately, so the aspect ratio isn't
            // kept when only one side is capped.
            if (mCurrentAspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT) {
                width = Math.min(mVideoWidth, widthSpecSize);
                height = Math.min(mVideoHeight, heightSpecSize);
            } else if (mCurrentAspectRatio == IRenderView.AR_ASPECT_FILL_PARENT ? !wider : wider) {
                width = widthSpecSize;
                height = (int) (width / displayAspectRatio);
            } else {
                height = heightSpecSize;
                width = (int) (height * displayAspectRatio);
            }
        }
        // Without a video size, any mode other than MATCH_PARENT keeps the default sizes computed
        // above.
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

}
