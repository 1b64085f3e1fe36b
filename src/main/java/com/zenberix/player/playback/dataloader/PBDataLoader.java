/*
 * Fetches playback room info, expression (emoji) info and signal files over HTTP and reports each
 * outcome to a PBDataLoadCallback. Each request method builds a form-encoded POST or a download
 * and sends it asynchronously through one shared request manager. The result then goes to the
 * private onResponse or onFailure helper, which passes it through DispatchAsync and skips a null
 * callback. The int argument i picks one of three endpoint variants from a host array, so it must
 * be 0, 1 or 2. The request token and user agent are instance state read when a request is built,
 * so set them before calling.
 */
package com.zenberix.player.playback.dataloader;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.google.gson.Gson;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.player.playback.LivePlaybackSDK;
import com.zenberix.player.playback.bean.Data;
import com.zenberix.player.playback.bean.ExpressionBean;
import com.zenberix.player.playback.bean.PBRoomData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PBDataLoader {

    private final String TAG = PBDataLoader.class.getSimpleName();
    /**
     * Endpoint variants for the token-based loadRoomInfo; index 0, 1 and 2 hold the test, beta2
     * and plain api hosts, and any other index throws ArrayIndexOutOfBoundsException.
     */
    private final String[] host = new String[] {
            "https://test-api.liveplay.example/web/playback/getPlayInfo",
            "https://beta2-api.liveplay.example/web/playback/getPlayInfo",
            "https://api.liveplay.example/web/playback/getPlayInfo"
    };
    /**
     * Same three variants for the signed loadRoomInfo overload, which posts sign, timestamp and
     * partner fields instead of a token.
     */
    private final String[] hostV1 = new String[] {
            "https://test-api.liveplay.example/web/playback/getPlaybackInfo",
            "https://beta2-api.liveplay.example/web/playback/getPlaybackInfo",
            "https://api.liveplay.example/web/playback/getPlaybackInfo"
    };

    private final String[] baijiayunHost = new String[] {
            "https://test-api.cloudclass.example/appapi/playback/getPlayInfo",
            "https://beta2-api.cloudclass.example/appapi/playback/getPlayInfo",
            "https://api.cloudclass.example/appapi/playback/getPlayInfo"
    };

    /**
     * Expression endpoints chosen by getEmojiInfo when its deploy source check passes; emojiHost
     * is used otherwise, with the same index rule.
     */
    private final String[] baijiayunEmojiHost = new String[] {
            "https://test-api.cloudclass.example/appapi/playback/getExpressionInfo",
            "https://beta2-api.cloudclass.example/appapi/playback/getExpressionInfo",
            "https://api.cloudclass.example/appapi/playback/getExpressionInfo"
    };

    private final String[] emojiHost = new String[] {
            "https://test-api.liveplay.example/appapi/playback/getExpressionInfo",
            "https://beta2-api.liveplay.example/appapi/playback/getExpressionInfo",
            "https://api.liveplay.example/appapi/playback/getExpressionInfo"
    };

    /**
     * Sent as the token form field by the token-based loadRoomInfo; the no-argument constructor
     * leaves it empty until setRequestToken replaces it.
     */
    private String mRequestToken;
    private BJNetRequestManager mRequestManager;

    private String uaString;//user agent string

    public String getUaString() {
        return uaString;
    }

    public void setUaString(String uaString) {
        this.uaString = uaString;
    }

    private String loggerId;

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    public String getLoggerId() {
        return loggerId;
    }

    public PBDataLoader() {
        this("");
    }

    /**
     * Builds one network client with logging off and certificate checking left on, wrapped in the
     * request manager that every request method here shares.
     */
    public PBDataLoader(String token) {
        this.mRequestToken = token;
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(client);
    }

    public void setRequestToken(String token) {
        mRequestToken = token;
    }

    /**
     * Progress reports are ignored; the finished file goes to onSuccess, and an HTTP failure
     * becomes an LPError with the exception's code and message.
     */
    public void downloadSignalFile(String url, File saveToFile, final PBDataLoadCallback<File> callback) {
        mRequestManager.newDownloadCall(url, saveToFile, null).executeAsync(this, new BJDownloadCallback() {
            @Override
            public void onProgress(long bytesRead, long contentLength) {

            }

            @Override
            public void onDownloadFinish(BJResponse response, File file) {
                PBDataLoader.this.onResponse(file, callback);
            }

            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }
        });
    }

    /**
     * Posts class_id to the expression endpoint picked by deploy source and index i, then binds
     * the body to an ExpressionBean with Gson.
     */
    public void getEmojiInfo(final int i, String classId, final PBDataLoadCallback<ExpressionBean> callback) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("class_id", classId);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(requestMap);
        Map<String, String> headMap = new HashMap<>();
        // A null user agent is sent as an empty header value rather than leaving the header out;
        // both loadRoomInfo overloads follow the same rule.
        headMap.put("User-Agent", getUaString() == null ? "" : getUaString());
        mRequestManager.newPostCall(LivePlaybackSDK.getLpDeploySource() == LPConstants.LPDeploySource.BAIJIAYUN ? baijiayunEmojiHost[i] : emojiHost[i], requestBody, headMap).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }

            @Override
            public void onResponse(BJResponse response) {
                // Only a successful response with a non-empty body reaches the callback; any other
                // response, or a parse exception (printed here), produces no callback call.
                if (response != null && response.isSuccessful()) {
                    String responseStr = null;
                    try {
                        responseStr = response.getResponseString();
                        if (!TextUtils.isEmpty(responseStr)) {
                            ExpressionBean r = new Gson().fromJson(responseStr, ExpressionBean.class);
                            PBDataLoader.this.onResponse(r, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A classId of 0 or more is sent as session_id, e.g. 12 sends session_id=12, while a negative
     * one such as -1 leaves the field out. type, skip_verify and ver are fixed at 1, 1 and 2.
     */
    public void loadRoomInfo(String roomId, long classId, final int i, final PBDataLoadCallback<PBRoomData> callback) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("room_id", roomId);
        if (classId >= 0) {
            requestMap.put("session_id", String.valueOf(classId));
        }
        requestMap.put("token", mRequestToken);
        requestMap.put("type", String.valueOf(1));
        requestMap.put("skip_verify", String.valueOf(1));
        requestMap.put("ver", String.valueOf(2));
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(requestMap);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", getUaString() == null ? "" : getUaString());
        mRequestManager.newPostCall(host[i], requestBody, headMap).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }

            @Override
            public void onResponse(BJResponse response) {
                // A body code of 0 delivers data.roomData; any other code becomes an LPError with
                // the body's code and message. Exceptions from reading or parsing, including a
                // null parse result, are reported with the HTTP status code instead.
                try {
                    Data data = LPJsonUtils.parseString(response.getResponseString(), Data.class);
                    if (data.code == 0) {
                        PBDataLoader.this.onResponse(data.roomData, callback);
                    } else {
                        PBDataLoader.this.onFailure(new LPError(data.code, data.message), callback);
                    }
                } catch (Exception e) {
                    PBDataLoader.this.onFailure(new LPError(response.code(), e.getMessage()), callback);
                }
            }
        });
    }

    /**
     * The caller's sign, user number, timestamp, expiry, partner id and encryption flag are posted
     * as given, with user_role fixed at "0"; the response is handled as in the token-based
     * overload.
     */
    public void loadRoomInfo(String roomId, String sign, String userNumber, String timestamp, String expiresIn, String isEncrypted, String partnerId, final int i, final PBDataLoadCallback<PBRoomData> callback) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("room_id", roomId);
        requestMap.put("sign", sign);
        requestMap.put("user_number", userNumber);
        requestMap.put("user_role", "0");
        requestMap.put("timestamp", timestamp);
        requestMap.put("expires_in", expiresIn);
        requestMap.put("partner_id", partnerId);
        requestMap.put("is_encrypted", isEncrypted);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(requestMap);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", getUaString() == null ? "" : getUaString());
        mRequestManager.newPostCall(hostV1[i], requestBody, headMap).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    Data data = LPJsonUtils.parseString(response.getResponseString(), Data.class);
                    if (data.code == 0) {
                        PBDataLoader.this.onResponse(data.roomData, callback);
                    } else {
                        PBDataLoader.this.onFailure(new LPError(data.code, data.message), callback);
                    }
                } catch (Exception e) {
                    PBDataLoader.this.onFailure(new LPError(response.code(), e.getMessage()), callback);
                }
            }
        });
    }


    /**
     * For each request at most one of these two methods is called, from DispatchAsync's runInMain
     * step.
     */
    public interface PBDataLoadCallback<T> {
        void onSuccess(T data);
        void onFailure(LPError error);
    }

    /**
     * The DispatchAsync background step is empty, so the only work is calling callback.onFailure
     * in runInMain; a null callback makes delivery a no-op.
     */
    private <T> void onFailure(final LPError error, final PBDataLoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {

            }

            @Override
            public void runInMain() {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Success counterpart of onFailure with the same empty background step; data may itself be
     * null, e.g. when a response body has no roomData.
     */
    private <T> void onResponse(final T data, final PBDataLoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {

            }

            @Override
            public void runInMain() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
