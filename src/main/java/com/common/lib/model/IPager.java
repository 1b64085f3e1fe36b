/*
 * Paging state contract: total, status, cursor, next position and more-available flag.
 */
package com.common.lib.model;

public interface IPager {
    int fetchTotal();

    int fetchStatus();

    int fetchCursor();

    int fetchNext();

    boolean isMore();
}
