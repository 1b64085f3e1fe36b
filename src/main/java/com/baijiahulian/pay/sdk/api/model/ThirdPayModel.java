/*
 * getResult returns Data, which has one slot per channel: the WeChat fields in query_weixin, the
 * UnionPay tn in query_unionpays and the Alipay string in query. A reply fills the slots it
 * carries.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of pay/thirdPay: the channel's order data (WeChat request, UnionPay tn, Alipay order string).
 */
public class ThirdPayModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public WeixinResult query_weixin;
        public UnionResult query_unionpays;
        /**
         * The Alipay order string.
         */
        public String query;
    }

    public static class WeixinResult {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * The reply key is "package", which is a reserved word in Java. The field is therefore
         * named packageValue and mapped back to that key by Gson's SerializedName.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }

    public static class UnionResult {
        public String tn;
    }
}
