/*
 * Sends asynchronous POST requests through one shared request manager and reports the outcome to
 * an HttpListener. post() sends its map as a JSON body and parses the reply into a
 * SingleResultModel. resolveRoomID() sends a form-encoded room_id and pulls the data.pure_video
 * string out of the reply. In both, a body code of 0 calls onSuccess. Any other code calls
 * onFailed with the server's code and message. An unsuccessful HTTP response or a transport
 * failure calls onFailed with the HttpException's code and message.
 */
package com.baijiahulian.live.ui.utils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.live.ui.listener.HttpListener;
import com.dralania.liveback.ui.model.SingleResultModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;

public class HttpUtil {
    private static HttpUtil httpUtil;
    private BJNetRequestManager mRequestManager = null;
    private Gson gson;

    /**
     * The client is built with logging off and certificate checking left on.
     */
    private HttpUtil() {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(client);
        gson = new GsonBuilder().create();
    }

    /**
     * The instance is created on the first call, and every later call returns the same one.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    public void post(String url, HashMap<String, String> params, final HttpListener<SingleResultModel> callback) {
        // The map becomes a flat JSON object, e.g. {"room_id":"5"} for one entry.
        String object = new Gson().toJson(params);
        BJRequestBody body = BJRequestBody.createWithJson(object);
        mRequestManager.newPostCall(url, body, null).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse d) {
                if (d.isSuccessful()) {
                    try {
                        String resultBody = d.getResponseString();
                        SingleResultModel resultModel = gson.fromJson(resultBody, SingleResultModel.class);
                        // A code of 0 in the body means success, even on an HTTP success status.
                        // The server message is passed along in both branches.
                        if (resultModel.code == 0) {
                            callback.onSuccess(resultModel, resultModel.message);
                        } else {
                            callback.onFailed(resultModel.code, resultModel.message, "");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // For a non-success status, the response is wrapped in an HttpException to get
                    // its code and message.
                    callback.onFailed(new HttpException(d).getCode(), new HttpException(d).getMessage(), "");
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // Transport-level failure; the exception's own code and message are passed on.
                callback.onFailed(e.getCode(), e.getMessage(), "");
            }
        });
    }

    public void resolveRoomID(long roomId, final HttpListener<String> callback) {
        HashMap<String,String> map = new HashMap<>();
        // The room id goes as its decimal string in the form field room_id.
        map.put("room_id", String.valueOf(roomId));
        BJRequestBody body = BJRequestBody.createWithFormEncode(map);
        mRequestManager.newPostCall(UrlConstants.getResolveRoomIdUrl(), body, null).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse d) {
                if (d.isSuccessful()) {
                    try {
                        String responseBody = d.getResponseString();
                        JsonObject jsonObject = new JsonParser().parse(responseBody).getAsJsonObject();
                        // The reply is expected to hold code and msg, and, when code is 0, a data
                        // object with a pure_video string.
                        int code = jsonObject.get("code").getAsInt();
                        String msg = jsonObject.get("msg").getAsString();
                        if (code == 0) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            String video = data.get("pure_video").getAsString();
                            callback.onSuccess(video, msg);
                        } else {
                            callback.onFailed(code, msg, "");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    callback.onFailed(new HttpException(d).getCode(), new HttpException(d).getMessage(), "");
                }
            }

            @Override
            public void onFailure(HttpException e) {
                callback.onFailed(e.getCode(), e.getMessage(), "");
            }
        });
    }
}
