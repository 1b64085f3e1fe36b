/*
 * Wraps a stage number, purchase id, amount and order number, plus an Ext block of four strings,
 * with the JSON keys renamed through SerializedName. getResult returns Data.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RenmaiCheckStageModel extends BaseResultModel implements Serializable {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * stage is a primitive int, so an absent value reads as 0.
         */
        public int stage;
        public Ext ext;
        @SerializedName("purchase_id")
        public String purchaseId;
        /**
         * The apply_amt key lands in money as a string, not a number.
         */
        @SerializedName("apply_amt")
        public String money;
        @SerializedName("order_number")
        public String orderNumber;

        /**
         * Returns ext typed as Object, so callers must cast it back to Ext to read its fields.
         */
        public Object getExt(){
            return  ext;
        }
    }

    public static class Ext implements Serializable{
        @SerializedName("addition_amt")
        public String additionAmt;
        @SerializedName("bank_protocol")
        public String bankProtocol;
        @SerializedName("order_detail")
        public String orderDetail;
        @SerializedName("plat_protocol")
        public String platProtocol;
    }

}
