/*
 * Holds one practice record: category, chapter, paper and practice names and ids, answer counts
 * and times, status fields and opening state. Field names are snake_case and, unlike the
 * neighboring models, carry no JSONField annotations, so any JSON mapping goes by the accessor
 * names as written. Each accessor only reads or writes its field, with no conversion or checks,
 * and unset fields keep Java's defaults of 0, false or null. Serializable lets a record travel in
 * a Bundle, as WrongSetFragment does with its model.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class PracticeRecordItemModel implements BaseModel, Serializable {

    private int id;
    /**
     * Major and minor category each come as an id and name pair, and nothing here checks that the
     * pair agrees.
     */
    private int major_category_id;
    private int minor_category_id;
    private String major_category_name;
    private String minor_category_name;
    private int chapter_id;
    private String chapter_name;
    /**
     * right_amount, done_amount and topic_amount are separate counts. Nothing here derives one
     * from another or keeps right_amount at or below done_amount.
     */
    private int right_amount;
    /**
     * create_time and open_time stay Strings, and no date parsing happens in this class.
     */
    private String create_time;
    private int paper_id;
    private String paper_name;
    private String practice_name;
    private int topic_amount;
    /**
     * total_time and answer_time are plain ints whose unit this class does not fix.
     */
    private int total_time;
    private int answer_time;
    /**
     * status, type and mode are open ints, with no values defined or checked here.
     */
    private int status;
    private int type;
    private int mode;
    private int done_amount;
    /**
     * progress is stored as given, not computed from done_amount and topic_amount.
     */
    private int progress;
    private String open_time;
    private boolean has_opened;
    /**
     * time_remaining is a long here, while the other models keep their remaining time as an int.
     */
    private long time_remaining;
    private boolean is_free;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getRight_amount() {
        return right_amount;
    }

    public void setRight_amount(int right_amount) {
        this.right_amount = right_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(int paper_id) {
        this.paper_id = paper_id;
    }

    public String getPaper_name() {
        return paper_name;
    }

    public void setPaper_name(String paper_name) {
        this.paper_name = paper_name;
    }

    public String getPractice_name() {
        return practice_name;
    }

    public void setPractice_name(String practice_name) {
        this.practice_name = practice_name;
    }

    public int getTopic_amount() {
        return topic_amount;
    }

    public void setTopic_amount(int topic_amount) {
        this.topic_amount = topic_amount;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDone_amount() {
        return done_amount;
    }

    public void setDone_amount(int done_amount) {
        this.done_amount = done_amount;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public boolean isHas_opened() {
        return has_opened;
    }

    public void setHas_opened(boolean has_opened) {
        this.has_opened = has_opened;
    }

    public long getTime_remaining() {
        return time_remaining;
    }

    public void setTime_remaining(long time_remaining) {
        this.time_remaining = time_remaining;
    }

    public boolean is_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }
}
