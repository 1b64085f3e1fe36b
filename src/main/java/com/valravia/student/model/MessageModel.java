/*
 * A message stored through DBDataModel: keyed by msg_id, kept as JSON in a plain DBTableEntity
 * row, and read back as a MessageModel.
 */
package com.valravia.student.model;

import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.base.DBTableEntity;

/**
 * A message of the message list (/messages/list): its id, text and date.
 */
public class MessageModel implements DBDataModel {
    private String msg_id;
    private String msg;
    private String ext_date;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExt_date() {
        return ext_date;
    }

    public void setExt_date(String ext_date) {
        this.ext_date = ext_date;
    }

    @Override
    public String getSeqId() {
        // Two messages with the same msg_id share one key.
        return msg_id;
    }

    @Override
    public Class getDataClass() {
        return MessageModel.class;
    }

    @Override
    public Class getDBClass() {
        return DBTableEntity.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        // Adds no columns of its own, so the row keeps only the shared fields.
        return null;
    }
}
