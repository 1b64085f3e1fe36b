/*
 * getResult yields null or a Data instance with no fields, so there is nothing more to read.
 */
package com.baijiahulian.pay.sdk.api.model;

public class EmptyModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {

    }
}
