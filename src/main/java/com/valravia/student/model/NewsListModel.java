/*
 * Holds one news list entry, with its headline, subhead, link, cover image addresses and counters,
 * and fits it into the database model interface with no table entity of its own.
 */
package com.valravia.student.model;

import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.base.DBTableEntity;

import java.util.List;

public class NewsListModel implements DBDataModel {

    public long id;
    public long qid;
    public String headline;
    public String subhead;
    public String article_form;
    public String url;
    public String search_form;
    public long number;
    public String create_at;
    public List<String> covers;

    public long getNumber() {
        return number;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubhead() {
        return subhead;
    }

    public List<String> getCovers() {
        return covers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The key comes from number, not id, turned into text. For example, number 42 gives "42", so
     * two entries with equal numbers share a sequence id even if their ids differ.
     */
    @Override
    public String getSeqId() {
        return String.valueOf(number);
    }

    @Override
    public Class getDataClass() {
        return NewsListModel.class;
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
