/*
 * Carries a list of materials with overall totals and a permission state, parsed by fastjson
 * through annotated setters for the snake_case keys. After parsing, assignationItemType has to be
 * called to give each MaterialData an itemType from its own free and opened flags and the outer
 * model's permission state. This class sets itemType nowhere else. MaterialData is a non-static
 * inner class, so each instance belongs to an enclosing MaterialModel.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MaterialModel implements BaseModel, Serializable {
    private int total;
    private int doneTotal;
    private int progress;
    private int permissionState;
    private List<MaterialData> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDoneTotal() {
        return doneTotal;
    }

    @JSONField(name = "done_total")
    public void setDoneTotal(int doneTotal) {
        this.doneTotal = doneTotal;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPermissionState() {
        return permissionState;
    }

    @JSONField(name = "permission_state")
    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public List<MaterialData> getList() {
        return list;
    }

    public void setList(List<MaterialData> list) {
        this.list = list;
    }

    /**
     * 根据免费、开通和权限状态为每项赋值itemType
     */
    public void assignationItemType() {
        // list must be non-null when this runs, because the loop reads it directly.
        for (MaterialData data : list) {
            // A free item gets 0 before its opened flag or the permission state is looked at.
            if (data.isFree()) {
                data.setItemType(0);
            } else {
                if (data.isHasOpened()) {
                    // For example, a paid, opened item gets 2 under state -1 or 0 and 0 under
                    // state 1, the same as a free item. Under any other state no case matches and
                    // the item's type is left unchanged.
                    switch (getPermissionState()) {
                        case -1:
                        case 0:
                            data.setItemType(2);
                            break;
                        case 1:
                            data.setItemType(0);
                            break;

                    }
                } else {
                    // A paid item that is not opened gets 3 whatever the permission state is.
                    data.setItemType(3);
                }
            }
        }
    }

    /**
     * As a non-static inner class, each instance holds a reference to its enclosing MaterialModel,
     * which Java serialization writes out along with it.
     */
    public class MaterialData extends BasePaperModel implements Serializable {

        /**
         * materialId is an int here, while FavoriteListItemModel keeps materialId as a String.
         */
        private int materialId;
        private String name;
        private int total;
        private int doneTotal;
        /**
         * Stored as whatever integer right_rate gives, with no range check.
         */
        private int rightRate;
        private boolean isFree;
        private boolean hasOpened;
        private String openTime;
        private int timeRemaining;
        private int currentPracticeId;

        public int getMaterialId() {
            return materialId;
        }

        @JSONField(name = "material_id")
        public void setMaterialId(int materialId) {
            this.materialId = materialId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getDoneTotal() {
            return doneTotal;
        }

        @JSONField(name = "done_total")
        public void setDoneTotal(int doneTotal) {
            this.doneTotal = doneTotal;
        }

        public int getRightRate() {
            return rightRate;
        }

        @JSONField(name = "right_rate")
        public void setRightRate(int rightRate) {
            this.rightRate = rightRate;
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

        public int getCurrentPracticeId() {
            return currentPracticeId;
        }

        @JSONField(name = "current_practice_id")
        public void setCurrentPracticeId(int currentPracticeId) {
            this.currentPracticeId = currentPracticeId;
        }
    }
}
