/*
 * Holds the SDK's global settings as mutable static fields. These cover the environment, the base
 * host, the endpoint URLs, session values such as the pay token, and lookup codes for pay methods,
 * card types and server errors. refreshApi chooses the host for an environment and rebuilds every
 * API_ URL field from it, except the two API_H5_ fields. Until it runs, those URL fields are null,
 * so it has to come before any API wrapper call. The pay token is kept both in PAY_TOKEN and in
 * DiskCache under one key. savePayToken writes both copies and deleteCacheAppToken clears both.
 */
package com.baijiahulian.pay.sdk.api;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.cache.DiskCache;

/**
 * 常量定义
 */
public class Constants {
    public final static String APP_VERSION = "1.0.0";

    public final static int BACK_CODE_PAY_OTHER = 999;

    public static class BankPayType {
        public final static int PAY_TYPE_ONE_OFF = 0; //一次性支付
        public final static int PAY_TYPE_ONE_KEY = 1; //一键支付
    }

    /**
     * The five values here are the same strings as the matching PayAction entries. A value from
     * either class therefore compares equal to its counterpart with equals.
     */
    public static class ThirdPayMethod {
        public final static String METHOD_ALIPAY = "alipay";
        public final static String METHOD_WEIXIN = "weixinpay";
        public final static String METHOD_BALANCE = "balancepay";
        public final static String METHOD_UNION = "unionpay";
        public final static String METHOD_HUABAI = "huabai";
    }

    /**
     * This class is a superset of ThirdPayMethod. It adds bankpay, pospay, addandpay and daifu to
     * the five shared values.
     */
    public static class PayAction {
        public final static String PAY_WAY_ALIPAY = "alipay";
        public final static String PAY_WAY_WEIXIN = "weixinpay";
        public final static String PAY_WAY_BALANCE = "balancepay";
        public final static String PAY_WAY_UNION = "unionpay";
        public final static String PAY_WAY_BANK = "bankpay";
        public final static String PAY_WAY_POS = "pospay";
        public final static String PAY_WAY_HUABAI = "huabai";
        public final static String PAY_WAY_ADDANDPAY = "addandpay";
        public final static String PAY_WAY_DAIFU = "daifu";
    }


    /**
     * These are single-letter strings, so compare them with equals rather than == when matching
     * values read from a response.
     */
    public static class BankCardType {
        public final static String TYPE_DEBIT = "D";
        public final static String TYPE_CREDIT = "C";
    }

    /**
     * api 环境
     */
    public static final String BASE_URL_TEST = "http://test-payapi.example/";
    public static final String BASE_URL_BETA = "https://beta-payapi.example/";
    public static final String BASE_URL_ONLINE = "https://payapi.example/";

    /**
     * 当前环境
     */
    public static BJPay.EnvironmentType ENVIRONMENT_TYPE = BJPay.EnvironmentType.TYPE_TEST;
    /**
     * Starts empty and is only set by refreshApi. The TYPE_TEST default of ENVIRONMENT_TYPE has no
     * effect on this field until refreshApi runs.
     */
    private static String BASE_CURRENT_URL = "";

    /**
     * 分期测试地址
     */
    public static String BASE_FENQI_TEST = "http://dev-payapi.test.example/";

    /**
     * Maps an environment to its base URL. A type that matches none of the three cases returns the
     * empty string, which turns every endpoint into a bare path such as auth/login. A null type
     * throws NullPointerException at the switch.
     */
    public static String getPayHost(BJPay.EnvironmentType type) {
        String url = "";
        switch (type) {
            case TYPE_TEST:
                url = BASE_URL_TEST;
                break;
            case TYPE_BETA:
                url = BASE_URL_BETA;
                break;
            case TYPE_ONLINE:
                url = BASE_URL_ONLINE;
                break;
        }
        return url;
    }

    /**
     * Returns the host that refreshApi last stored. It is not worked out again from
     * ENVIRONMENT_TYPE, so the two can differ if ENVIRONMENT_TYPE is assigned directly.
     */
    public static String getCurrentPayHost() {
        return BASE_CURRENT_URL;
    }

