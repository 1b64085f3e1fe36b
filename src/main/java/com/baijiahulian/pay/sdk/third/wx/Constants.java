/*
 * WXPayEntryActivity reads this when it builds the WeChat API, so set it first.
 */
package com.baijiahulian.pay.sdk.third.wx;

/**
 * The WeChat app id; empty until pay/thirdPay hands one out.
 */
public class Constants {
    public static String APP_ID = "";
}
