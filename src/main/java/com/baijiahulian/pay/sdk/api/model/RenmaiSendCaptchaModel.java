/*
 * Holds one code string in Data, which getResult returns unchanged.
 */
package com.baijiahulian.pay.sdk.api.model;

public class RenmaiSendCaptchaModel extends BaseResultModel {
    public Data data;
    @Override
    public Object getResult() {
        return data;
    }
    public static class Data{
        public String code;
    }
}
