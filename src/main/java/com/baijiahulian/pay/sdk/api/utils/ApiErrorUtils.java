/*
 * Shows an API error as a toast. It uses the error's reason when one is set and a fallback message
 * otherwise. The two-argument form uses the pay SDK's generic server error string as that
 * fallback, and does nothing when the context is null.
 */
package com.baijiahulian.pay.sdk.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

public class ApiErrorUtils {

    public static void showSimpleApiErrorMsg(Context activity, HttpResponseError error) {
        if (activity != null) {
            showSimpleApiErrorMsg(activity, error, activity.getString(R.string.pay_sdk_server_api_error));
        }
    }

    public static void showSimpleApiErrorMsg(Context activity, HttpResponseError error, String errorMsg) {
        String reason = error.getReason();
        if (TextUtils.isEmpty(reason)) {
            reason = errorMsg;
        }

        if (activity != null) {
            ToastUtils.showMessage(activity, reason);
        }
    }
}
