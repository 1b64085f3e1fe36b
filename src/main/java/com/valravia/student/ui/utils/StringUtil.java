/*
 * Formats prices and answer strings for display and comparison. The two priceFormat overloads
 * build styled text from a float, one by color and one by text size. The answer helpers split a
 * comma-separated answer key into single characters, join and sort a user's picks, and compare two
 * answers without regard to order. All colors, texts and the currency prefix come from resources
 * read through the application singleton.
 */
package com.valravia.student.ui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.viewsupport.TagSpan;
import com.valravia.zhikaotong.R;

import java.util.Arrays;

public class StringUtil {

    public static CharSequence priceFormat(float price) {
        CharSequence stringBuilder;
        AppContext app = AppContext.getInstance();
        // Zero and negative prices both fall to the free text in green; positive prices are shown
        // in red.
        if (price > 0) {
            // Whole values lose the decimal part: 12.0f becomes the currency prefix plus 12, while
            // 12.5f becomes the prefix plus 12.5.
            if ((int) price - price == 0) {
                stringBuilder = new SpannableString(app.getString(R.string.common_rmb) + String.valueOf((int) price));
            } else {
                stringBuilder = new SpannableString(app.getString(R.string.common_rmb) + String.valueOf(price));
            }
            ((Spannable) stringBuilder)
                    .setSpan(new ForegroundColorSpan(app.getResources().getColor(R.color.red_600)), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder = new SpannableString(app.getString(R.string.common_free));
            ((Spannable) stringBuilder)
                    .setSpan(new ForegroundColorSpan(app.getResources().getColor(R.color.green)), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    public static CharSequence priceFormat(float price, int mainSize, int smallSize) {
        CharSequence stringBuilder;
        AppContext app = AppContext.getInstance();
        if (price > 0) {
            if ((int) price - price == 0) {
                stringBuilder = new SpannableString(app.getString(R.string.common_rmb) + String.valueOf((int) price));
            } else {
                stringBuilder = new SpannableString(app.getString(R.string.common_rmb) + String.valueOf(price));
            }
            ((Spannable) stringBuilder).setSpan(new AbsoluteSizeSpan(mainSize), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Spannable) stringBuilder).setSpan(new AbsoluteSizeSpan(smallSize), 1,
                    stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder = new SpannableString(app.getString(R.string.common_free));
            ((Spannable) stringBuilder)
                    .setSpan(new ForegroundColorSpan(app.getResources().getColor(R.color.green)), 0, stringBuilder.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Spannable) stringBuilder).setSpan(new AbsoluteSizeSpan(smallSize), 0,
                    stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * Trims the text, removes one trailing literal backslash-n pair (two characters, not a
     * newline), then trims again; for example, a value of two spaces, abc, backslash-n and a space
     * becomes abc. Null or empty input gives an empty string.
     */
    public static String spaceEnterFormat(String string) {
        String result = "";
        if (TextUtils.isEmpty(string)) {
            return result;
        }

        result = string.trim();
        if (result.endsWith("\\n")) {
            result = result.substring(0, result.length() - "\\n".length());
            // Input that was only the backslash-n pair ends here as an empty string.
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            result = result.trim();
        }
        return result;
    }

    public static SpannableStringBuilder getCourseLabelSpannable(Context context, String label, String name) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The tag span covers only the label characters, so the label is drawn as a badge in front
        // of the name; an empty label gives the plain name.
        if (!TextUtils.isEmpty(label)) {
            spannableStringBuilder.append(label);
            spannableStringBuilder.append(name);
            float topDistance = 5f;
            TagSpan tagSpan = new TagSpan(context, R.drawable.rect_angle_blue700, R.color.green_500, 10, 3.0f, 0, topDistance);
            spannableStringBuilder.setSpan(tagSpan, 0, label.length(), 0);
        } else {
            spannableStringBuilder.append(name);
        }
        return spannableStringBuilder;
    }

    /**
     * Removes commas and returns each remaining character as its own string, so A,C,D gives A, C
     * and D. Null or empty input gives an empty array.
     */
    public static String[] getFormerlyAnsweredList(String rightAnswerString) {
        if (TextUtils.isEmpty(rightAnswerString)) {
            return new String[0];
        }
        rightAnswerString = rightAnswerString.replaceAll(",", "");
        char[] charArray = rightAnswerString.toCharArray();
        String[] rightAnswer = new String[charArray.length];

        for (int i = 0; i < rightAnswer.length; i++) {
            rightAnswer[i] = String.valueOf(charArray[i]);
        }
        return rightAnswer;
    }

    /**
     * 排序后的转化字符
     *
     * @param answerList
     * @return
     */
    public static String getUserAnsweredString(String[] answerList) {
        // Joins the picks and sorts their characters, so C and A give AC; a null or empty array
        // gives an empty string.
        StringBuilder answerBuilder = new StringBuilder();
        if (answerList != null && answerList.length > 0) {
            for (String key : answerList) {
                answerBuilder.append(key);
            }
        }
        String userAnswerString = answerBuilder.toString();
        return sortString(userAnswerString);
    }

    public static String sortString(String str) {
        // Sorting is by char code, so uppercase letters come before lowercase ones.
        char[] charArray = str.toCharArray();

        // 排序
        Arrays.sort(charArray);

        String newstr = new String(charArray);
        return newstr;
    }

    /**
     * Answers match when their lengths are equal and every character of rightAnswer appears
     * somewhere in userAnswer, in any order, so AC and CA match. Repeated characters are not
     * counted, so AAB and ABB also match. Either value being null gives false.
     */
    public static boolean isStringEquals(String userAnswer, String rightAnswer) {
        if (userAnswer == null || rightAnswer == null) {
            return false;
        }
        if (userAnswer.length() != rightAnswer.length()) {
            return false;
        }
        for (int i = 0; i < rightAnswer.length(); i++) {
            String next = rightAnswer.substring(i, i + 1);
            boolean contains = userAnswer.contains(next);
            if (!contains) {
                return false;
            }
        }
        return true;
    }

}
