/*
 * Holds an item's description, creation time, teacher name and link, and fits it into the database
 * model interface with no table entity of its own.
 */
package com.valravia.student.model;

import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.base.DBTableEntity;

public class DynamicItem implements DBDataModel {

    public String description;
    public String create_time;
    public String teacher_name;
    public String url;

    /**
     * Items by the same teacher share one sequence id.
     */
    @Override
    public String getSeqId() {
        return teacher_name;
    }

    @Override
    public Class getDataClass() {
        return DynamicItem.class;
    }

    @Override
    public Class getDBClass() {
        return DBTableEntity.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }
}