    /**
     * Builds the contract page URL from ENVIRONMENT_TYPE, not from the current host. For example,
     * with TYPE_BETA and orderId "42" the result is the beta prefix ending in purchase_id=42.
     * orderId is added with no encoding, and a type outside the three cases gives "" instead of a
     * bare id.
     */
    public static String getContractUrl(String orderId) {
        String h5 = "";
        switch (ENVIRONMENT_TYPE) {
            case TYPE_TEST:
                h5 = "https://test-zijin.example/fenqi/protocol?type=fenqi&purchase_id=";
                break;
            case TYPE_BETA:
                h5 = "https://beta-zijin.example/fenqi/protocol?type=fenqi&purchase_id=";
                break;
            case TYPE_ONLINE:
                h5 = "https://zijin.example/fenqi/protocol?type=fenqi&purchase_id=";
                break;
            default:
                return "";
        }
        return h5 + orderId;
    }

    /**
     * 重置api相关
     */
    public static void refreshApi(BJPay.EnvironmentType type) {
        // Order matters here: BASE_CURRENT_URL must be set before the assignments below, because
        // each of them reads it. Each base URL already ends in a slash, so the paths that follow
        // start without one. For example, TYPE_ONLINE makes API_LOGIN the online host followed by
        // auth/login.
        ENVIRONMENT_TYPE = type;
        BASE_CURRENT_URL = getPayHost(type);

        //基本
        API_LOGIN = BASE_CURRENT_URL + "auth/login";
        API_SYSTEM_NOTICE = BASE_CURRENT_URL + "system/notice";

        //接入平台
        API_GET_DAIFU_URL = BASE_CURRENT_URL + "order/getDaifuPayUrl";
        API_ORDER_INFO = BASE_CURRENT_URL + "order/orderInfo";
        API_CHECK_BANK_NO = BASE_CURRENT_URL + "pay/suggestBank";
        API_BIND_BANK_CARD = BASE_CURRENT_URL + "pay/bankPayVerify";
        API_BANK_PAY = BASE_CURRENT_URL + "pay/bankPay";
        API_ALL_BANK_LIST = BASE_CURRENT_URL + "pay/supportBankList";
        API_ONE_KEY_PAY = BASE_CURRENT_URL + "pay/keyPay";
        API_SEND_ONE_OFF_SMS = BASE_CURRENT_URL + "pay/fastPayVerify";
        API_ONE_OFF_PAY = BASE_CURRENT_URL + "pay/fastPay";
        API_THIRD_PAY = BASE_CURRENT_URL + "pay/thirdPay";
        API_SEND_VERIFY_SMS = BASE_CURRENT_URL + "auth/sendMobileVerify";
        API_VERIFY_SMS = BASE_CURRENT_URL + "auth/mobileVerify";
        API_SET_PAY_PWD = BASE_CURRENT_URL + "pay/setPayPassword";
        API_GET_CARD_INFO = BASE_CURRENT_URL + "pay/cardInfo";
        API_GET_POS_INFO = BASE_CURRENT_URL + "pay/posPay";
        API_CREATE_VIP = BASE_CURRENT_URL + "order/createVipPurchase";
        //红动 分期
        API_FQ_THIRD_PAY = BASE_CURRENT_URL + "order/fqOrderInfo";
        //渠道 分期
        API_SF_FQ_THIRD_PAY = BASE_CURRENT_URL + "order/getDownpaymentFenqiMoneyList";
        API_SF_FQ_CRAETE_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/createDownpaymentFenqiPurchase";
        API_SF_FQ_GET_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/getDownpaymentFenqiPurchaseDetail";
        API_SF_FQ_CANCEL_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/cancelDownpaymentFenqiPurchase";
        API_SF_FQ_IS_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/checkIsUnionPurchase";
        //渠道 真实订单
        API_REAL_ORDER = BASE_CURRENT_URL + "order/getPurchase";

        //分期接口
        API_GET_RENMAI_GRAB_URL = BASE_CURRENT_URL + "fenqi/additionalInfo";
        API_GET_RENMAI_BANK_LIST = BASE_CURRENT_URL + "fenqi/getPlatFenqiCardList";
        API_GET_BIND_CARD_CAPTCHA = BASE_CURRENT_URL + "fenqi/sendBindCardSmsByUuid";
        // Not every path sits under the fenqi/ segment. This one and
        // API_NEW_CASHIER_DESK_COURSE_MESSAGE use zhifu/, so match the server's path and not the
        // grouping shown here.
        API_RENMAI_VERIFY_CAPTCHA = BASE_CURRENT_URL + "zhifu/BindBankVerifySms";
        API_RENMAI_BIND_NEW_CARD = BASE_CURRENT_URL + "fenqi/commitBankCardInfo";
        API_RENMAI_GET_USRE_BANK_CARD = BASE_CURRENT_URL + "fenqi/getUserCardList";
        API_RENMAI_CHECK_STAGE = BASE_CURRENT_URL + "fenqi/checkPlatFenqiStage";
        API_RENMAI_APPLY_USER_INFO = BASE_CURRENT_URL + "fenqi/applyUserBaseInfo";
        API_RENMAI_GET_VERIFY_CODE = BASE_CURRENT_URL + "fenqi/sendPlatFenqiRegisterCode";
        API_RENMAI_GET_SCHOOL = BASE_CURRENT_URL + "fenqi/getSchoolLikeName";
        API_RENMAI_GET_USER_CERT = BASE_CURRENT_URL + "fenqi/getUserCert";
        API_RENMAI_BIND_CARD = BASE_CURRENT_URL + "fenqi/bindBankCardByUuid";
        API_RENMAI_SET_ADDITIONAL_STATUS = BASE_CURRENT_URL + "fenqi/setAdditionalStatus";
        API_RENMAI_SET_TAOBAO_COOKIE = BASE_CURRENT_URL + "fenqi/setTaobaoCookie";

        API_NEW_CASHIER_DESK_COURSE_MESSAGE = BASE_CURRENT_URL + "zhifu/cashier";

    }

