/*
 * Plain holder used for each item of SupportBankListModel's credit and deposit arrays and for
 * CheckBankResultModel's data. Implementing Serializable lets it be written out whole.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * One bank (or the bank of one card): its limits, card type ("C" credit, "D" debit) and the card number.
 */
public class ItemBankInfo implements Serializable {
    public String code;
    public String name;
    public String icon_url;
    public int pay_day;
    public int pay_each;
    public boolean pay_fast;
    public String pay_info;
    public String card_type;
    public String cardNo;
    public String show_name;
}
