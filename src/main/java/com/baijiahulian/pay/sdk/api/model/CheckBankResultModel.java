/*
 * Reply of a bank check. getResult returns the single ItemBankInfo carried in data.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CheckBankResultModel extends BaseResultModel {
    public ItemBankInfo data;

    @Override
    public Object getResult() {
        return data;
    }
}
