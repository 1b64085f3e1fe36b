package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the media engine's GL camera preview with its beauty filter (a device: camera and
 * GL): a plain view that keeps the capture settings it is given and shows no picture.
 */
public class CameraGLSurfaceView extends SurfaceView {
    private SurfaceTexture surfaceTexture;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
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

    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        return surfaceTexture;
    }
}
