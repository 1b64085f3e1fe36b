/*
 * Capture and publishing contract for the local camera and microphone. Audio and video capture are
 * attached and detached separately from publishing, and query methods report each of those states.
 * It also covers camera switching, flash, beauty filter, capture resolution and link type, and
 * exposes observables for camera on, mic on, volume, beauty filter, video definition and link type
 * changes.
 */
package com.zenberix.livecore.wrapper;

import android.view.View;

import com.ixtavan.wenzaizhibo.liveplayer.CameraGLSurfaceView;
import com.ixtavan.wenzaizhibo.liveplayer.CameraGLTextureView;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPMediaResolutionModel;

import io.reactivex.Observable;

public interface LPRecorder {

    /**
     * 获取预览接口
     */
    View getPreview();

    /**
     * 设置预览
     */
    void setPreview(CameraGLTextureView preview);

    /**
     * 设置预览
     */
    void setPreview(CameraGLSurfaceView preview);

    /**
     * 打开摄像头视频采集
     */
    void attachVideo();

    /**
     * 关闭摄像头视频采集
     */
    void detachVideo();

    /**
     * 设置采集视频分辩率
     */
    void setCaptureVideoDefinition(LPConstants.LPResolutionType type);

    /**
     * 调用它来开启音频采集
     */
    void attachAudio();

    /**
     * 调用它来关闭音频采集
     */
    void detachAudio();

    /**
     * 是否在上麦状态
     */
    boolean isPublishing();

    /**
     * 是否视频采集打开
     */
    boolean isVideoAttached();

    /**
     * 是否音频采集打开
     */
    boolean isAudioAttached();

    /**
     * 发布流
     */
    void publish();

    /**
     * 获取发布流的唯一识别的索引
     */
    int getPublishIndex();

    /**
     * 获取发布流的唯一标识名
     */
    String getStreamName();

    /**
     * 停止发布流
     */
    void stopPublishing();

    LPMediaResolutionModel getResolution();

    /**
     * Returns the same enum type that setCaptureVideoDefinition takes, while getResolution returns
     * a resolution model instead.
     */
    LPConstants.LPResolutionType getVideoDefinition();

    int getCameraCount();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 开闪光灯
     */
    void openFlashLight();

    /**
     * 闭闪光灯
     */
    void closeFlashLight();

    /**
     * 开启美颜
     */
    void openBeautyFilter();

    /**
     * 关闭美颜
     */
    void closeBeautyFilter();

    /**
     * 是否开启美颜
     */
    boolean isBeautyFilterOn();

    boolean setLinkType(LPConstants.LPLinkType linkType);

    LPConstants.LPLinkType getLinkType();

    /**
     * State is offered both through the polling methods above and through these observables for
     * change notification.
     */
    Observable<Boolean> getObservableOfCameraOn();

    Observable<Boolean> getObservableOfMicOn();

    Observable<Integer> getObservableOfVolume();

    Observable<Boolean> getObservableOfBeautyFilterChange();

    Observable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();

    Observable<LPConstants.LPLinkType> getObservableOfLinkType();

    void invalidVideo();

    boolean getCameraOrientation();

    LPIpAddress getUpLinkServer();
}
