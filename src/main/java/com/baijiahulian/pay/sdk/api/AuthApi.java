/*
 * Wraps the authentication calls of the pay API: login, sending an SMS code, checking that code
 * and setting a pay password. Each method gets an IHttpParams from ApiUtils, adds its own form
 * fields, and hands the matching Constants URL, the response model class and the listener to
 * ApiUtils. Only login puts its own callback in front of the caller's. That callback stores the
 * returned mobile number and pay token in Constants before the caller's listener runs. The URLs
 * are null until Constants.refreshApi has run, so it must come first.
 */
package com.baijiahulian.pay.sdk.api;

import android.content.Context;

import com.baijiahulian.pay.sdk.api.model.BooleanResultModel;
import com.baijiahulian.pay.sdk.api.model.LoginModel;
import com.baijiahulian.pay.sdk.api.model.SendVerifySmsModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.api.utils.IHttpParams;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;

/**
 * Function:鉴权相关接口
 */
public class AuthApi {

    /**
     * 登录
     *
     * @param context
     * @param requestCode
     */
    public static void login(Context context, final int requestCode, final IHttpResponse<LoginModel> listener) {
        // The login fields come from static fields of Constants, not from arguments. APP_TOKEN,
        // APP_TYPE and USER_KEY must be assigned before this call, or the defaults (empty strings
        // and 0) are sent.
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("third_token", Constants.APP_TOKEN);
        params.put("app_type", Constants.APP_TYPE);
        params.put("user_key", Constants.USER_KEY);
        ApiUtils.doNetRequest(context, Constants.API_LOGIN, params, requestCode, LoginModel.class, new IHttpResponse<LoginModel>() {
            @Override
            public void onSuccess(LoginModel data, int actionId) {
                // Constants is updated before the caller is told, so code in listener.onSuccess
                // already sees the new PAY_MOBILE and PAY_TOKEN.
                Constants.PAY_MOBILE = data.data.mobile;
                // Thirty is taken off expire_time, the result is clamped at zero and then
                // multiplied by 1000. For example, 7200 gives 7170 × 1000 = 7170000, and any value
                // of 30 or less gives 0. The cached token therefore lapses ahead of the lifetime
                // the server reported.
                Constants.savePayToken(data.data.token, Math.max(0L, data.data.expire_time - 30L)*1000L);
                // A null listener is allowed, and the token is still stored in that case.
                if(listener != null) {
                    listener.onSuccess(data, actionId);
                }
            }

            @Override
            public void onFailed(HttpResponseError data, int actionId) {
                // On failure no Constants field changes, so any earlier PAY_TOKEN stays in place.
                if(listener != null) {
                    listener.onFailed(data, actionId);
                }
            }

            @Override
            public void onProgress(int actionId, int process) {
                if(listener != null) {
                    listener.onProgress(actionId, process);
                }
            }
        });
    }

    /**
     * 发送验证短信
     *
     * @param context
     * @param requestCode
     * @param listener
     */
    public static void sendVerifySms(Context context, int requestCode, IHttpResponse<SendVerifySmsModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        SendVerifySmsModel m = new SendVerifySmsModel();
        m.code = 0;
        m.data = "1234";
        // No fields of its own are added, so only what createHttpParams puts in is sent.
        ApiUtils.doRequest(context, Constants.API_SEND_VERIFY_SMS, params, requestCode, SendVerifySmsModel.class, listener);
    }

    /**
     * 校验短信验证码
     *
     * @param context
     * @param code
     * @param requestCode
     * @param listener
     */
    public static void verifySmsCode(Context context, String code, int requestCode, IHttpResponse<BooleanResultModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("sms_code", code);
        BooleanResultModel rm = new BooleanResultModel();
        rm.code = 0;
        ApiUtils.doRequest(context, Constants.API_VERIFY_SMS, params, requestCode, BooleanResultModel.class, listener);
    }

    /**
     * 设置支付密码
     *
     * @param context
     * @param code
     * @param pwd
     * @param requestCode
     * @param listener
     */
    public static void setPayPwd(Context context, String code, String pwd, int requestCode, IHttpResponse<BooleanResultModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        // The SMS code and the new password travel in the same request, so there is no separate
        // check step in between.
        params.put("sms_code", code);
        params.put("pay_password", pwd);
        BooleanResultModel rm = new BooleanResultModel();
        rm.code = 0;
        ApiUtils.doRequest(context, Constants.API_SET_PAY_PWD, params, requestCode, BooleanResultModel.class, listener);
    }
}
