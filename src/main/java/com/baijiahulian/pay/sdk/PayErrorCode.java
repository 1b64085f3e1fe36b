package com.baijiahulian.pay.sdk;

/**
 * 支付错误码定义
 */
public class PayErrorCode {
	/**
	 * 未知错误
	 */
	public static final int ERROR_UNKNOW = -1;

	/**
	 * 参数错误
	 */
	public static final int ERROR_PARAM_WRONG = 1003023002;
	
	/**
	 * 返回失败
	 */
	public static final int ERROR_RETURN_FAILE = 1003023008;
	/**
	 * user查询失败|user数据错误
	 */
	public static final int ERROR_USER_ACCOUNT_FAIL = 1003023009;
	/**
	 * token过期|组装签名错误
	 */
	public static final int ERROR_TOKEN_BROKEN = 1003023010;
	
	/**
	 * 个人资料不全
	 */
	public static final int ERROR_CUSTOM_INFO_NOT_COMPLETE = 1003023013;
	
	/**
	 * 支付token损坏
	 */
	public static final int ERROR_PAY_TOKEN_BROKEN = 1003023014;
	
	/**
	 * 应用未安装
	 */
	public static final int ERROR_PAY_APP_NOT_INSTALL = 1003023015;
	
	/**
	 * 应用过期
	 */
	public static final int ERROR_PAY_APP_TOO_OLD = 1003023016;
	
}
