/*
 * Reuses SupplyNetCheck for both need and check, so each reports a taobao value and a mobile
 * value, while ext carries one mobile check URL. getResult returns Data.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class RenmaiSupplyNetModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public SupplyNetCheck need;
        public SupplyNetCheck check;
        public SupplyNetExt ext;
    }

    public static class SupplyNetCheck {
        /**
         * Both values are ints mapped from snake_case keys, so a missing key yields 0.
         */
        @SerializedName("taobao_check")
        public int taobaoCheck;
        @SerializedName("mobile_check")
        public int mobileCheck;
    }

    public static class SupplyNetExt {
        @SerializedName("mobile_check_url")
        public String mobileCheckUrl;
    }
}
