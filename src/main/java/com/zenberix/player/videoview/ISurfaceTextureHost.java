package com.zenberix.player.videoview;

import android.graphics.SurfaceTexture;

/**
 * SurfaceTexture管理器接口。<br/>
 *
 */
public interface ISurfaceTextureHost {

    /**
     * 释放SurfaceTexture对象。
     *
     * @param surfaceTexture 需释放的SurfaceTexture对象。
     */
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
