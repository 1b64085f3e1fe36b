/*
 * Adapts one page of an order list to the shared ListData contract, exposing the orders as the
 * list and Pager as the paging source. Order items and courses extend BaseItem so a logger id can
 * travel with them; setting it on an order passes it on to its main course, and getTeacherAll
 * passes a course's id to each teacher it returns.
 */
package com.belveren.student.model;

import com.common.lib.model.BaseItem;
import com.common.lib.model.IPager;
import com.common.lib.model.ListData;

import java.util.ArrayList;
import java.util.List;

public class OrderListModel implements ListData {
    public Pager pager;
    public List<OrderItem> items;

    @Override
    public List<? extends BaseItem> getList() {
        return items;
    }

    @Override
    public IPager getPager() {
        // Pager here is this package's Pager, which implements IPager, so the field is returned
        // directly.
        return pager;
    }

    public static class OrderItem extends BaseItem {
        public OrderBase orderBase;
        public Course course;
        public List<String> schemes;
        /** 套餐课程 */
        public List<Course> courses;

        @Override
        public void setLoggerId(String value) {
            super.setLoggerId(value);
            // The main course may be absent, so the id is only forwarded when it exists; the
            // packaged courses in courses are not updated here.
            if (course != null) {
                course.setLoggerId(value);
            }
        }
    }

    public static class OrderBase {
        public String number;
        public String createTime;
        public int status;
        public String expireTime;
        public int payPrice;
        /** 课程类型 */
        public int courseType;
        /** 主课程clazzNumber */
        public String clazzNumber;
    }

    public static class Course extends BaseItem {
        public String number;
        public String name;
        public String clazzNumber;
        public String subClazzNumber;
        public int lessonWay;
        public int lessonCount;
        public String beginTime;
        public String endTime;
        public boolean materialsPost;
        public String price;
        public String arrangement;
        public int type;
        public List<Teacher> masterTeachers;
        public List<Teacher> assistantTeachers;

        /**
         * Builds a new list with master teachers first, then assistants, skipping null lists and
         * null entries; for two masters and one assistant it returns three teachers ordered
         * master, master, assistant.
         */
        public List<Teacher> getTeacherAll(){
            List<Teacher> list = new ArrayList<>();
            if (masterTeachers != null) {
                int size = masterTeachers.size();
                for (int i = 0; i < size; i++) {
                    Teacher model = masterTeachers.get(i);
                    if (model != null) {
                        // The level is written into the Teacher objects themselves, so the source
                        // lists see the change too; 0 and 1 match Teacher's master and coach
                        // constants.
                        model.level = 0;
                        model.setLoggerId(getLoggerId());
                        list.add(model);
                    }
                }
            }
            if (assistantTeachers != null) {
                int size = assistantTeachers.size();
                for (int i = 0; i < size; i++) {
                    Teacher model = assistantTeachers.get(i);
                    if (model != null) {
                        model.level = 1;
                        model.setLoggerId(getLoggerId());
                        list.add(model);
                    }
                }
            }
            return list;
        }
    }
}
