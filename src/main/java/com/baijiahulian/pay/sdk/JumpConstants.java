/*
 * Holds shared string constants: keys for purchase id, URL type, latitude, longitude and periods,
 * plus one fixed phone string.
 */
package com.baijiahulian.pay.sdk;

/**
 * 跳转常量类
 */
public class JumpConstants {
	public static final String PURCHASEID = "purchase_id";
	public static final String URL_TYPE = "url_type";
	public static final String CUSTOM_PHONE = "4000000000";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PERIOD = "periods";
}
