/*
 * Reply of a login. getResult returns Data with the session token, the mobile number and the
 * token's lifetime.
 */
package com.baijiahulian.pay.sdk.api.model;

public class LoginModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public String token;
        public String mobile;
        /**
         * Seconds the token stays valid.
         */
        public long expire_time;
    }
}
