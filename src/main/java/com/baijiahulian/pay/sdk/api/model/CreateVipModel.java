/*
 * Reply carrying only a purchase_id, which getResult exposes through the Data holder.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CreateVipModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public long purchase_id;
    }
}
