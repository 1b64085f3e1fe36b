/*
 * Wraps an RxJava HTTP client for the room's web API. Each stream call builds form, JSON or
 * multipart parameters and posts them through postRequest. postRequest adds version and User-Agent
 * headers and turns any response whose errNo is nonzero into a stream error. Most calls then map
 * the envelope's data object into a model, run the request on the IO scheduler and deliver the
 * result on the Android main thread. uploadDocAsync instead reports through a callback and
 * bypasses that check.
 */
package com.zenberix.livecore.network;

import app.live.room.ErrorCodeException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.networkv2_rx.BJRxNetRequestManager;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.launch.LPEnterRoomNative;
import com.zenberix.livecore.models.LPCheckRecordStatusModel;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.models.LPUploadDocModel;
import com.zenberix.livecore.utils.LPJsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LPWebServer {
    /**
     * Paths such as web/room/enterinfo are appended to this by plain concatenation, so it must end
     * with a separator.
     */
    public String baseUrl;
    /**
     * Built with LPShortResultTypeAdapter, so every response body is parsed into the LPShortResult
     * envelope before the errNo check runs.
     */
    public BJRxNetRequestManager requestManager;
    /**
     * Sent as the version header on every request, through both postRequest and uploadDocAsync.
     */
    public String version;

    public LPWebServer(BJNetworkClient client, String url, String version) {
        requestManager = new BJRxNetRequestManager(client, new LPJsonUtils.LPShortResultTypeAdapter());
        baseUrl = url;
        this.version = version;
    }

    /**
     * Returns the exception instead of throwing it, so the filter in postRequest decides when to
     * throw.
     */
    public static RuntimeException checkResult(LPWebServer server, LPShortResult result) {
        return server.resultError(result);
    }

    public static LPWebServer getNewInstance(Context context, String baseUrl, String version) {
        // Fixes 30-second connect, read and write timeouts, uses the context's cache directory,
        // disables HTTP/2 and turns logging on.
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setEnableHttp2x(false)
                .setEnableLog(true)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setUnCheckCertificate(false)
                .build();
        return new LPWebServer(client, baseUrl, version);
    }

    /**
     * 获取进入房间信息
     */
    public Observable<LPEnterRoomNative> getEnterRoomInfo(long roomId, String userNumber, String userName, LPConstants.LPUserType userType, String userAvatar, String sign) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("user_number", userNumber);
        paramsMap.put("user_name", userName);
        // The role is sent as the numeric code from getType, not as the enum name.
        paramsMap.put("user_role", String.valueOf(userType.getType()));
        paramsMap.put("user_avatar", userAvatar);
        paramsMap.put("sign", sign);

        String url = baseUrl + "web/room/enterinfo";
        Log.i("LPWebServer", "---------------->" + baseUrl + ":" + String.valueOf(roomId) + ":");
        // postRequest has already rejected a nonzero errNo, so the map step only runs on success.
        return postRequest(url, BJRequestBody.createWithFormEncode(paramsMap))
                .map(new Function<LPShortResult, LPEnterRoomNative>() {
                    @Override
                    public LPEnterRoomNative apply(LPShortResult lpShortResult) throws Exception {
                        // The cast assumes data is a JSON object; any other shape raises
                        // ClassCastException, which RxJava delivers to the subscriber as onError.
                        return LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, LPEnterRoomNative.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 邀请码快速进入房间
     *
     * @param code       邀请码
     * @param name       姓名
     * @param avatar     头像
     * @return 成功返回 LPEnterRoomNative
     */
    public Observable<LPEnterRoomNative> quickEnterRoom(String code, String name, String avatar) {
        // build request params
        Map<String, String> params = new HashMap<>();
        params.put("code", code); // invite code
        params.put("user_name", name); // user name
        // Only the avatar is optional: null or empty values are left out entirely, while code and
        // user_name are always put in the map.
        if (!TextUtils.isEmpty(avatar)) params.put("user_avatar", avatar); // user avatar

        // request
        return postRequest(baseUrl + "room/quickenter", BJRequestBody.createWithFormEncode(params))
                // parse and transform
                .map(new Function<LPShortResult, LPEnterRoomNative>() {
                    @Override
                    public LPEnterRoomNative apply(LPShortResult result) throws Exception {
                        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPEnterRoomNative.class);
                    }
                })
                // thread schedule
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交直播打点信息
     */
    public Observable<LPShortResult> setLiveDotInfo(LPDotInfo dotInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("partnerId", dotInfo.partnerId);
        params.put("roomId", String.valueOf(dotInfo.roomId));
        params.put("userNumber", dotInfo.userNumber);
        params.put("title", dotInfo.title);
        params.put("titleType", dotInfo.titleType);

        // Unlike the other calls, this takes its URL from LPConstants rather than baseUrl and
        // sends a JSON body instead of a form. It returns the checked envelope without mapping
        // data.
        return postRequest(LPConstants.getSetLiveDotInfoUrl(), BJRequestBody.createWithJson(LPJsonUtils.toString(params)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传课件
     */
    public Observable<LPUploadDocModel> uploadDoc(String token, String absolutePath) {
        File file = new File(absolutePath);
        String url = baseUrl + "doc/upload";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        // The file goes in the multipart field Filedata with the image media type constant,
        // whatever the file's extension.
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(paramsMap, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE);
        return postRequest(url, requestBody)
                .map(new Function<LPShortResult, LPUploadDocModel>() {
                    @Override
                    public LPUploadDocModel apply(LPShortResult lpShortResult) throws Exception {
                        return LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, LPUploadDocModel.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Callback twin of uploadDoc. It calls requestManager directly, so it rebuilds the same
     * headers itself and the errNo check in postRequest is not applied. tag and callback are
     * passed straight to executeAsync.
     */
    public void uploadDocAsync(String token, String absolutePath, Object tag, BJProgressCallback callback) {
        File file = new File(absolutePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(paramsMap, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("version", version);
        headerMap.put("User-Agent", System.getProperty("http.agent"));
        String url = baseUrl + "doc/upload";
        requestManager.newPostCall(url, requestBody, headerMap).executeAsync(tag, callback);
    }

    /**
     * 查询录制状态
     */

    public Observable<LPCheckRecordStatusModel> checkRecordStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return postRequest(baseUrl + "room/checkRecordStatus",
                BJRequestBody.createWithFormEncode(params))
                .map(new Function<LPShortResult, LPCheckRecordStatusModel>() {
                    @Override
                    public LPCheckRecordStatusModel apply(LPShortResult lpShortResult) throws Exception {
                        return LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, LPCheckRecordStatusModel.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通用post请求
     */
    public final Observable<LPShortResult> postRequest(String url, BJRequestBody body) {
        // Both headers are attached here, so callers of postRequest only supply the URL and the
        // body.
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("User-Agent", System.getProperty("http.agent"));
        return requestManager.rx_newPostCall(url, body, map, LPShortResult.class)
                .filter(new Predicate<LPShortResult>() {
                    @Override
                    public boolean test(LPShortResult result) throws Exception {
                        // The filter is used only as a checkpoint: throwing inside it turns a
                        // failed envelope into onError. For example, errNo 0 passes through, while
                        // errNo 5 ends the stream with ErrorCodeException(5, message).
                        RuntimeException error = LPWebServer.checkResult(LPWebServer.this, result);
                        if(error != null) {
                            throw error;
                        }
                        // Never returns false, so no response that passes the check is dropped.
                        return true;
                    }
                });
    }

    public final RuntimeException resultError(LPShortResult response) {
        // A null envelope is reported as a NullPointerException rather than passed downstream.
        if(response == null) return new NullPointerException("response is null.");
        // Zero is the only success code; returning null means no error.
        if(response.errNo != 0) return new ErrorCodeException(response.errNo, response.message);
        return null;
    }
}
