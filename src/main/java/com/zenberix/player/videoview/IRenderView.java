/*
 * Declares the aspect-ratio modes a render view accepts; MeasureHelper decides what each value
 * means when it measures.
 */
package com.zenberix.player.videoview;

/**
 * 视频渲染视图：按宽高比模式摆放画面。<br/>
 */
public interface IRenderView {
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    void setAspectRatio(int aspectRatio);
}
