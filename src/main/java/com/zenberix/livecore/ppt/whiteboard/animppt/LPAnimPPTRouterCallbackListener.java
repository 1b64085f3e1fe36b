/*
 * A pair of callbacks that bracket a page or step change.
 */
package com.zenberix.livecore.ppt.whiteboard.animppt;

/**
 * Told by the animated PPT when a page (or a step within it) starts and finishes changing.
 */
public interface LPAnimPPTRouterCallbackListener {
    /**
     * The four has-flags say which turns are possible next; needPostMessage carries the view's
     * step-change flag.
     */
    void onAnimPageChangeFinish(int page, int width, int height, boolean prevPage, boolean nextPage,
                                boolean prevStep, boolean nextStep, boolean needPostMessage);

    void onAnimPageChangeStart(boolean needPostMessage);
}
