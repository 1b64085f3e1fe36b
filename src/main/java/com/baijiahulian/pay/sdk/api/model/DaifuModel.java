/*
 * Wraps a single payUrl string in Data, and getResult returns that Data as it is.
 */
package com.baijiahulian.pay.sdk.api.model;

public class DaifuModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public String payUrl;
    }
}
