/*
 * A predicate over list items, as accepted by IData.getList and setFileter; true keeps an item.
 */
package com.valravia.student.manager.listdata;

/**
 * Chooses the items of a list that are kept: true keeps the item.
 */
public interface DataFilter<T> {

    boolean filter(T t);
}
