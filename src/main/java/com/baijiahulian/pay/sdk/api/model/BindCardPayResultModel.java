/*
 * Reply of a bind-card payment. getResult exposes the nested Data, whose pay_flag shows whether
 * the payment went through.
 */
package com.baijiahulian.pay.sdk.api.model;

public class BindCardPayResultModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        /**
         * 0 means paid.
         */
        public int pay_flag;
    }
}
