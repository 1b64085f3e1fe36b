package com.baijiahulian.pay.sdk.hubble;

/**
 * <p/>
 * hubble上报
 */
public class HubbleConstants {

    //信用支付的event_type
    public static String FENQI_EVENT_TYPE = "2";

    //付款页面停留时间
    public static String BJP_PAY_SDK_Event_PAY_PAGE_VIEW = "4165328035407872";

    //选择支付宝支付
    public static String BJP_PAY_SDK_Event_CHOOSE_ALI = "28151287";

    //选择微信支付
    public static String BJP_PAY_SDK_Event_CHOOSE_WEIXIN = "28151206";

    //立即付款点击量
    public static String BJP_PAY_SDK_Event_PAY_AT_NOW = "28151354";

    //微信好友点击分享
    public static String BJP_PAY_SDK_Event_CHOOSE_FRIEND = "33091603";

    //信用支付申请入口点击
    public static String BJP_PAY_SDK_Event_ChooseFenQi = "PaySDKChooseFenQi";
    //人脉通付款点击
    public static String BJP_PAY_SDK_Event_ChooseRenMai = "PaySDKChooseRenMai";
    //选中花呗点击
    public static String BJP_PAY_SDK_Event_ChooseHuaBei = "PaySDKChooseHuaBei";

    //1.绑卡确认点击量
    public static String BJP_PAY_SDK_Event_BindCard = "PaySDKBindCard";
    //2.提交用户信息确认点击量
    public static String BJP_PAY_SDK_Event_SubmitUserInfo = "PaySDKSubmitUserInfo";
    //3.补充淘宝账户信息确认点击
    public static String BJP_PAY_SDK_Event_SubmitAdditionInfo = "PaySDKSubmitAdditionInfo";
    //4.选择运营商信息确认点击
    public static String BJP_PAY_SDK_Event_YunYingShang = "PaySDKYunYingShang";
    //5.填写淘宝账户信息确认点击
    public static String BJP_PAY_SDK_Event_TaoBaoAccount = "PaySDKTaoBaoAccount";

    //人脉通付款
    public static String BJP_PAY_SDK_Event_RenMaiPay = "PaySDKRenMaiPay";
}
