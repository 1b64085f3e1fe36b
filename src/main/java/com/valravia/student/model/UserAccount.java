/*
 * Serializable user profile whose JSON keys map onto fields through annotations, with nested exam
 * information. Gender is a numeric code: 0 is male, 1 is female and anything else counts as not
 * selected. getStrGender turns the code into a label from the app's string resources.
 * getGenderOption builds a two-entry picker list with the entry for the current code marked as
 * selected.
 */
package com.valravia.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.student.application.AppContext;
import com.valravia.zhikaotong.R;
import com.common.lib.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAccount implements BaseModel,Serializable{

    @JSONField(name = "real_name")
    public String realName;
    @JSONField(name = "number")
    public long uid;
    public int usertype;
    @JSONField(name = "display_name")
    public String displayName;
    @JSONField(name = "mobile")
    public String mobileNumber;
    public boolean realname_locked;
    public String avatar;
    @JSONField(name = "sex")
    public int gender;
    public String nickname;
    @JSONField(name = "exam_information")
    public ExamInfo examInfo;


    /**
     * AppContext.getInstance() must be available, because the labels come from its resources. For
     * example, gender 2 gives the not-selected string.
     */
    public String getStrGender() {
        if (gender == 0) {
            return AppContext.getInstance().getString(R.string.common_male);
        } else if (gender == 1) {
            return AppContext.getInstance().getString(R.string.common_female);
        } else {
            return AppContext.getInstance().getString(R.string.common_not_select);
        }
    }

    /**
     * As a static nested class it can be created without an account; year has no annotation, so
     * its JSON key is the field name.
     */
    public static class ExamInfo{
        @JSONField(name = "subject_id")
        public int subjectId;
        @JSONField(name = "subject_name")
        public String subjectName;
        public int year;
    }

    /**
     * Female is added before male, so the list reads female, male. Each value string matches the
     * gender code, and a code other than 0 or 1 leaves neither entry selected.
     */
    public ArrayList<SpinnerModel> getGenderOption() {
        ArrayList<SpinnerModel> list = new ArrayList<>();

        SpinnerModel male = new SpinnerModel();
        male.name = "男";
        male.value = "0";
        if (gender == 0) {
            male.isSelected = true;
        }

        SpinnerModel female = new SpinnerModel();
        female.name = "女";
        female.value = "1";
        if (gender == 1) {
            female.isSelected = true;
        }

        list.add(female);
        list.add(male);
        return list;
    }
}
