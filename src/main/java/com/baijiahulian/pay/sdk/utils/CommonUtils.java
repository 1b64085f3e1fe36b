/*
 * Static checks for form input: serial or repeated digits, Chinese names, 18-character resident
 * IDs with their check code, mobile numbers, card expiry month and CVV. A helper also opens the
 * dialer. Every check returns false for null input.
 */
package com.baijiahulian.pay.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 电话及银行卡、身份信息的校验
 */
public class CommonUtils {

    /**
     * Weight of each of the first 17 ID digits in position order, used only by checkUserID.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * Opens the dialer with the number; nothing is called without the user.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-Activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when every digit is one more (or every digit one less) than the one before, e.g. 12345678901234.
     */
    public static boolean checkSerialNum(String num) {
        if (TextUtils.isEmpty(num) || num.length() < 2) return false;
        // The first pair fixes the direction, and a wrap between 9 and 0 also counts. For example,
        // 7890 passes with steps 1, 1, -9, and 3210987 passes with -1, -1, -1, 9. Char codes are
        // compared, so letters such as abc pass too.
        int step = num.charAt(1) - num.charAt(0);
        if (step != 1 && step != -1) return false;
        for (int i = 1; i < num.length(); i++) {
            int d = num.charAt(i) - num.charAt(i - 1);
            if (d != step && d != step * -9) return false;
        }
        return true;
    }

    /**
     * True when all characters are the same.
     */
    public static boolean checkSameChars(String str) {
        if (TextUtils.isEmpty(str)) return false;
        for (int i = 1; i < str.length(); i++) {
            // A single character counts as all the same.
            if (str.charAt(i) != str.charAt(0)) return false;
        }
        return true;
    }

    /**
     * A Chinese name of 2 to 15 characters (a middle dot allowed).
     */
    public static boolean checkUserName(String name) {
        // The middle dot can't be first or last, so 李·明 passes and ·李明 fails.
        return name != null && Pattern.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]$", name);
    }

    /**
     * An 18-character resident ID whose last character matches the check code of the first 17 digits.
     */
    public static boolean checkUserID(String id) {
        // Fifteen-character IDs fail here. A lowercase x is accepted and upper-cased below.
        if (id == null || !Pattern.matches("^\\d{17}[\\dXx]$", id)) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder picks the expected last character: remainder 0 needs 1, and remainder 2
        // needs X.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone) {
        // The second digit must be 3 to 9, so a number starting 12 fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * Card validity as MMYY, month 01 to 12.
     */
    public static boolean checkCreditPeriod(String period) {
        if (period == null || !Pattern.matches("^\\d{4}$", period)) return false;
        // Only the month is checked, so 1399 fails while 0199 passes with any year.
        int month = Integer.parseInt(period.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    /**
     * The 3 digits on the back of a credit card.
     */
    public static boolean checkCreditCVV(String cvv) {
        return cvv != null && Pattern.matches("^\\d{3}$", cvv);
    }
}
