/*
 * Gson-mapped survey question; getOptionList exposes its options through the ISurveyOptionModel
 * interface.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One survey question: its order, how many options are answers, the text and the options.
 */
public class LPSurveyModel {
    public int order;
    @SerializedName("answer_count")
    public int answerCount;
    public String question;
    @SerializedName("option_list")
    public List<LPSurveyOptionModel> optionList;

    public int getOrder() {
        return order;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Returns a new list on every call, so callers cannot change optionList through it, though the
     * option objects are shared; with no option_list key the result is null, not an empty list.
     */
    public List<ISurveyOptionModel> getOptionList() {
        return optionList == null ? null : new ArrayList<ISurveyOptionModel>(optionList);
    }

    /**
     * One option: its key, its text, how many users chose it and whether it is a correct answer.
     */
    public static class LPSurveyOptionModel implements ISurveyOptionModel {
        public String key;
        public String value;
        /**
         * Read from user_count and left at 0 when the key is absent.
         */
        @SerializedName("user_count")
        public int userCount;
        @SerializedName("is_answer")
        public boolean isAnswer;

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public int getUserCount() {
            return userCount;
        }

        @Override
        public boolean isAnswer() {
            return isAnswer;
        }
    }
}
