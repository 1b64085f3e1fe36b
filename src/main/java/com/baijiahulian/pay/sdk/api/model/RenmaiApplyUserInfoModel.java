/*
 * Data declares no fields, so getResult gives either null or an empty object.
 */
package com.baijiahulian.pay.sdk.api.model;

public class RenmaiApplyUserInfoModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {

    }
}
