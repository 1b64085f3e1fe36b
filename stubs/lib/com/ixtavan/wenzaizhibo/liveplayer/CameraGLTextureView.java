package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the media engine's GL camera preview on a TextureView (a device: camera and GL):
 * a plain view that keeps the capture settings it is given and shows no picture.
 */
public class CameraGLTextureView extends TextureView {
    private SurfaceTexture surfaceTexture;

    public CameraGLTextureView(Context context) {
        super(context);
    }

    public CameraGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeautyLevel(int level) {
    }

    public void setCropMode(int mode) {
    }

    public void changeRecordingState(boolean recording) {
    }

    public void setCaptureInfo(int width, int height, int bitrate, int rotation, boolean front, int beautyLevel) {
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        return surfaceTexture;
    }
}
