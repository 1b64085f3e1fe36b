/*
 * Holds the outcome of a purchase: order status, pay price, a question flag, and scheme strings
 * for the follow-up pages.
 */
package com.belveren.student.model;

public class PurchaseSuccessModel {
    /** 订单状态 */
    public int status;
    public String classDetailScheme;
    public String reOrderScheme;
    /** 引导订单详情 */
    public String orderDetailScheme;
    public int payPrice;
    public int isQuestion;
}
