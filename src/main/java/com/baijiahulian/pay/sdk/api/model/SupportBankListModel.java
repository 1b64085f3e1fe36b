/*
 * getResult returns Data, which splits the supported banks into two ItemBankInfo arrays: credit
 * and deposit.
 */
package com.baijiahulian.pay.sdk.api.model;

public class SupportBankListModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public ItemBankInfo[] credit;
        public ItemBankInfo[] deposit;
    }
}
