/*
 * Reply of sending a verification SMS. Its data is a bare string, and getResult returns it
 * unchanged.
 */
package com.baijiahulian.pay.sdk.api.model;

public class SendVerifySmsModel extends BaseResultModel {
    public String data;

    @Override
    public Object getResult() {
        return data;
    }
}
