/*
 * getResult returns a Data holding only the purchase_id string.
 */
package com.baijiahulian.pay.sdk.api.model;

public class RealOrderInfo extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }


    public static class Data {
        public String purchase_id;
    }
}
