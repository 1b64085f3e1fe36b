/*
 * Pairs a list of BaseItem subclasses with the IPager describing its paging.
 */
package com.common.lib.model;

import java.util.List;

public interface ListData {
    List<? extends BaseItem> getList();

    IPager getPager();
}
