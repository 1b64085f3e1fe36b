/*
 * getResult returns a Data holding just the bank_uuid key, mapped to bankUUID.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class RenmaiVerifyCaptchaModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        @SerializedName("bank_uuid")
        public String bankUUID;
    }
}
