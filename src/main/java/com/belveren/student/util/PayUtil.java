/*
 * Starts payment for an order in two steps: it asks OrderApi for a purchase ID, then opens
 * PayOrderSdkActivity with it, passing extra fields for course types 15 and 17. The caller's
 * listener hears of success only after the activity has been started, and hears of failures
 * exactly as OrderApi reports them. changeFen2Yuan separately turns an integer amount in fen into
 * a decimal string in yuan.
 */
package com.belveren.student.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.OrderApi;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;

/**
 * 支付工具
 */
public class PayUtil {

    /**
     * matches() checks the whole string: an optional minus sign followed by one or more digits, so
     * -250 passes, while 2.5 or an empty string does not.
     */
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    /**
     * 支付
     *
     * @param context
     * @param orderNumber 订单号
     * @param courseType 付款类型
     */
    public static void toPay(final Context context, final String orderNumber, final String courseType, final HttpListener listener) {
        OrderApi.fetchPurchaseId(context, orderNumber, courseType, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                JSONObject jsonObject = JsonParse.parseObject(httpResponse.result);
                String purchase_id = jsonObject.getString("purchaseId");
                // courseType must be a decimal integer string; it is parsed only after the
                // purchase ID arrives.
                int courseTypeInt = Integer.parseInt(courseType);
                //好课
                if (courseTypeInt == 15 || courseTypeInt == 17) {
                    String reOrderScheme = jsonObject.getString("reOrderScheme");
                    String userKey = jsonObject.getString("userKey");
                    PayOrderSdkActivity.startGoodCourse(context, userKey, purchase_id, orderNumber, reOrderScheme);
                } else{
                    PayOrderSdkActivity.start(context, purchase_id);
                }
                if (listener != null) {
                    try {
                        // If the caller's own onSucceed throws, the exception becomes an onFailure
                        // with code -1002 and is reported to Bugly, so one request can reach the
                        // listener through both callbacks.
                        listener.onSucceed(httpResponse, requestParams);
                    } catch (Exception e) {
                        listener.onFailure(-1002, ErrMsgUtil.getErrMsg(context,
                                -1002), requestParams);
                        CrashReport.postCatchedException(e);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams requestParams) {
                if (listener != null) {
                    listener.onFailure(code, message, requestParams);
                }
            }
        });
    }

    /**
     * 分转元
     *
     * @param currencyFen 分的金额
     * @return
     */
    public static String changeFen2Yuan(String currencyFen) {
        // A mismatch is only reported to Bugly; execution continues to the parse below without
        // returning.
        if (!currencyFen.matches(CURRENCY_FEN_REGEX)) {
            try {
                throw new Exception("金额格式有误");
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(Long.valueOf(currencyFen));
        BigDecimal bigDecimalBase = new BigDecimal(100);
        // Dividing by 100 always terminates, so divide needs no rounding mode: 12345 gives 123.45,
        // 50 gives 0.5 and 100 gives 1.
        BigDecimal yuan = bigDecimal.divide(bigDecimalBase);
        return yuan.toString();
    }

}
