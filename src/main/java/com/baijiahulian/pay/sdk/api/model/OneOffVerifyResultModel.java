/*
 * Reply of a one-off verification. getResult returns Data holding a token and the integer
 * third_type.
 */
package com.baijiahulian.pay.sdk.api.model;

public class OneOffVerifyResultModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public String token;
        public int third_type;
    }
}
