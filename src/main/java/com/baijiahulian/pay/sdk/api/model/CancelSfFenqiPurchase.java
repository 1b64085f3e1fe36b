/*
 * Holds a single cancel_status flag in a nested Data object, which getResult returns unchanged.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CancelSfFenqiPurchase extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public boolean cancel_status;
    }
}
