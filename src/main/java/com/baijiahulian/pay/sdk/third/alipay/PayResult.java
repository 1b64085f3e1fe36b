/*
 * Splits Alipay's raw answer at semicolons and keeps the text inside the braces of the
 * resultStatus, result and memo pieces. A piece that is absent leaves its field null, and a null
 * or empty answer leaves all three null.
 */
package com.baijiahulian.pay.sdk.third.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer string: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result: "resultStatus={9000}" also starts with
            // "result" and would otherwise be stored as result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // lastIndexOf keeps inner braces, so memo={a}b} gives a}b and result={} gives an empty
        // string. A piece without key={ gives an empty string.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) return "";
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
