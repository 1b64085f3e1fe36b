/*
 * Gives each student screen one static entry point that builds a route path and, where the screen
 * needs input, a Bundle of arguments, then hands both to BJRouter.navigation. Callers pass no
 * context and get nothing back.
 */
package com.belveren.student.util;

import android.os.Bundle;

public class ActivityJumper {

    //订单列表
    public static void orderList(){
        BJRouter.navigation("/student/order/list");
    }

    //支付成功／失败
    public static void payResult(boolean isSuccess,String number,int type){
        // The three values travel under the keys is_success, number and type, and the receiving
        // route must read them under these exact names. A null number is stored as given.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_success", isSuccess);
        bundle.putString("number", number);
        bundle.putInt("type", type);
        BJRouter.navigation("/student/pay/result",bundle);
    }

    //学生－代金券中心
    public static void couponList(){
        BJRouter.navigation("/student/coupon/list");
    }

    //如何获得优惠劵
    public static void couponHelp(){
        BJRouter.navigation("/student/coupon/help");
    }

    //最近课程
    public static void recentCourse(){
        BJRouter.navigation("/student/study/recentCourse");
    }

    //学生课程中心
    public static void courseCenter(String cellClazzNumber){
        Bundle bundle = new Bundle();
        // The course-center route gets its single argument under the key cellClazzNumber.
        bundle.putString("cellClazzNumber", cellClazzNumber);
        BJRouter.navigation("/student/study/courseCenter",bundle);
    }

    //作业详情
    public static void homeworkDetail(String number){
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        BJRouter.navigation("/student/homework/details",bundle);
    }

    //我的缓存
    public static void myDownloadPage(){
        BJRouter.navigation("/student/download/myDownloadPage");
    }

    //缓存列表
    public static void downloadList(){
        BJRouter.navigation("/student/download/downloadlist");
    }





}
