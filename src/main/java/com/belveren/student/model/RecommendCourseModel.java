/*
 * Serializable recommended course card with prices, cover and scheme, plus an optional discount
 * campaign that gives its time window together with the current time for comparison.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class RecommendCourseModel implements Serializable {
    public String cellCourseNumber;
    public String name;
    /** 课程封面图 */
    public String coverUrl;
    /** 课程价格 */
    public int originalPrice;
    /** 实付价格 */
    public int price;
    public String number;
    public String scheme;
    /** 优惠信息 */
    public Discount discount;

    public static class Discount implements Serializable{
        public int discountPrice;
        /** 活动开始时间 */
        public String beginTime;
        /** 活动结束时间 */
        public String endTime;
        /** 当前日期 */
        public String currentTime;
        /** 活动唯一id */
        public String number;
        /** 活动类别 */
        public int type;
    }
}
