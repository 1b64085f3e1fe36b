/*
 * Each factory builds an OkHttp body and wraps it, and getRequestBody hands that body to
 * BJNetRequestManager.newPostCall. The form and multipart builders filter nulls the same way, and
 * the file part always goes last.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Request bodies: form-encoded, multipart with one file, or JSON. Entries with a null key or value
 * are left out.
 */
public class BJRequestBody {
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final RequestBody requestBody;

    private BJRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file, MediaType contentType) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // The part is named fileKey and carries the file's own name; OkHttp reads the file only
        // when the request is sent, so a missing file fails at that point.
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(contentType, file));
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithJson(String json) {
        // The charset in MEDIA_TYPE_JSON makes OkHttp encode the string as UTF-8.
        return new BJRequestBody(RequestBody.create(MEDIA_TYPE_JSON, json));
    }
}
