/*
 * Wraps a list of favorite items with a total count and a permission state, all set from JSON
 * through fastjson. allCount is its own field, so it need not match the size of list. Nothing in
 * this class reads permissionState, which is stored as given.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class FavoriteListModel implements BaseModel, Serializable {

    private int allCount;
    private int permissionState;
    private List<FavoriteListItemModel> list;

    public int getAllCount() {
        return allCount;
    }

    @JSONField(name = "all_count")
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPermissionState() {
        return permissionState;
    }

    @JSONField(name = "permission_state")
    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public List<FavoriteListItemModel> getList() {
        return list;
    }

    public void setList(List<FavoriteListItemModel> list) {
        this.list = list;
    }
}
