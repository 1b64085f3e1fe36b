/*
 * Holds a fenqi money amount, an original purchase amount, an array of UnionDetailItem options and
 * one chosen item of the same type, and getResult returns Data. All amounts are strings; periods
 * is an int and is_tiexi a boolean.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

public class SfFqOrderInfoModel extends BaseResultModel implements Serializable {
    @Override
    public Object getResult() {
        return data;
    }

    public Data data;

    public static class Data {
        public String fenqi_money;
        public String origin_purchase_money;
        public UnionDetailItem[] union_detail;
        /**
         * chosed_union_detail is a separate UnionDetailItem object, not an index into
         * union_detail.
         */
        public UnionDetailItem chosed_union_detail;
    }

    public static class UnionDetailItem implements Serializable {
        public String downpayment;
        public String fenqi_total_money;
        public int periods;
        public String third_all_rate_money;
        public String chosed_fenqi_money;
        public String plat_fee;
        public String purchase_total_money;
        public String every_periods_repayment;
        public String every_period_fee;
        public String real_need_all_money;
        public boolean is_tiexi;
        public String fenqi_need_all_rate_fee;
        public String fenqi_need_all_money;
    }
}
