/*
 * Carries id, status, code and token strings plus bank, purchase and type fields, mapping
 * bank_uuid, purchase_id and third_type onto camel-case names. getResult returns Data.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class RenmaiRequestCaptchaModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public String id;
        @SerializedName("bank_uuid")
        public String bankUUID;
        @SerializedName("purchase_id")
        public String purchaseId;
        /**
         * thirdType is an int and verify a boolean, so they read 0 and false when absent.
         */
        @SerializedName("third_type")
        public int thirdType;
        public boolean verify;
        public String status;
        public String code;
        public String token;
    }
}