    /**
     * The single DiskCache key for the pay token. savePayToken, getCachePayToken and
     * deleteCacheAppToken all use it, so it must stay the same across all three.
     */
    private static final String tokenKey = "com.baijiahulian.pay.paytoken";

    public static String API_LOGIN; //登录
    public static String API_SYSTEM_NOTICE; //系统通知
    public static String API_ORDER_INFO; //订单接口
    public static String API_REAL_ORDER; //渠道 真实订单

    public static String API_CHECK_BANK_NO; //检测银行卡
    public static String API_BIND_BANK_CARD; //绑卡接口
    public static String API_BANK_PAY; //绑卡支付接口
    public static String API_ALL_BANK_LIST; //银行列表
    public static String API_ONE_KEY_PAY; //一键支付
    public static String API_ONE_OFF_PAY; //一次性支付
    public static String API_SEND_ONE_OFF_SMS; //一次性支付验证码
    public static String API_THIRD_PAY; //第三方支付
    public static String API_GET_BIND_CARD_CAPTCHA; //获取绑定银行卡验证码
    /**
     * Fields marked Deprecated are still rebuilt by refreshApi, so they hold a valid URL in
     * whichever environment is active.
     */
    @Deprecated
    public static String API_RENMAI_VERIFY_CAPTCHA; //飞格校验验证码
    @Deprecated
    public static String API_RENMAI_BIND_NEW_CARD; //飞格绑定新卡
    public static String API_SEND_VERIFY_SMS; //发送验证码
    public static String API_VERIFY_SMS; //验证短信
    public static String API_SET_PAY_PWD; //设置支付密码
    public static String API_GET_CARD_INFO; //获取银行卡信息
    public static String API_GET_POS_INFO; //获取pos支付信息
    public static String API_FQ_THIRD_PAY; //飞格第三方支付
    public static String API_SF_FQ_THIRD_PAY; //渠道第三方支付
    public static String API_SF_FQ_CRAETE_DOWNPAYMENT_FENQI_PURCHASE;//渠道创建订单
    public static String API_SF_FQ_GET_DOWNPAYMENT_FENQI_PURCHASE;//渠道获取订单
    public static String API_SF_FQ_CANCEL_DOWNPAYMENT_FENQI_PURCHASE;//渠道取消分期订单
    public static String API_SF_FQ_IS_DOWNPAYMENT_FENQI_PURCHASE;//渠道是否分期订单
    public static String API_GET_DAIFU_URL; //获取代付链接
    public static String API_CREATE_VIP; //创建vip订单
    public static String API_RENMAI_GET_VERIFY_CODE; //获取飞格短信验证码
    public static String API_RENMAI_APPLY_USER_INFO; //飞格资料提交
    public static String API_RENMAI_CHECK_STAGE; //飞格通过分期金额检测
    public static String API_RENMAI_GET_USRE_BANK_CARD; //飞格获取用户银行卡
    public static String API_GET_RENMAI_BANK_LIST; //飞格获取银行列表
    public static String API_GET_RENMAI_GRAB_URL; //飞格运营商抓取

