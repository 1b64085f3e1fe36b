/*
 * Two static POST helpers upload a local file to the UPLOAD_IMAGE URL. uploadImage puts the file
 * under the key file and calls doHttpRequest with an HttpFileListener. uploadFile puts it under
 * attachment with the image media type, adds watermark, and hands both the request and the file to
 * uploadImageCall.
 */
package com.valravia.student.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpFileListener;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;

import java.io.File;

public class UploadApi {

    /**
     * 上传图片
     * @param file
     * @param listener
     */
    public static void uploadImage(File file, HttpFileListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.UPLOAD_IMAGE);
        params.put("file", file);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 上传文件
     * @param file 上传的文件
     * @param isNeedWaterMark 是否需要水印
     * @param listener 请求监听
     */
    public static void uploadFile(File file, int isNeedWaterMark, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.UPLOAD_IMAGE);
        params.put("attachment", file, RequestParams.MEDIA_TYPE_IMAGE);
        // The watermark flag is an int sent as text, so 1 becomes "1" and 0 becomes "0".
        params.put("watermark", String.valueOf(isNeedWaterMark));

        ServiceApi.getInstance().uploadImageCall(params, file, listener);
    }
}
