/*
 * Describes a purchasable subject by id and name, whether it was bought and whether that purchase
 * has expired, with a nested CourseInfo carrying the price and the payment page URL.
 */
package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * A subject to buy, with its course (price and pay page) when it is on sale.
 */
public class BuySubjectResultItemModel implements BaseModel, Serializable {
    private int id;
    private String name;
    /**
     * Two separate flags, both false until set.
     */
    private boolean has_purchased;
    private boolean is_expired;
    private CourseInfo course_info;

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

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public void setHas_purchased(boolean has_purchased) {
        this.has_purchased = has_purchased;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public CourseInfo getCourse_info() {
        return course_info;
    }

    public void setCourse_info(CourseInfo course_info) {
        this.course_info = course_info;
    }

    /**
     * The course that sells a subject.
     */
    public static class CourseInfo implements Serializable {
        /**
         * Stored as a double, so amounts such as 0.1 are not exact; format the value before
         * showing it.
         */
        private double price;
        private String pay_url;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }
    }
}
