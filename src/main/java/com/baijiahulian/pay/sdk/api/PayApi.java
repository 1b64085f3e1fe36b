package com.baijiahulian.pay.sdk.api;

import android.content.Context;

import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.model.CancelSfFenqiPurchase;
import com.baijiahulian.pay.sdk.api.model.CashierDeskModel;
import com.baijiahulian.pay.sdk.api.model.CreateVipModel;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.EmptyModel;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiApplyUserInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiCheckStageModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiRequestCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSchoolModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSendCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSupplyNetModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiVerifyCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.IHttpParams;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;

import java.util.Map;

/**
 * Function:订单、支付、分期相关接口
 */
public class PayApi {

    /**
     * 订单信息及可用的支付方式
     */
    public static void getOrderInfo(Context context, long purchaseId, int requestCode, IHttpResponse<OrderInfoModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        ApiUtils.doRequest(context, Constants.API_ORDER_INFO, params, requestCode, OrderInfoModel.class, listener);
    }

    /**
     * 第三方支付（含余额支付，pwd 为支付密码）
     */
    public static void payForThird(Context context, long purchaseId, float price, String payType, String pwd,
                                   int requestCode, IHttpResponse<ThirdPayModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("money", price);
        params.put("pay_type", payType);
        if (pwd != null) params.put("pay_password", pwd);
        ApiUtils.doRequest(context, Constants.API_THIRD_PAY, params, requestCode, ThirdPayModel.class, listener);
    }

    /**
     * 第三方分期支付
     */
    public static void payThirdStaging(Context context, long purchaseId, float price, int periods, String payType, String pwd,
                                       int requestCode, IHttpResponse<ThirdPayModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("money", price);
        params.put("periods", periods);
        params.put("pay_type", payType);
        if (pwd != null) params.put("pay_password", pwd);
        ApiUtils.doRequest(context, Constants.API_THIRD_PAY, params, requestCode, ThirdPayModel.class, listener);
    }

    /**
     * 分期订单信息，type 1 花呗，2 人脉分期
     */
    public static void getFenqiOrderInfo(Context context, long purchaseId, int type, IHttpResponse<FqOrderInfoModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("type", type);
        ApiUtils.doRequest(context, Constants.API_FQ_THIRD_PAY, params, -1, FqOrderInfoModel.class, listener);
    }

    /**
     * 首付分期的分期列表
     */
    public static void getSfFenqiOrderInfo(Context context, String purchaseMoney, String periods, String downpayment,
                                           String purchaseId, IHttpResponse<SfFqOrderInfoModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_money", purchaseMoney);
        params.put("periods", periods);
        params.put("downpayment", downpayment);
        params.put("purchase_id", purchaseId);
        ApiUtils.doRequest(context, Constants.API_SF_FQ_THIRD_PAY, params, -1, SfFqOrderInfoModel.class, listener);
    }

    public static void CreateDownpaymentFenqiPurchase(Context context, String purchaseId, String periods, String downpayment,
                                                      IHttpResponse<DownpaymentFenqiModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("periods", periods);
        params.put("downpayment", downpayment);
        ApiUtils.doRequest(context, Constants.API_SF_FQ_CRAETE_DOWNPAYMENT_FENQI_PURCHASE, params, -1, DownpaymentFenqiModel.class, listener);
    }

    public static void GetDownpaymentFenqiPurchaseDetail(Context context, String purchaseId, IHttpResponse<DownpaymentFenqiModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        ApiUtils.doRequest(context, Constants.API_SF_FQ_GET_DOWNPAYMENT_FENQI_PURCHASE, params, -1, DownpaymentFenqiModel.class, listener);
    }

    public static void CancelDownpaymentFenqiPurchase(Context context, String purchaseId, IHttpResponse<CancelSfFenqiPurchase> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        ApiUtils.doRequest(context, Constants.API_SF_FQ_CANCEL_DOWNPAYMENT_FENQI_PURCHASE, params, -1, CancelSfFenqiPurchase.class, listener);
    }

    /**
     * 创建vip订单
     */
    public static void createVip(Context context, long userId, int userRole, String productName, int periods, float amount,
                                 String productDesc, IHttpResponse<CreateVipModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("user_id", userId);
        params.put("user_role", userRole);
        params.put("product_name", productName);
        params.put("periods", periods);
        params.put("amount", amount);
        params.put("product_desc", productDesc);
        ApiUtils.doRequest(context, Constants.API_CREATE_VIP, params, -1, CreateVipModel.class, listener);
    }

    /**
     * 收银台：订单及支付渠道
     */
    public static void resolveCashierMessage(Context context, String orderNumber, String payType, IHttpResponse<CashierDeskModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("order_number", orderNumber);
        params.put("pay_type", payType);
        ApiUtils.doRequest(context, Constants.API_NEW_CASHIER_DESK_COURSE_MESSAGE, params, -1, CashierDeskModel.class, listener);
    }

    /**
     * 通用接口，url 为完整地址
     */
    public static <Result extends BaseResultModel> void commonApi(Context context, String url, Map<String, String> map,
                                                                  Class<Result> clazz, IHttpResponse<Result> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        ApiUtils.doRequest(context, url, params, -1, clazz, listener);
    }

