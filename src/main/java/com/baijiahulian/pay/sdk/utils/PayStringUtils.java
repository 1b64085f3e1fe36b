/*
 * Static checks for ID numbers, names, phone numbers, company names, digit strings and years, plus
 * a helper that turns a Set-Cookie style string into a JSON array of CookieModel. Each method
 * stands alone and keeps no state.
 */
package com.baijiahulian.pay.sdk.utils;

import android.text.TextUtils;

import com.baijiahulian.pay.sdk.api.model.CookieModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 字符串校验帮助工具类
 */
public class PayStringUtils {

    /**
     * 验证身份证
     */
    public static boolean isValidIdNumber(String id_number) {
        if (TextUtils.isEmpty(id_number))
            return false;
        // Only the length and the absence of spaces are checked, so any 18 characters without a
        // space pass, letters included.
        if (id_number.length() != 18) {
            return false;
        }
        if (id_number.contains(" "))
            return false;
        return true;
    }

    /**
     * 验证姓名，仅考虑中文姓名的规则
     */
    public static boolean isValidName(String name) {
        if (name == null)
            return false;
        // Because of the * quantifier, an empty or all-space name trims to "" and passes.
        return Pattern.compile("^[\\u4e00-\\u9fa5]*$").matcher(name.trim()).find();
    }

    /**
     * 手机号码验证
     */
    public static boolean isValidPhoneNumber(String phone_number) {
        // The whole string must be 11 digits with one of the listed prefixes: 13912345678 passes
        // and 15412345678 fails. A null input throws.
        return Pattern.compile("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$").matcher(phone_number).matches();
    }

    /**
     * 公司名称的验证
     */
    public static boolean isValidCompanyName(String text) {
        if (text == null)
            return false;
        // find() is unanchored, so a single letter, digit or CJK character anywhere is enough, and
        // text longer than 30 is not rejected.
        return Pattern.compile("([0-9a-zA-z\\u4e00-\\u9fa5]){1,30}").matcher(text.trim()).find();
    }

    /**
     * 正整数验证
     *
     * @param text 待校验的数字
     * @return 是否校验成功
     */
    public static boolean isValidInt(String text) {
        // Accepts trimmed digit strings with no leading zero: "42" passes, while "042" and "0"
        // fail. There is no size limit, and a null input throws.
        return Pattern.compile("^[1-9][0-9]*$").matcher(text.trim()).find();
    }

    /**
     * 验证码
     *
     * @param text 验证码
     * @return 验证是否通过
     */
    public static boolean isValidateCode(String text) {
        // Any non-empty string of digits passes after trimming, leading zeros included. A null
        // input throws.
        return Pattern.compile("^[0-9][0-9]*$").matcher(text.trim()).find();
    }

    /**
     * 获取最后4位，如果src为null则返回""
     *
     * @param src 源字符串
     * @return 最后4位
     */
    public static String getLast4(String src) {
        if (TextUtils.isEmpty(src))
            return "";
        // Strings shorter than 4 give "" rather than the whole string, while "123456" gives
        // "3456".
        if (src.length() < 4)
            return "";
        return src.substring(src.length() - 4);
    }

    /**
     * 制作一个CookieModel
     *
     * @param set_cookie Set-Cookie的字符串内容
     * @param domain     该Cookie所属域名
     * @param path       域名后面相对路径
     * @return cookie json字符串
     */
    public static String getCookieJsonArray(String set_cookie, String domain, String path) {
        // All spaces are stripped first, including those inside values. A null set_cookie throws.
        set_cookie = set_cookie.replace(" ", "");
        set_cookie = set_cookie.trim();

        String[] cookies = splitString(set_cookie);
        ArrayList<CookieModel> model = new ArrayList<CookieModel>();
        for (int i = 0; i < cookies.length; i++) {
            CookieModel m = new CookieModel();
            // Each ';' piece becomes its own CookieModel with the given domain and path. For
            // example, "a=1; b=2" gives {a,1} and {b,2}.
            String[] name_value = getCookieNameAndValue(cookies[i]);
            m.path = path;
            m.domain = domain;
            m.name = name_value[0];
            m.value = name_value[1];
            model.add(m);
        }
        // HTML escaping is off, so characters such as '=' and '&' in values appear as-is in the
        // JSON.
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        String json = mGson.toJson(model);
        return json;
    }

    private static String[] getCookieNameAndValue(String cookie) {
        int index_split = cookie.indexOf("=");
        String[] name_value = new String[2];
        // No '=' or an empty name (index 0) yields two empty strings. The split is at the first
        // '=', so "k=a=b" gives k and a=b.
        if (index_split < 1) {
            name_value[0] = "";
            name_value[1] = "";
            return name_value;
        }
        name_value[0] = cookie.substring(0, index_split);
        name_value[1] = cookie.substring(index_split + 1);
        return name_value;
    }

    /**
     * 分割cookieString
     */
    private static String[] splitString(String cookie_string) {
        return cookie_string.split(";");
    }

    public static boolean isValidEntranceYear(int entranceYear) {
        // Any four-digit year passes.
        return entranceYear >= 1000 && entranceYear <= 9999;
    }
}
