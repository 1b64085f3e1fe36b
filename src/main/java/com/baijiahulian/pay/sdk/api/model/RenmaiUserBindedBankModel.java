/*
 * Holds an array of bank card records, each a Data of nine strings whose snake_case JSON keys are
 * renamed through SerializedName. Both the model and Data implement Serializable, so the array can
 * pass through Java serialization. getResult returns the array as an Object.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RenmaiUserBindedBankModel extends BaseResultModel implements Serializable{
    public Data[] data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data  implements Serializable{
        @SerializedName("bank_name")
        public  String bankName;
        @SerializedName("bank_uuid")
        public  String bankUUID;
        @SerializedName("bank_no")
        public  String bankNo;
        @SerializedName("card_no")
        public  String cardNo;
        @SerializedName("card_type_name")
        public  String cardTypeName;
        @SerializedName("card_type")
        public  String cardType;
        @SerializedName("bank_icon_url")
        public  String bankIconUrl;
        @SerializedName("owner_name")
        public String ownerName;
        @SerializedName("owner_mobile")
        public String ownerMobile;
    }
}
