/*
 * The base row class; a model can return a subclass from convertToDBEntity to add its own columns.
 */
package com.valravia.student.common.store.db.base;

/**
 * A table row of a DBDataModel: the id, the model's key (seq_id), its JSON (content), the list it
 * belongs to (type) and when the row was made (timestamp, the order of findALL).
 */
public class DBTableEntity {
    private int id;
    public String seq_id;
    public String content;
    public String type;
    /**
     * Set when the entity object is created, not when it is written.
     */
    public long timestamp = System.currentTimeMillis();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
