/*
 * Describes a test paper as fastjson binds it: identity and year, category and chapter placement,
 * its grouped entries in group_list, and the score, status and position fields of a practice on
 * it. Each field binds to a JSON key matching its snake_case name. Many names repeat those in
 * QuestionListModel, yet here id is a String and paper_score a double, so values moved between the
 * two need converting.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class TestPaperModel implements BaseModel, Serializable {
    /**
     * A String id, unlike the int ids elsewhere in this package, so comparing it with them needs
     * Integer.parseInt or String.valueOf, e.g. "12" matches 12 only after conversion.
     */
    private String id;  // 卷子id

    private String name;

    private int year;

    private int answer_time;

    /**
     * topic_amount and question_amount are separate fields, and no link between them is kept here.
     */
    private int topic_amount;

    private int paper_type;

    /**
     * Serializing the paper also serializes this array, so TestPaperGroupModel must be
     * serializable; the array is null if the key is absent.
     */
    private TestPaperGroupModel[] group_list;

    /**
     * Category and chapter ids default to 0 when absent; the names beside them are separate
     * fields, not derived from the ids.
     */
    private int major_category_id;

    private int minor_category_id;

    private String major_category_name;

    private String minor_category_name;

    private int chapter_id;

    private String chapter_name;

    private int question_amount;

    private int right_amount;

    private String practice_name;

    private double score;

    /**
     * is_pass and the score fields are stored as sent; nothing here computes the pass flag from
     * score against paper_score.
     */
    private boolean is_pass;

    private int status;

    /**
     * Kept as a double; casting it to QuestionListModel's int paper_score drops the fraction, e.g.
     * 99.5 becomes 99.
     */
    private double paper_score;

    private int mode;
    /**
     * 当前正在答的题目position
     */
    private int position;

    /**
     * total_time and answer_time are separate ints; neither is derived from the other here.
     */
    private int total_time;

    public double getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(double paper_score) {
        this.paper_score = paper_score;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public int getTopic_amount() {
        return topic_amount;
    }

    public void setTopic_amount(int topic_amount) {
        this.topic_amount = topic_amount;
    }

    public int getPaper_type() {
        return paper_type;
    }

    public void setPaper_type(int paper_type) {
        this.paper_type = paper_type;
    }

    public TestPaperGroupModel[] getGroup_list() {
        return group_list;
    }

    public void setGroup_list(TestPaperGroupModel[] group_list) {
        this.group_list = group_list;
    }

    public int getMajor_category_id() {
        return major_category_id;
    }

    public void setMajor_category_id(int major_category_id) {
        this.major_category_id = major_category_id;
    }

    public int getMinor_category_id() {
        return minor_category_id;
    }

    public void setMinor_category_id(int minor_category_id) {
        this.minor_category_id = minor_category_id;
    }

    public String getMajor_category_name() {
        return major_category_name;
    }

    public void setMajor_category_name(String major_category_name) {
        this.major_category_name = major_category_name;
    }

    public String getMinor_category_name() {
        return minor_category_name;
    }

    public void setMinor_category_name(String minor_category_name) {
        this.minor_category_name = minor_category_name;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getQuestion_amount() {
        return question_amount;
    }

    public void setQuestion_amount(int question_amount) {
        this.question_amount = question_amount;
    }

    public int getRight_amount() {
        return right_amount;
    }

    public void setRight_amount(int right_amount) {
        this.right_amount = right_amount;
    }

    public String getPractice_name() {
        return practice_name;
    }

    public void setPractice_name(String practice_name) {
        this.practice_name = practice_name;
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

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }
}
