/*
 * Reply describing one card. getResult returns the Data holder, which pairs the card's own details
 * (number, type, holder name, id number, phone) with the name, code and icon of its bank.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CardInfoModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data {
        public CardInfo card_info;
        public BankInfo bank_info;
    }

    public static class CardInfo {
        public String card_no;
        public String card_type;
        public String card_name;
        public String card_id_no;
        public String card_phone;
    }

    public static class BankInfo {
        public String icon_url;
        public String name;
        public String code;
    }
}
