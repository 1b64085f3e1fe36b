package com.zenberix.player.videoview;

import android.graphics.SurfaceTexture;

/**
 * SurfaceTexture容器接口。<br/>
 *
 */
public interface ISurfaceTextureHolder {

    /**
     * 设置SurfaceTexture。
     *
     * @param surfaceTexture SurfaceTexture。
     */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);


    /**
     * 获取当前Holder的缓存SurfaceTexture。
     *
     * @return SurfaceTexture。
     */
    SurfaceTexture getSurfaceTexture();

    /**
     * 设置SurfaceTexture的管理器。
     *
     * @param textureHost SurfaceTexture的管理器。
     */
    void setSurfaceTextureHost(ISurfaceTextureHost textureHost);
}
