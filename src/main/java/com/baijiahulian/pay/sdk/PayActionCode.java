package com.baijiahulian.pay.sdk;

/**
 * 调用支付请求页面的方法
 */
public class PayActionCode {

	/**
	 * 跳转到支付详情查看订单
	 */
	public static final int CODE_ACTION_VIEW_ORDER_DETAIL = 1;
}
