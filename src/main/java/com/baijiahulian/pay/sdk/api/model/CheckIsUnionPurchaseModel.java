/*
 * Carries one is_union flag inside Data, and getResult returns that Data object, or null if it was
 * never set.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CheckIsUnionPurchaseModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public boolean is_union;
    }
}