    public static void renmaiGetUserCert(Context context, IHttpResponse<RenmaiUseCertModel> listener) {
        ApiUtils.doRequest(context, Constants.API_RENMAI_GET_USER_CERT, ApiUtils.createHttpParams(), -1, RenmaiUseCertModel.class, listener);
    }

    public static void renmaiGetUerBankCard(Context context, String purchaseId, IHttpResponse<RenmaiUserBindedBankModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        ApiUtils.doRequest(context, Constants.API_RENMAI_GET_USRE_BANK_CARD, params, -1, RenmaiUserBindedBankModel.class, listener);
    }

    public static void getRenmaiCardList(Context context, IHttpResponse<RenmaiBankListModel> listener) {
        ApiUtils.doRequest(context, Constants.API_GET_RENMAI_BANK_LIST, ApiUtils.createHttpParams(), -1, RenmaiBankListModel.class, listener);
    }

    /**
     * 绑卡验证码，bankUUID 为已绑卡的 uuid（新卡为空）
     */
    public static void bindCardRequestCaptcha(Context context, String userName, String idNumber, String mobile, String bankNo,
                                              String bankNumber, String purchaseId, String bankUUID,
                                              IHttpResponse<RenmaiRequestCaptchaModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("name", userName);
        params.put("id_number", idNumber);
        params.put("mobile", mobile);
        params.put("bank_no", bankNo);
        params.put("bank_number", bankNumber);
        params.put("purchase_id", purchaseId);
        params.put("uuid", bankUUID);
        ApiUtils.doRequest(context, Constants.API_GET_BIND_CARD_CAPTCHA, params, -1, RenmaiRequestCaptchaModel.class, listener);
    }

    public static void renmaiBindNewCard(Context context, String purchaseId, String token, String captcha,
                                         IHttpResponse<RenmaiVerifyCaptchaModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("token", token);
        params.put("sms_code", captcha);
        ApiUtils.doRequest(context, Constants.API_RENMAI_BIND_CARD, params, -1, RenmaiVerifyCaptchaModel.class, listener);
    }

    public static void renmaiCheckStage(Context context, String purchaseId, int period, float lat, float lng, String macId,
                                        IHttpResponse<RenmaiCheckStageModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("periods", period);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("mac_id", macId);
        ApiUtils.doRequest(context, Constants.API_RENMAI_CHECK_STAGE, params, -1, RenmaiCheckStageModel.class, listener);
    }

    public static void renmaiApplyUserInfo(Context context, String purchaseId, String mobile, String userName, int userType,
                                           String idNumber, int degree, String company, String income, String school,
                                           String eduStartYear, String verifyCode, IHttpResponse<RenmaiApplyUserInfoModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("mobile", mobile);
        params.put("name", userName);
        params.put("user_type", userType);
        params.put("id_number", idNumber);
        params.put("degree", degree);
        params.put("company", company);
        params.put("income", income);
        params.put("school", school);
        params.put("edu_start_year", eduStartYear);
        params.put("code", verifyCode);
        ApiUtils.doRequest(context, Constants.API_RENMAI_APPLY_USER_INFO, params, -1, RenmaiApplyUserInfoModel.class, listener);
    }

    public static void renmaiGetRegisterCode(Context context, String purchaseId, String mobile, IHttpResponse<RenmaiSendCaptchaModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("mobile", mobile);
        ApiUtils.doRequest(context, Constants.API_RENMAI_GET_VERIFY_CODE, params, -1, RenmaiSendCaptchaModel.class, listener);
    }

    public static void renmaiGetSchoolList(Context context, String name, IHttpResponse<RenmaiSchoolModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("name", name);
        ApiUtils.doRequest(context, Constants.API_RENMAI_GET_SCHOOL, params, -1, RenmaiSchoolModel.class, listener);
    }

    /**
     * 补充资料（运营商、淘宝）的状态
     */
    public static void getRenmaiGrabUrl(Context context, long purchaseId, int period, IHttpResponse<RenmaiSupplyNetModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("periods", period);
        ApiUtils.doRequest(context, Constants.API_GET_RENMAI_GRAB_URL, params, -1, RenmaiSupplyNetModel.class, listener);
    }

    /**
     * 登录淘宝后的 cookie（PayStringUtils.getCookieJsonArray 的 json）
     */
    public static void renmaiSetTaobaoCookie(Context context, String purchaseId, String cookies, IHttpResponse<EmptyModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("cookies", cookies);
        ApiUtils.doRequest(context, Constants.API_RENMAI_SET_TAOBAO_COOKIE, params, -1, EmptyModel.class, listener);
    }

    /**
     * 标记一项补充资料（type: yunying / taobao）已完成
     */
    public static void renmaiSetAdditionalStatus(Context context, String purchaseId, String type, IHttpResponse<EmptyModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("purchase_id", purchaseId);
        params.put("type", type);
        ApiUtils.doRequest(context, Constants.API_RENMAI_SET_ADDITIONAL_STATUS, params, -1, EmptyModel.class, listener);
    }
}
