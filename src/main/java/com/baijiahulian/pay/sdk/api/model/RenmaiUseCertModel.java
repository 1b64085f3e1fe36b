/*
 * Maps user_name and user_id_number onto camel-case fields of Data, which getResult returns.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public class RenmaiUseCertModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_id_number")
        public String userIdNumber;
    }
}
