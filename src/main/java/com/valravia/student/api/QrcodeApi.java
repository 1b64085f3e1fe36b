/*
 * Static GET helpers handle scanned codes: one sends the scanned text for parsing, and two fetch a
 * scanned video or question by id. Each builds a fresh RequestParams and passes it with the
 * listener to the ServiceApi singleton.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

/*二维码api*/
public class QrcodeApi {

    /**
     * 对各种二维码地址解析
     * @param url
     * @param lis
     */
    public static void getParse(String url, HttpListener lis) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_PARSE);
        // The scanned URL is sent under the key content, not url.
        params.put("content", url);
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }

    /**
     * 获得扫码录播课信息(已购)
     * @param id
     * @param isNew
     * @param lis
     */
    public static void getScanVideo(String id, String isNew, HttpListener lis) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_SCAN_VIDEO);
        params.put("id", id);
        // isNew is a String sent verbatim as is_new, so the caller decides its textual form.
        params.put("is_new", isNew);
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }

    /**
     * 获得扫码题信息(已购)
     * @param sectionId
     * @param lis
     */
    public static void getScanQuestion(String sectionId, HttpListener lis) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_SCAN_QUESTION);
        // The section id goes out under the key id, the same key getScanVideo uses, so the two
        // requests differ in URL rather than in key.
        params.put("id", sectionId);
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }
}
