/*
 * Page-number paging state; the fastjson annotations map the keys next_page and has_more onto
 * camelCase fields, while page and pageSize match by name.
 */
package com.belveren.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PagerModel implements Serializable {

    public int page;
    @JSONField(name = "next_page")
    public int nextPage;
    public int pageSize;
    @JSONField(name = "has_more")
    public boolean hasMore;
}
