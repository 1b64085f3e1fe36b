/*
 * Two static GET helpers: one loads news categories with no parameters, and the other asks whether
 * an article is favourited. Both pass their request and the listener to the ServiceApi singleton.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

public class NewsApi {
    public static void fetchPubMedNewsCategory(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_PUBMED_NEWS_CATEGORY);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static void articleIsFavorite(long articleNumber, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_PUBMED_NEWS_IS_FAVORITE);
        // The long article number is sent as decimal text, e.g. 5021 gives article_number=5021,
        // the key FavouriteApi also uses.
        params.put("article_number" ,String.valueOf(articleNumber));
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