    public static String API_RENMAI_GET_SCHOOL; //飞格院校
    public static String API_RENMAI_GET_USER_CERT; //飞格用户认证
    public static String API_RENMAI_BIND_CARD;//飞格绑卡
    public static String API_RENMAI_SET_ADDITIONAL_STATUS;//飞格设置分期状态
    public static String API_RENMAI_SET_TAOBAO_COOKIE;//飞格传入淘宝cookie

    public static String API_NEW_CASHIER_DESK_COURSE_MESSAGE; //新版收银台，获取课程支付信息


    /**
     * 业务code
     */
    public static class ErrorCode {
        public static final int ERR_SUCCESS = 0; //成功
        public static final int ERR_UNKNOWN = 2003000001; //未知错误
        public static final int ERR_PARAMS = 2003000002; //参数错误
        public static final int ERR_SIGN = 2003000004; //签名验证失败
        public static final int ERR_PAY_TOKEN = 2003000005; //pay_token验证失败
        public static final int ERR_THIRD_TOKEN = 2003000006; //third_token验证失败
        public static final int ERR_NOT_FOUND = 2003000007;   // No found
        public static final int ERR_BANK_RETURN_ERROR = 2003000009;   // 错误的返回
    }


    /**
     * 存储PayToken
     */
    public static void savePayToken(String payToken, long validity) {
        // The in-memory copy is set first and then the token goes to disk. validity is handed to
        // DiskCache unchanged; AuthApi.login passes max(0, expire_time − 30) × 1000.
        PAY_TOKEN = payToken;
        DiskCache.put(tokenKey, payToken, validity);
    }

    public static String getCachePayToken() {
        // Reads only the disk copy, never PAY_TOKEN. When DiskCache.getString gives null, the
        // caller gets "" instead, so an empty check is enough to test for a missing token.
        String payToken = DiskCache.getString(tokenKey);
        if (payToken == null) {
            return "";
        }
        return payToken;
    }


    /**
     * 删除pay token
     */
    public static void deleteCacheAppToken() {
        // Both copies are cleared together, so the old token survives neither in PAY_TOKEN nor in
        // DiskCache.
        PAY_TOKEN = "";
        DiskCache.delete(tokenKey);
    }


    /**
     * Session values start out empty. AuthApi.login sets PAY_MOBILE and, through savePayToken,
     * PAY_TOKEN. APP_TOKEN, USER_KEY and APP_TYPE are what login sends, so they must be assigned
     * before it is called.
     */
    public static String PAY_TOKEN = "";
    public static String PAY_MOBILE = "";
    public static String APP_TOKEN = "";
    public static String USER_KEY = "";
    public static int APP_TYPE = 0;
    public static String PAY_KEY = "";
    public static String UA = "";
    public static String USER_NAME = "";
    public static String USER_ID = "";
    /**
     * Unlike the other API_ fields, this one and API_H5_ONE_KEY have initial values and refreshApi
     * never touches them. They do not follow the chosen environment.
     */
    public static String API_H5_ONE_OFF = "www.pay.example";

    public static String API_H5_ONE_KEY= "www.pay.example"; //一键绑卡支付

    public static String WX_PACKAGE_NAME="com.tencent.mm";


    public static String SDK_UNDER_LOLLIPOP_MR1 = "sdk_under_lollipop_mr1";  //5.1分屏表示

    public static String NOT_FIND_REFERRER = "not_find_referrer";
}
