/*
 * Cursor-based paging state that fulfils IPager by returning its own fields. fetchNext returns 0
 * whatever the state, so next-page information comes only from cursor and hasMore.
 */
package com.belveren.student.model;

import com.common.lib.model.IPager;

public class Pager implements IPager {
    public boolean hasMore;
    public int cursor;
    public int status;
    public int legacyPage;
    public int total;

    @Override
    public int fetchNext() {
        return 0;
    }

    @Override
    public int fetchTotal() {
        return total;
    }

    @Override
    public int fetchCursor() {
        return cursor;
    }

    @Override
    public int fetchStatus() {
        return status;
    }

    @Override
    public boolean isMore() {
        return hasMore;
    }
}
