/*
 * Builds Intents that open the article-detail and web-view screens, passing a URL plus optional
 * display extras.
 */
package com.valravia.student.common;

import android.content.Context;
import android.content.Intent;

import com.valravia.student.ui.activities.news.ArticleDetailActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.common.lib.utils.StringUtil;

/**
 * Intent Helper
 */
public class ActivityHelper {

    public static Intent getArticleDetailIntent(Context context, String url,
                                                String title, String referer, String number) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The url extra is always set, even when null or empty. Title, referer and number are
        // added only when StringUtil.isEmpty reports them non-empty, so the receiving screen sees
        // no key at all for an empty value.
        intent.putExtra("url", url);

        if (!StringUtil.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        if (!StringUtil.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }

        if (!StringUtil.isEmpty(number)) {
            intent.putExtra("number", number);
        }
        return intent;
    }

    /**
     * Follows the same extras rule as the article intent, without the number extra.
     */
    public static Intent getWebViewIntent(Context context, String url, String title, String referer) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!StringUtil.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!StringUtil.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }

        return intent;
    }

}
