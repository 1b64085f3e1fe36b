/*
 * Turns a consent message into a Spannable in which the localized titles of the user services
 * agreement and the privacy policy become clickable, each opening the clause screen with its own
 * URL. Both links are drawn in the app's theme text color.
 */
package com.belveren.student.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valravia.student.application.AppConfig;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

public class PolicyUtil {

    public static Spannable getPolicyStr(final Context context, String text) {
        final String servicesStr = context.getString(R.string.home_user_services_agreement_topic);
        final String policyStr = context.getString(R.string.home_user_privacy_policy_topic);
        Spannable policySpannable = new SpannableString(text);

        // Each span covers only the first occurrence of its title. The text must contain both
        // titles, since indexOf returning -1 would give setSpan an invalid range.
        policySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityJumper.intoClauseActivity(context, servicesStr, UrlContainer.USER_SERVICES_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState without calling super drops ClickableSpan's default
                // link color and underline, leaving only the theme color.
                ds.setColor(AppConfig.appThemeTextColor);
            }
        }, text.indexOf(servicesStr), text.indexOf(servicesStr) + servicesStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policySpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityJumper.intoClauseActivity(context, policyStr, UrlContainer.USER_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(AppConfig.appThemeTextColor);
            }
        }, text.indexOf(policyStr), text.indexOf(policyStr) + policyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return policySpannable;
    }
}
