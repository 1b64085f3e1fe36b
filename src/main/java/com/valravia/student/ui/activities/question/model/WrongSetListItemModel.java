/*
 * Holds one entry of WrongSetListModel's list: a material id, access flags and remaining time, a
 * name and count, and the practice and topic ids it covers as strings. Here @JSONField sits on the
 * setters, so the snake_case keys are the names parsing reads into these fields.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class WrongSetListItemModel implements BaseModel, Serializable {
    private String materialId;
    /**
     * isFree and hasOpened default to false when their keys are absent.
     */
    private boolean isFree;
    private boolean hasOpened;
    private String openTime;
    /**
     * An int that stays 0 when time_remaining is missing.
     */
    private int timeRemaining;
    private String name;
    private int count;
    /**
     * practice_ids and topic_ids arrive as single strings; any splitting into separate ids is left
     * to the caller.
     */
    private String practiceIds;
    private String topicIds;

    public String getMaterialId() {
        return materialId;
    }

    @JSONField(name = "material_id")
    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean isFree() {
        return isFree;
    }

    @JSONField(name = "is_free")
    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isHasOpened() {
        return hasOpened;
    }

    @JSONField(name = "has_opened")
    public void setHasOpened(boolean hasOpened) {
        this.hasOpened = hasOpened;
    }

    public String getOpenTime() {
        return openTime;
    }

    @JSONField(name = "open_time")
    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    @JSONField(name = "time_remaining")
    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public String getName() {
        return name;
    }

    /**
     * name and count carry no annotation, so they bind to keys named after their setters.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPracticeIds() {
        return practiceIds;
    }

    @JSONField(name = "practice_ids")
    public void setPracticeIds(String practiceIds) {
        this.practiceIds = practiceIds;
    }

    public String getTopicIds() {
        return topicIds;
    }

    @JSONField(name = "topic_ids")
    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }
}
