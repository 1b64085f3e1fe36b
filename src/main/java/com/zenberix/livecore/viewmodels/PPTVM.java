/*
 * Contract for the PPT view model. It starts and stops its work, tracks the current and maximum
 * page and the PPT index, and changes the page by document id and page.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

/**
 * PPT view model: feeds the document pages and the current page to the PPT view and turns pages.
 */
public interface PPTVM {

    void start();

    void stop();

    void destroy();

    void updatePageInfo(String pageInfo);

    int getCurrentPage();

    int getMaxPage();

    int getPPTIndex();

    void changePage(String docId, int page);

    /**
     * The view side that the view model pushes to: it receives the document list, page changes,
     * the maximum page and the show mode.
     */
    interface LPPPTFragmentInterface {
        void setDocList(List<LPDocListViewModel.DocModel> docList);

        void updatePage(int page, boolean action);

        void setMaxPage(int maxPage);

        void setPPTShowWay(LPConstants.LPPPTShowWay showWay);
    }
}
