/*
 * Holds one question as fastjson binds it from JSON: its text, options, images, answer and
 * analysis, per-user and overall answer counts, and links to a parent topic, practice and
 * wrong-answer record. Snake_case fields bind by their own names, while the camelCase fields carry
 * @JSONField to name their keys. Items nest through topic_list, so a list of them can form a tree.
 * Because the class is Serializable, serializing an item also writes out its option and image
 * arrays and its nested items.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class QuestionItemModel implements BaseModel, Serializable {

    /**
     * Primitive fields such as this keep 0 when the JSON lacks the key, so 0 cannot be told apart
     * from a missing value.
     */
    private int type;

    /**
     * Serializing this object also serializes this array, so QuestionImageModel must itself be
     * serializable or writeObject fails with NotSerializableException; the same holds for options
     * and topic_list.
     */
    private QuestionImageModel[] image_list;

    private int id;

    private String name;

    private int parent_type;

    private String answer_option;

    private String content;

    private int level;

    private String analysis_text;

    private QuestionOptionModel[] options;

    /**
     * Counts here are Strings, so a caller doing arithmetic must parse them and handle null when
     * the key is absent, e.g. "3" parses to 3 while null makes Integer.parseInt throw.
     */
    private String answered_amount;

    private String right_amount;

    /**
     * Items of this same class, each with its own options and possibly its own topic_list; nothing
     * here limits the depth, so code walking it needs to recurse.
     */
    private QuestionItemModel[] topic_list;

    private String answer;
    /**
     * 是否是收藏题目 true 收藏
     */
    @JSONField(name = "is_favorite")
    private boolean isFavorite;
    /**
     * 已经提交的选项
     */
    @JSONField(name = "user_answered_amount")
    private String userAnsweredAmount;
    /**
     * 已经填的对的选项
     */
    @JSONField(name = "user_right_amount")
    private String userRightAmount;

    private int case_id;

    private String topic_amount;

    /**
     * Like the other int ids, this stays 0 when the JSON omits it.
     */
    @JSONField(name = "wrong_id")
    private int wrongId;

    @JSONField(name = "fallibility_option")
    private String fallibilityOption;

    @JSONField(name = "parent_topic_id")
    private int parentTopicId;

    @JSONField(name = "practice_id")
    private int practiceId;

    public int getParent_type() {
        return parent_type;
    }

    public void setParent_type(int parent_type) {
        this.parent_type = parent_type;
    }

    public QuestionItemModel[] getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(QuestionItemModel[] topic_list) {
        this.topic_list = topic_list;
    }

    public int getCase_id() {
        return case_id;
    }

    public void setCase_id(int case_id) {
        this.case_id = case_id;
    }

    public String getTopic_amount() {
        return topic_amount;
    }

    public void setTopic_amount(String topic_amount) {
        this.topic_amount = topic_amount;
    }

    public QuestionImageModel[] getImage_list() {
        return image_list;
    }

    public void setImage_list(QuestionImageModel[] image_list) {
        this.image_list = image_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnswer_option() {
        return answer_option;
    }

    public void setAnswer_option(String answer_option) {
        this.answer_option = answer_option;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAnalysis_text() {
        return analysis_text;
    }

    public void setAnalysis_text(String analysis_text) {
        this.analysis_text = analysis_text;
    }

    public QuestionOptionModel[] getOptions() {
        return options;
    }

    public void setOptions(QuestionOptionModel[] options) {
        this.options = options;
    }

    public String getAnswered_amount() {
        return answered_amount;
    }

    public void setAnswered_amount(String answered_amount) {
        this.answered_amount = answered_amount;
    }

    public String getRight_amount() {
        return right_amount;
    }

    public void setRight_amount(String right_amount) {
        this.right_amount = right_amount;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnsweredAmount() {
        return userAnsweredAmount;
    }

    public void setUserAnsweredAmount(String userAnsweredAmount) {
        this.userAnsweredAmount = userAnsweredAmount;
    }

    public String getUserRightAmount() {
        return userRightAmount;
    }

    public void setUserRightAmount(String userRightAmount) {
        this.userRightAmount = userRightAmount;
    }

    public String getFallibilityOption() {
        return fallibilityOption;
    }

    public void setFallibilityOption(String fallibilityOption) {
        this.fallibilityOption = fallibilityOption;
    }

    public int getParentTopicId() {
        return parentTopicId;
    }

    public void setParentTopicId(int parentTopicId) {
        this.parentTopicId = parentTopicId;
    }

    /**
     * Reads the field bound to "is_favorite"; the getter and setter are named isFavorite and
     * setFavorite rather than after the key.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getWrongId() {
        return wrongId;
    }

    public void setWrongId(int wrongId) {
        this.wrongId = wrongId;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }
}
