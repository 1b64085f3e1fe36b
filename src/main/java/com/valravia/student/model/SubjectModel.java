/*
 * Describes one home page block as nested Serializable objects: the block's title and more link,
 * its course items, and for each item a current and an other price, each given as a value and a
 * type string.
 */
package com.valravia.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * A block of the old home page: a title, a "more" link and its course items with prices.
 */
public class SubjectModel implements Serializable {
    public String title;
    public String more_url;
    public List<SubjectItem> list;

    public static class SubjectItem implements Serializable {
        public String title;
        public String url;
        public String pic_url;
        public CoursePrice course_price;
    }

    public static class CoursePrice implements Serializable {
        public Price now;
        public Price other;
    }

    public static class Price implements Serializable {
        public String value;
        public String type;
    }
}
