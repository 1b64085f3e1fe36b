/*
 * Holds a single practice id, which fastjson fills from the practice_id key through the annotated
 * setter; the class has no other state or logic.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class PracticeModel implements BaseModel, Serializable {
    private int practiceId;

    public int getPracticeId() {
        return practiceId;
    }

    @JSONField(name = "practice_id")
    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }
}
