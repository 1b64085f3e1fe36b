/*
 * Fetches video playback details, cloud mark points and a DNS lookup result over HTTP, and turns
 * the JSON replies into bean objects for callers. Each request is queued asynchronously and tagged
 * with this loader instance, so cancel() can drop every pending call at once. Both load variants
 * post form-encoded parameters to a host chosen by serverType, parse the reply into VideoData
 * through a Gson that routes each CDNInfo through CDNEncUrlDeserializer, and report the result
 * through OnVideoInfoCallback. The static playBackVersion is shared by all instances and changes
 * the query that requestCloudMarkPoint builds.
 */
package com.zenberix.player.playerview;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zenberix.player.BJFileLog;
import com.zenberix.player.bean.CDNInfo;
import com.zenberix.player.bean.CloudMarkPointModel;
import com.zenberix.player.bean.DNSInfo;
import com.zenberix.player.bean.VideoData;
import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.playback.dataloader.DispatchAsync;
import com.zenberix.player.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerInfoLoader {
    /**
     * Sent as the User-Agent header by both load variants; a null value is sent as an empty
     * string.
     */
    private String uaString;

    public String getUaString() {
        return uaString;
    }

    public void setUaString(String uaString) {
        this.uaString = uaString;
    }

    /**
     * Indexed directly by serverType, so callers must pass 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException synchronously, before any request is queued.
     */
    private final String[] host = {
            "https://test-api.player-service.example", // 测试环境
            "https://beta2-api.player-service.example", // beta环境
            "https://api.player-service.example" // 线上环境
    };

    /**
     * Static and shared across every loader; requestCloudMarkPoint replaces an empty value with
     * "v2" and adds is_zplan=1 only when it equals "v3".
     */
    public static String playBackVersion = "";

    public static void initPlayBackVersion(String playBackVersion) {
        PlayerInfoLoader.playBackVersion = playBackVersion;
    }

    private BJNetRequestManager mRequestManager = null;
    /**
     * Only ever set to null, in cancel().
     */
    private String mRequestToken;
    private Gson gson;
    private long partnerId;
    private String uuid;

    public interface OnVideoInfoCallback<T> {

        void onSuccess(T videoInfo);

        void onFailure(HttpException httpException);
    }

    public interface OnDnsRequestCallBack<T>{
        void success();
    }

    public interface OnCloudMarkPointCallBack<T> {

        void onSuccess(T markPointModel);

        void onFailure(HttpException httpException);
    }

    /**
     * Hands the failure to a DispatchAsync runnable whose runInMain invokes the callback, rather
     * than calling it directly from the network callback.
     */
    private static void onRequestFailure(final OnVideoInfoCallback callback, final HttpException ex) {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                callback.onFailure(ex);
            }
        });

    }

    /**
     * Success counterpart of onRequestFailure; it delivers the parsed data through the same
     * DispatchAsync path.
     */
    private static <T> void onRequestResponse(final OnVideoInfoCallback<T> callback, final T data) {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * The client has logging turned off and certificate checking left on. The CDNInfo adapter
     * means any CDNInfo nested inside VideoData is rewritten by CDNEncUrlDeserializer during
     * parsing.
     */
    public PlayerInfoLoader(long partnerId, String uuid) {
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(networkClient);

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(CDNInfo.class, new CDNEncUrlDeserializer());
        this.gson = builder.create();
        this.partnerId = partnerId;
        this.uuid = uuid;
    }

    /**
     * Cancels every call queued with this instance as its tag, which covers all four request
     * methods, since each passes this to executeAsync.
     */
    public void cancel() {
        mRequestManager.cancelCalls(this);
        mRequestToken = null;
    }

    private static String getLoggerId() {
        // Joins a random UUID string with the current time in whole seconds, because dividing
        // milliseconds by 1000 drops the fraction.
        return UUID.randomUUID().toString() + String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static final String GET_PLAY_URL = "/web/video/getPlayUrl";
    private static final String GET_PLAY_OLD_URL = "/vod/video/getPlayUrl";
    /**
     * Ends in '?' because requestCloudMarkPoint appends the query pairs straight after it.
     */
    private static final String GET_MARK_POINT = "/openapi/dot/getDot?";

    /**
     * 获取视频播放地址和缩略图
     */
    public void load(long vid, long sid, int serverType, String token, final OnVideoInfoCallback<VideoItem> callback) {
        // Captured before the request is queued, so the logged cost covers the whole round trip up
        // to onResponse.
        final long costTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        // String.valueOf sends a null token as the literal text "null".
        params.put("token", String.valueOf(token));
        params.put("ver", "2");
        // The sid parameter is only sent when it is positive; zero or a negative sid leaves it out
        // of the form.
        if (sid > 0) {
            params.put("sid", String.valueOf(sid));
        }
        String userAgent = getUaString() == null ? "" : getUaString();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", userAgent);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        // Token-based variant that posts to the older path.
        mRequestManager.newPostCall(host[serverType] + GET_PLAY_OLD_URL, requestBody, headMap)
                .executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                Log.e("onFailure", "code=" + e.getCode() + ", message=" + e.getMessage());
                BJFileLog.e(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo onFailure code=" + e.getCode() + ", message=" + e.getMessage());
                onRequestFailure(callback, e);
            }

            @Override
            public void onResponse(BJResponse response) {
                Log.i("PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - costTime));
                BJFileLog.i(PlayerInfoLoader.class, "PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - costTime));
                try {
                    // There are three outcomes: an HTTP-level failure becomes an HttpException
                    // built from the response, a body code other than 0 becomes an HttpException
                    // carrying the server code and msg, and code 0 passes videoData.data to the
                    // caller.
                    if (response.isSuccessful()) {
                        String responseStr = response.getResponseString();
                        Log.d("PlayerInfoLoader", "load videoInfo response str=" + responseStr);
                        BJFileLog.d(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo response str=" + responseStr);
                        // Uses the instance gson, so any enc_url in the CDN entries has already
                        // been decoded into url by the time the VideoItem is built.
                        VideoData videoData = gson.fromJson(responseStr, VideoData.class);
                        if (videoData.code == 0) {
                            onRequestResponse(callback, videoData.data);
                        } else {
                            Log.w("PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                            BJFileLog.w(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                            HttpException e = new HttpException(videoData.code, videoData.msg);
                            onRequestFailure(callback, e);
                        }
                    } else {
                        HttpException e = new HttpException(response);
                        onRequestFailure(callback, e);
                    }
                } catch (Exception e) {
                    // Covers parse errors and a null videoData; this failure is reported directly
                    // on the callback, not through onRequestFailure.
                    callback.onFailure(new HttpException(e));
                }
            }
        });
    }


    /**
     * 获取视频播放地址和缩略图
     */
    public void load(int serverType, long vid, String sign, final String user_number, String timestamp, String expires_in, String isEncrypted, String partnerId, final OnVideoInfoCallback<VideoItem> callback) {
        // Signed variant: instead of a token it sends the caller's sign, timestamp, expires_in and
        // partner_id, and posts to GET_PLAY_URL. The partnerId argument here is a String and is
        // separate from the field of the same name.
        final long costTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("user_number", user_number);
        // The role is always sent as "0".
        params.put("user_role", "0");
        params.put("timestamp", timestamp);
        params.put("expires_in", expires_in);
        params.put("partner_id", partnerId);
        params.put("sign", sign);
        params.put("client_type", "android");
        params.put("is_encrypted", isEncrypted);
        params.put("ver", "2");
        String userAgent = getUaString() == null ? "" : getUaString();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", userAgent);
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        mRequestManager.newPostCall(host[serverType] + GET_PLAY_URL, requestBody, headerMap)
                .executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                Log.e("onFailure", "code=" + e.getCode() + ", message=" + e.getMessage());
                BJFileLog.e(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo onFailure code=" + e.getCode() + ", message=" + e.getMessage());
                onRequestFailure(callback, e);
            }

            @Override
            public void onResponse(BJResponse response) {
                Log.i("PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - costTime));
                BJFileLog.i(PlayerInfoLoader.class, "PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - costTime));
                try {
                    // Handles the reply the same way as the token variant: HTTP failure, then the
                    // body code, then the data.
                    if (response.isSuccessful()) {
                        String responseStr = response.getResponseString();
                        Log.d("PlayerInfoLoader", "load videoInfo response str=" + responseStr);
                        BJFileLog.d(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo response str=" + responseStr);
                        VideoData videoData = gson.fromJson(responseStr, VideoData.class);
                        if (videoData.code == 0) {
                            onRequestResponse(callback, videoData.data);
                        } else {
                            Log.w("PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                            BJFileLog.w(PlayerInfoLoader.class, "PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                            HttpException e = new HttpException(videoData.code, videoData.msg);
                            onRequestFailure(callback, e);
                        }
                    } else {
                        HttpException e = new HttpException(response);
                        onRequestFailure(callback, e);
                    }
                } catch (Exception e) {
                    callback.onFailure(new HttpException(e));
                }
            }
        });
    }


    public void updateCNDIp(final OnVideoInfoCallback<String> callback){
        // Does a GET to a public JSON endpoint and returns the first dns entry. An empty dns array
        // produces no callback at all, and an exception is only printed, so the caller hears
        // nothing in either case.
        mRequestManager.newGetCall("https://who.wangsu.com?form=json").executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                // Unlike load, the callbacks here run directly in the network callback without
                // DispatchAsync.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(BJResponse response) {
                try {

                    String res = response.getResponseString();
                    GsonBuilder gsonBuilder2 = new GsonBuilder();
                    // A plain Gson without the CDNInfo adapter is enough for DNSInfo.
                    Gson gson2 = gsonBuilder2.create();
                    DNSInfo dnsInfo = gson2.fromJson(res,DNSInfo.class);
                    if(dnsInfo.dns.length>0){
                        callback.onSuccess(dnsInfo.dns[0]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取云端打点
     */
    public void requestCloudMarkPoint(String entity_number, String entity_type, int serverType, final OnCloudMarkPointCallBack<CloudMarkPointModel> callBack) {
        if(TextUtils.isEmpty(playBackVersion)){
            // The default is written back to the static field, so later calls from any instance
            // see "v2".
            playBackVersion = "v2";
        }
        // The query is built by plain string concatenation. For example, entity_number "42",
        // entity_type "1" and version "v2" give
        // ...getDot?entity_number=42&entity_type=1&is_zplan=0.
        mRequestManager.newGetCall(host[serverType] + GET_MARK_POINT + "entity_number=" + entity_number + "&entity_type=" + entity_type+ (playBackVersion.equals("v3") ? "&is_zplan=1" : "&is_zplan=0"))
                .executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(BJResponse response) {
                // Success is checked on the underlying response object, not on the BJResponse
                // wrapper.
                if (response.getResponse().isSuccessful()) {
                    try {
                        String responseStr = response.getResponseString();
                        JsonObject rootObject = new JsonParser().parse(responseStr).getAsJsonObject();
                        // Reads code from the raw JSON tree, so only the data object is mapped to
                        // CloudMarkPointModel. A missing code or data field throws and is reported
                        // through the catch below.
                        int code = rootObject.get("code").getAsInt();
                        CloudMarkPointModel markPointModel;
                        if (code == 0) {
                            JsonObject data = rootObject.get("data").getAsJsonObject();
                            markPointModel = new Gson().fromJson(data, CloudMarkPointModel.class);
                            callBack.onSuccess(markPointModel);
                        } else {
                            // A non-zero body code is reported as an HttpException built from the
                            // response, not from the body's code and message.
                            callBack.onFailure(new HttpException(response));
                        }
                    } catch (Exception e) {
                        HttpException exception = new HttpException(e);
                        callBack.onFailure(exception);
                    }
                } else {
                    callBack.onFailure(new HttpException(response));
                }
            }
        });
    }


    /**
     * Installed only on the instance gson. It rewrites each CDN entry's JSON before the entry is
     * mapped to CDNInfo.
     */
    private static class CDNEncUrlDeserializer implements JsonDeserializer<CDNInfo> {

        @Override
        public CDNInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject cdnInfoObj = json.getAsJsonObject();
            // If enc_url is present, any existing url is dropped and replaced by Utils.decodeUrl
            // of enc_url, so {"url":"a","enc_url":"b"} maps with url equal to decodeUrl("b").
            // Without enc_url the object is mapped unchanged.
            if (cdnInfoObj.has("enc_url")) {
                if (cdnInfoObj.has("url")) {
                    cdnInfoObj.remove("url");
                }
                cdnInfoObj.addProperty("url", Utils.decodeUrl(cdnInfoObj.get("enc_url").getAsString()));
            }

            //防止死循环
            return new Gson().fromJson(cdnInfoObj, typeOfT);
        }
    }
}
