/*
 * Lets CustomerDBUtil store any model in the same way. It reads from these methods the key, the
 * class to parse the JSON back into, and the table class.
 */
package com.valravia.student.common.store.db.base;

/**
 * A model that CustomerDBUtil stores: as a row of getDBClass's table, keyed by getSeqId, with the
 * model's JSON in the content column.
 */
public interface DBDataModel<E extends DBTableEntity> {

    String getSeqId();

    Class getDataClass();

    Class getDBClass();

    /** The row with this model's own columns filled in, or null for a plain row. */
    E convertToDBEntity();
}
