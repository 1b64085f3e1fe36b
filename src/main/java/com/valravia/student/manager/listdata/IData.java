/*
 * A paging contract used together with DataFilter: getList returns either all items or only those
 * the filter keeps, and the counts report loaded and total items.
 */
package com.valravia.student.manager.listdata;

import java.util.List;

/**
 * A list of data loaded page by page from the server.
 */
public interface IData {

    void refresh();

    boolean hasNext();

    void next();

    void release();

    int getTotalCount();

    int getCurrentCount();

    List getList();

    List getList(DataFilter filter);

    void setFileter(DataFilter filter);

    void cancelHttpCall();
}
