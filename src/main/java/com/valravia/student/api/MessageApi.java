/*
 * One static GET helper fetches messages relative to a given message id, passing last_msg_id with
 * the listener to the ServiceApi singleton.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

/**
 * 消息
 */
public class MessageApi {

    /**
     * 获取未读消息列表(包括已读消息)
     * @param last_msg_id
     * @param lis
     */
    public static void getUnreadMsg(String last_msg_id, HttpListener lis) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.GET_UNREAD_MESSAGE);
        // last_msg_id is put exactly as received; no default is supplied when it is null or empty.
        params.put("last_msg_id", last_msg_id);
        ServiceApi.getInstance().doHttpRequest(params, lis);
    }

}
