/*
 * Five navigation commands: gotoPage takes a page number, and the other four move by one page or
 * step.
 */
package com.zenberix.livecore.ppt.whiteboard.animppt;

/**
 * Turns the pages and animation steps of the animated PPT.
 */
public interface LPAnimPPTRouterListener {
    void gotoPage(int page);

    void nextPage();

    void prevPage();

    void nextStep();

    void prevStep();
}
