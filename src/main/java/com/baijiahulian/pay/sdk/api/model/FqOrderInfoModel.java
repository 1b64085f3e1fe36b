/*
 * getResult is narrowed to return Data itself, so callers read the plans without a cast. Data
 * holds the order's price, whether plans may be used, a message, the plan already chosen and every
 * plan on offer, each one a FenqiDetailItem.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Reply of order/fqOrderInfo: the instalment plans of an order.
 */
public class FqOrderInfoModel extends BaseResultModel {
    public Data data;

    @Override
    public Data getResult() {
        return data;
    }

    public static class Data {
        public long purchase_id;
        public String course_name;
        public boolean can_use_fenqi;
        public float purchase_money;
        public String fenqi_message;
        public FenqiDetailItem chosed_fenqi_type;
        public FenqiDetailItem[] fenqi_detail;
    }

    /**
     * Implements Serializable, unlike Data, so a single plan can be serialized on its own.
     */
    public static class FenqiDetailItem implements Serializable {
        public int periods;
        public float fenqi_total_money;
        public float fenqi_need_all_money;
        public float fenqi_need_all_rate_fee;
        public float every_periods_repayment;
        public float every_period_fee;
    }
}
