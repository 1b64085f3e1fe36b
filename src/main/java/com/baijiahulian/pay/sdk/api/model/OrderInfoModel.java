/*
 * Collects one order's data under Data: two groups of pay ways, a balance option, order details,
 * account extras, a fenqi section and a bank card array, and getResult returns that Data. Only
 * BankInfo, FinanceInfo, FinancePayItem and OrderInfo implement Serializable; Data and the pay-way
 * classes do not. Gson's SerializedName maps the click_open key to clickOpen, while all other
 * fields are matched by their own names.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfoModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public SupportPayWays master;
        public SupportPayWays other;
        public BalancePayWays balance;
        public OrderInfo order;
        public Additional additional;
        public FinanceInfo fenqi;
        /**
         * bank_list is an array, so it is null rather than empty when never set.
         */
        public BankInfo[] bank_list;
    }

    public static class BankInfo implements Serializable {
        public String card_id;
        public String title;
        public String icon_url;
        public int pay_day;
        public int pay_each;
        public String card_type;
        public String card_name;
        public String card_no;
        public String card_no_mask_mid;
        /**
         * use_passwd and pay_flag are ints rather than booleans, so they read 0 when unset.
         */
        public int use_passwd;
        public int pay_flag;
        public boolean card_exp;
        public String owner_mobile;
        public String unique_id;
    }

    /**
     * FinanceInfo has its own close flag and a list of FinancePayItem entries, each with name,
     * icon, action and help strings like PayWay but without id or tips.
     */
    public static class FinanceInfo implements Serializable {
        public String title;
        public String help;
        public FinancePayItem[] list;
        public boolean close;
        @SerializedName("click_open")
        public boolean clickOpen;
    }

    public static class FinancePayItem implements Serializable {
        public String name;
        public String icon;
        public String action;
        public String help;
    }

    /**
     * purchase_id is a primitive long that reads 0 when unset, while need_pay_money is a boxed
     * Float that can be null, so check it for null before unboxing.
     */
    public static class OrderInfo implements Serializable {
        public String course_name;
        public String teacher_name;
        public String notice;
        public String purchase_name;
        /**
         * 订单id
         */
        public long purchase_id;

        /**
         * 需要支付总金额
         */
        public Float need_pay_money;

    }

    public static class Additional {
        public String pay_key_web_url;
        public String agreement_web_url;
        /**
         * has_pay_password is a boolean here, unlike the String of the same name in
         * CashierDeskModel.
         */
        public boolean has_pay_password;
        public UserInfo user_info;
    }

    public static class UserInfo {
        public String name;
        public String owner_id;
    }

    public static class BalancePayWays {
        /**
         * The explicit false equals the Java default, so a missing close key leaves it false
         * either way.
         */
        public boolean close = false;
        public String title;
        public String help;
        public String icon;
        public String action;
        public boolean can_use_balance;
    }

    /**
     * SupportPayWays backs both master and other in Data; its list array is null when unset, and
     * help carries a title and content pair.
     */
    public static class SupportPayWays {
        public boolean close = false;
        public String title;
        public PayWay[] list;
        public PayWayHelp help;
    }

    public static class PayWay {
        public String id;
        public String name;
        public String icon;
        public String action;
        public String tips;
        public boolean recommend;
    }

    public static class PayWayHelp {
        public String title;
        public String content;
    }

}
