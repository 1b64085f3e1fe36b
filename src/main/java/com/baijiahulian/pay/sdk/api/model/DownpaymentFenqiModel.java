/*
 * Nests a down-payment detail and a fenqi detail under Data, each with its own purchase id, amount
 * string and pay status, beside title, step and the chosen period count. Every class here
 * implements Serializable, so the whole tree can be written with Java serialization.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

public class DownpaymentFenqiModel extends BaseResultModel implements Serializable {

    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data implements Serializable {
        public String title;
        public String base_purchase_id;
        /**
         * step and chosed_periods are primitive ints, so they stay 0 when never assigned.
         */
        public int step;
        public String pay_order_number;
        public String real_purchase_money;
        public FenqiPurchaseDetail fenqi_purchase_detail;
        public DownpaymentPurchaseDetail downpayment_purchase_detail;
        public int chosed_periods;
    }

    public static class DownpaymentPurchaseDetail implements Serializable {
        /**
         * pay_status is an int here but a String in FenqiPurchaseDetail, so the two cannot be
         * compared directly.
         */
        public int pay_status;
        public String downpayment;
        public String downpayment_purchase_id;
        public String downpayment_expire_time;
    }

    public static class FenqiPurchaseDetail implements Serializable {
        public String fenqi_purchase_id;
        public String fenqi_money;
        public int deadline_time_remain;
        public String pay_status;
    }
}
