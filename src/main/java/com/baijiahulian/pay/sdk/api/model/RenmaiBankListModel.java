/*
 * Holds an array of bank entries whose icon_url and bank_no keys map to url and bankNo through
 * SerializedName. getResult calls the inherited implementation, so read the array through the data
 * field.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RenmaiBankListModel extends BaseResultModel implements Serializable {
    public Data[] data;

    @Override
    public Object getResult() {
        return super.getResult();
    }

    public static class Data implements Serializable {
        @SerializedName("icon_url")
        public  String url;
        public  String code;
        public  String name;
        @SerializedName("bank_no")
        public  String bankNo;
    }

}
