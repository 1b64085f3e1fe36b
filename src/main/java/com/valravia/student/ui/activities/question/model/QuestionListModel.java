/*
 * Holds one paper record as a flat structure: its question items in list, the practice it belongs
 * to, counts of topics and right answers, the score and pass flag, and timing and position fields.
 * Every field binds to a JSON key of the same snake_case name, since none carry @JSONField.
 * TestPaperModel holds many of the same names, but here id and paper_score are ints, where there
 * they are a String and a double.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class QuestionListModel implements BaseModel, Serializable {
    /**
     * May be null if the key is missing; count is stored separately and is not checked against the
     * array length here.
     */
    private QuestionItemModel[] list;   // 题目列表包含的结构体

    private int count;  // 卷子包含的题目数量

    private String practice_name;

    private int practice_id;

    private int id;

    private int type;

    private String create_time;

    private int topic_amount;

    private int right_amount;

    /**
     * user_id is a String even though the other ids here are ints, so compare it as text.
     */
    private String user_id;

    private int paper_score;

    /**
     * score is a double while paper_score is an int, so a ratio needs floating-point division,
     * e.g. 45.5 / 50 gives 0.91.
     */
    private double score;

    /**
     * Read through is_pass() and written through setIs_pass(); it stays false when the key is
     * absent.
     */
    private boolean is_pass;

    private int status;

    private int answer_time;

    private int total_time;

    private int mode;

    /**
     * Defaults to 0 when the key is absent, the same value as a real position of 0.
     */
    private int position;

    public QuestionItemModel[] getList() {
        return list;
    }

    public void setList(QuestionItemModel[] list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPractice_name() {
        return practice_name;
    }

    public void setPractice_name(String practice_name) {
        this.practice_name = practice_name;
    }

    public int getPractice_id() {
        return practice_id;
    }

    public void setPractice_id(int practice_id) {
        this.practice_id = practice_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getTopic_amount() {
        return topic_amount;
    }

    public void setTopic_amount(int topic_amount) {
        this.topic_amount = topic_amount;
    }

    public int getRight_amount() {
        return right_amount;
    }

    public void setRight_amount(int right_amount) {
        this.right_amount = right_amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(int paper_score) {
        this.paper_score = paper_score;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean is_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
