/*
 * Serializable holder of a question bank's purchase details: its category name, price and payment
 * page address, plus flags for whether it was bought, whether it is valid because it has
 * questions, and whether its trial has expired. Each field has a plain getter and setter.
 */
package com.valravia.student.model;

import java.io.Serializable;

public class QuestionBuyModel implements Serializable {

    /**
     * 分类名字
     */
    private String category_name;
    /**
     * 报名价格
     */
    private float price;

    /**
     * 报名页面url
     */
    private String pay_url;
    /**
     * 是否购买过
     */
    private boolean has_purchased;

    /**
     * 是否是有效的（有题库）
     */
    private boolean health;

    /**
     * 该试用是否过期
     */
    private boolean is_expired;

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public void setHas_purchased(boolean has_purchased) {
        this.has_purchased = has_purchased;
    }

    /**
     * Unlike the other boolean getters, this one is named exactly like its field.
     */
    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * The price is a float, so amounts such as 0.1 are held only approximately.
     */
    public float getPrice() {
        return price;
    }

    /**
     * The value is stored as given, with no range check, so zero or negative prices are kept.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public boolean isHealth() {
        return health;
    }

    public void setHealth(boolean health) {
        this.health = health;
    }
}
