/*
 * Groups a list of pay ways, an Additional block and order details under data, and declares no
 * getResult override of its own.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.util.List;

public class CashierDeskModel extends BaseResultModel {
    public Data data;

    /**
     * Data, OrderInfo, PayWay and Additional are non-static inner classes, so building one by hand
     * needs an enclosing CashierDeskModel instance.
     */
    public class Data {
        public List<PayWay> pay_list;
        public Additional additional;
        public OrderInfo order_info;
    }

    public class OrderInfo{
        public String pay_money;
        public String order_number;
        public String title;
        public String purchase_id;
        public String status;
        public String status_name;
        public String expire_time;
    }


    public class PayWay{
        public String id;
        public String name;
        public String icon;
        public String action;
        public boolean selectState;
    }

    public class Additional{
        public String  pay_account_type;
        /**
         * has_pay_password is a String here, while the field of the same name in
         * OrderInfoModel.Additional is a boolean.
         */
        public String  has_pay_password;
    }
}
