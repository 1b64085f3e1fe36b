/*
 * Plain holder for an order detail response, split into payment and delivery details, the order's
 * base record, the purchased course with its teachers, and scheme strings. Unlike most models here
 * it does not implement Serializable, so it cannot be put into a Serializable extra as it stands.
 */
package com.belveren.student.model;

public class OrderDetailModel {
    public OrderDetail orderDetail;
    public OrderBase orderBase;
    public Course course;
    public String[] schemes;

    public static class OrderDetail {
        public String payChannelName;
        public String purchaseInfoId;
        public String expressName;
        public String expressMobile;
        public String expressAddress;
        public String expressStatus;
        public String logisticCode;
        public String shipperName;
        public String[] tracesDesc;
        public String province;
        public String city;
        public String area;
        /**
         * Coupon and refund amounts are floats, while the base record's pay price and the course
         * price are ints; keep the types in mind when computing or comparing amounts.
         */
        public float couponPrice;
        public float refundPrice;
        /** 退款时间 */
        public String refundTime;
        public String createTime;
        public String discountDetailPrice;
        public String unionPrice;
        public int manualPrice;
    }

    public static class OrderBase {
        public String number;
        public String createTime;
        public int status;
        public String expireTime;
        public int payPrice;
    }

    public static class Course {
        public String coverUrl;
        public String name;
        public String subClazzNumber;
        public int price;
        public String number;
        public String beginTime;
        public String endTime;
        public String arrangement;
        public int lessonCount;
        public int materialsPost;
        public MasterTeacher[] masterTeachers;
        public AssistantTeacher[] assistantTeachers;

        /**
         * The teacher classes are private, so code outside OrderDetailModel can hold the arrays
         * but cannot name the element type or read its fields.
         */
        private static class MasterTeacher {
            public String number;
            public String avatarUrl;
            public String displayName;
        }

        private static class AssistantTeacher {
            public String number;
            public String avatarUrl;
            public String displayName;
            public String weixinNumber;
            public String weixinQrcodeUrl;
            public String mobile;
        }
    }
}
