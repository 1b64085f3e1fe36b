/*
 * Builds course-module addresses: the host is read from UrlContainer and cached in a static field,
 * while the order and coupon addresses come straight from UrlContainer constants.
 */
package com.belveren.student.common;

import com.valravia.student.common.UrlContainer;

/**
 * Addresses of the courses module on the app API host of the current environment.
 */
public class UrlConstant {

    private static String apiHost;

    public static void initConfig() {
        apiHost = UrlContainer.getApiHost();
    }

    public static String getApiHost() {
        // The host is fetched on first use, so callers need not call initConfig first; calling
        // initConfig again rereads the host.
        if (apiHost == null) {
            initConfig();
        }
        return apiHost;
    }

    public static String getOrderListUrl() {
        return UrlContainer.GET_ORDER_LIST;
    }

    public static String getCouponListUrl() {
        return UrlContainer.COUPON_LIST;
    }

    public static String getClazzRoomRecentCourse() {
        return getApiHost() + "/study-center/recent-courses";
    }
}
