// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served by any registry:
// the view below the content, shown while pulled up and loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows whether all data is loaded; returns whether the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
