/*
 * Implementations answer getList with the rows for a pager and expose their own paging state
 * through getPager.
 */
package com.belveren.student.interfaces;

import com.common.lib.model.BaseItem;
import com.common.lib.model.IPager;

import java.util.List;

/**
 * Supplies ListManager's rows itself instead of a request.
 */
public interface ListDataInterceptor {
    List<? extends BaseItem> getList(IPager pager);

    IPager getPager();
}
