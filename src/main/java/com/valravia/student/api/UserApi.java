/*
 * Wraps the app's user and account endpoints as static helpers: each one fills a RequestParams
 * with an HTTP method, a URL from UrlContainer and form fields, then hands it to the ServiceApi
 * singleton with a listener. Password login, SMS-code login and registration all share
 * logonListener. On success it saves the token and phone number, updates AppContext and broadcasts
 * ACTION_LOGON. Every other call passes the response straight to the caller's listener. Some
 * helpers return the BJNetCall from doHttpRequest so the caller can keep a handle on the request.
 */
package com.valravia.student.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.model.UserAccount;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;

public class UserApi {

    /**
     * 用户登录
     */
    public static void loginAuth(String phone, final String pwd, String countryCode, String Smscode) {
        // Only mobile and password are put into the request; the outcome reaches callers through
        // the shared logonListener and its ACTION_LOGON broadcast rather than through a return
        // value.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.AUTH_LOGIN_URL);
        params.put("mobile", phone);
        params.put("password", pwd);
        ServiceApi.getInstance().doHttpRequest(params, logonListener);

    }

    /**
     * 用户退出登录
     */
    public static void logout() {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.AUTH_LOGOUT_URL);
        // The listener's callbacks have no body, so nothing happens locally when the request
        // succeeds or fails.
        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams requestParams) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, RequestParams requestParams) {

            }
        });
    }


    /**
     * This field is initialised when the class is loaded, before any static method runs, so the
     * login methods above can pass it even though it is declared below them.
     */
    private static HttpListener logonListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse response, RequestParams requestParams) {
            // Expects the result object to hold a string auth_token and a nested user object,
            // which is mapped onto UserAccount.
            final String auth_token = response.getResultJSONObject().getString("auth_token");
            final UserAccount item = response.parse(response.getResultJSONObject().getJSONObject("user"),
                    UserAccount.class);
            //记录用户名
            AppContext.getInstance().commonSetting.setLastLogonPhone(item.mobileNumber);
            // The phone number and token are written to commonSetting before AppContext.onLogon
            // and the broadcast run, so both are already stored when those later steps execute.
            AppContext.getInstance().commonSetting.setAuthToken(auth_token);

            AppContext.getInstance().onLogon(auth_token, item);
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            bundle.putString("auth_token", auth_token);
            // The success broadcast sends 1048580 and a bundle holding the user under key item and
            // the token under key auth_token.
            AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048580, bundle);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, RequestParams requestParams) {
            // The server's error message is shown as a toast, then ACTION_LOGON is broadcast with
            // 1048581 and no bundle. Receivers therefore hear one action on both paths and tell
            // them apart by the code.
            ToastUtils.showShortToast(AppContext.getInstance(), errorMsg);
            AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048581);
        }
    };

    public static BJNetCall studentRegister(String mobile, String password, String code, String isPasswordGenerated) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.STUDENT_REGISTER_URL);
        params.put("mobile", mobile);
        // The password is left out when it is null or empty. For example, an empty password with
        // isPasswordGenerated "1" sends only mobile, captcha and auto_gen_pwd.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("captcha", code);
        params.put("auto_gen_pwd", isPasswordGenerated);
        // Registration shares the login listener, so a successful sign-up stores the token and
        // broadcasts ACTION_LOGON the same way a login does.
        return ServiceApi.getInstance().doHttpRequest(params, logonListener);
    }

    public static BJNetCall virifyRegisterCaptcha(String mobile, String code, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.REGISTER_SMS_CODE_VERIFY);
        params.put("mobile", mobile);
        params.put("captcha", code);
        // Only checks the code; the result goes to the caller's listener and no session state is
        // touched.
        return ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 短信验证码登录
     */
    public static void loginBySMS(String phone, String smsCode) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.LOGIN_BY_SMS_URL);
        params.put("mobile", phone);
        params.put("verify_code", smsCode);
        // The server field for the code here is verify_code, not captcha as in the registration
        // calls.
        ServiceApi.getInstance().doHttpRequest(params, logonListener);
    }

    /**
     * 忘记密码
     */
    public static void forgetPassword(String mobile, String password, String smsCode, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.FORGET_PASSWORD);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verify_code", smsCode);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(String key, String value, final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.UPDATE_USER_INFO);
        // The caller picks both the form field name and its value, so each call updates exactly
        // one field.
        params.put(key, value);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 更新考试信息
     */
    public static void updateExamInfo(String key, String value, final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.UPDATE_EXAM_INFO);
        // Works like updateUserInfo but posts to the exam-info endpoint.
        params.put(key, value);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 更新用户的no_disturb值
     */
    public static void updateNoDisturb(int value, final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.UPDATE_NO_DISTURB);
        // The int is sent as its decimal string, so 1 becomes "1".
        params.put("value", String.valueOf(value));
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 验证重置密码验证码
     */
    public static void virifyForgetPassCaptcha(String phone, String code, final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.VIRIFY_CAPTCHA_FORGET_PASS);
        params.put("mobile", phone);
        params.put("captcha", code);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 学科列表
     */
    public static void fetchSubjectList(final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.SUBJECT_LIST);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 获取设置
     */
    public static void fetchSetting(final HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_SETTING);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 发送短信验证码
     */
    public static BJNetCall sendSmsCode(String phone, String type, String voice, String captcha, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // type must not be null because equals is called on it. It selects the URL from register,
        // forget_password and login_by_sms, and it is also sent to the server as a field.
        if (type.equals("register")) {
            params.setUrl(UrlContainer.REGISTER_SMS_CODE);
        } else if (type.equals("forget_password")) {
            params.setUrl(UrlContainer.PASSWORD_SMS_CODE);
        } else if (type.equals("login_by_sms")) {
            params.setUrl(UrlContainer.LOGIN_BY_SMS_SEND_CODE);
        }
        params.put("mobile", phone);
        params.put("type", type);
        // voice is sent only when it is exactly "1". A value of "0" or empty leaves the field out.
        if (!TextUtils.isEmpty(voice) && voice.equals("1")) {
            params.put("voice", voice);
        }
        // The captcha is attached only when it is non-empty.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        return ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 第三方登陆
     */
    public static void socialliteLogin(String socialiteType, String accept, String openId, String token, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.SOCIALLITE_LOGIN);
        // The third-party access token and open id go in unchanged, and accept is passed through
        // as given.
        params.put("access_token", token);
        params.put("socialite_type", socialiteType);
        params.put("accept", accept);
        params.put("open_id", openId);

        ServiceApi.getInstance().doHttpRequest(params, httpListener);

    }

    /**
     * 第三方绑定 发送验证码
     */
    public static BJNetCall sendThirdBindCaptcha(String phone, String type, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.SOCIALLITE_SEND_CAPTCHA);
        params.put("mobile", phone);
        params.put("socialite_type", type);
        // The socialite type sent here should match the one later passed to thirdBind for the same
        // phone.
        return ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 第三方绑定
     */
    public static void thirdBind(String phone, String openId, String code, String token, String type, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.SOCIALLITE_BIND);
        params.put("mobile", phone);
        params.put("socialite_type", type);
        params.put("open_id", openId);
        params.put("captcha", code);
        // Carries the third-party identity together with the phone and the SMS captcha received
        // from sendThirdBindCaptcha.
        params.put("access_token", token);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 发送重置密码验证码
     */
    public static void sendForgetPassCaptcha(String phone, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.SEND_CAPTCHA_FORGET_PASS);
        params.put("mobile", phone);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 重置密码
     */
    public static void modifyPassword(String phone, String password, String code, HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.PASSWORD_RESET);
        params.put("mobile", phone);
        params.put("password", password);
        // Unlike forgetPassword, this endpoint takes the code under the field captcha.
        params.put("captcha", code);
        ServiceApi.getInstance().doHttpRequest(params, httpListener);
    }

    /**
     * 获取用户个人资料
     */
    public static BJNetCall requestProfile(String uid, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_PROFILE_URL);
        // The request carries no parameters, so the server decides which profile is returned.
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

}
