/*
 * Wraps a list of WrongSetListItemModel entries with a total count and a permission state, binding
 * all_count and permission_state through annotated setters.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class WrongSetListModel implements BaseModel, Serializable {
    private int allCount;//所有错题的个数
    private int permissionState;//错题集权限状态
    /**
     * Bound from the key "list"; null if the key is absent, and allCount is stored apart from it
     * rather than computed from its size.
     */
    private List<WrongSetListItemModel> list;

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

    public List<WrongSetListItemModel> getList() {
        return list;
    }

    public void setList(List<WrongSetListItemModel> list) {
        this.list = list;
    }
}
