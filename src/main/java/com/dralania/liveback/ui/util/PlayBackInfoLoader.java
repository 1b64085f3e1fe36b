/*
 * Each public method builds a form, sends it as an asynchronous POST through post, and gets the
 * parsed answer back through a small Answer callback that turns it into an HttpListener call. post
 * decides success from the body's code or errNo field, and deliver moves every answer, success or
 * failure, onto the main thread through one handler. The listener's third argument is the path
 * constant of the request, except on a successful token resolve, where it carries the answer's
 * logger id. Hosts depend on the deploy type from LiveBackUiSDK.
 */
package com.dralania.liveback.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.listener.HttpListener;
import com.dralania.liveback.ui.model.EduCloudDotModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenberix.livecore.context.LPConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The replay's own requests: the room type of a room number (classroom replay or pure video), the
 * user's marks of a replay (save and fetch, on the mark server) and the download information
 * (download token and a lesson's files, on the open API). Answers come back on the main thread.
 */
public class PlayBackInfoLoader {
    /**
     * Joined straight onto the web host with no slash added; like the other path constants, it is
     * also the tag passed to listeners.
     */
    private static final String RESOLVE_ROOM_ID = "openapi/room/getRoomVideoType";
    private static final String SAVE_DOT = "/dot/setPlaybackDotInfo";
    private static final String GET_DOT = "/dot/getPlaybackDotInfo";
    private static final String RESOLVE_DOWNLOAD_TOKEN = "/video/resolveDownloadToken";
    private static final String GET_DOWNLOAD_INFO = "/video/getDownloadInfo";
    /**
     * Indexed by the deploy type's getType(), so the order here must match those values and only 0
     * to 2 are valid.
     */
    private static final String[] OPEN_API = {"https://test-openapi.example", "https://beta2-openapi.example", "https://openapi.example"};

    private static PlayBackInfoLoader instance;
    private final BJNetRequestManager requestManager;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayBackInfoLoader() {
        // One request manager with logging off, shared by every call of the singleton.
        requestManager = new BJNetRequestManager(new BJNetworkClient.Builder().setEnableLog(false).build());
    }

    public static synchronized PlayBackInfoLoader getInstance() {
        if (instance == null) {
            instance = new PlayBackInfoLoader();
        }
        return instance;
    }

    /** data.pure_video of the room: "0" for a classroom replay. */
    public void resolveRoomID(String roomNo, final HttpListener<String> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("room_id", roomNo);
        // The answer's text is read from msg; data.pure_video must be present, since onData reads
        // it without checks.
        post(LPConstants.HOSTS_WEB[LiveBackUiSDK.getLPDeployType().getType()] + RESOLVE_ROOM_ID, form, "msg", new Answer() {
            @Override
            public void onData(JsonObject body, String message) {
                listener.onSuccess(body.getAsJsonObject("data").get("pure_video").getAsString(), message, RESOLVE_ROOM_ID);
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message, RESOLVE_ROOM_ID);
            }
        });
    }

    /** Replaces the user's marks of a replay (params entityNumber, userNumber, entityType, dotLog). */
    public void saveMarkPoint(HashMap<String, String> params, final HttpListener<Boolean> listener) {
        // The dot server's text is read from message, not msg; the answer's data is ignored and
        // success is reported as true.
        post(dotUrl(SAVE_DOT), params, "message", new Answer() {
            @Override
            public void onData(JsonObject body, String message) {
                listener.onSuccess(true, message, SAVE_DOT);
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message, SAVE_DOT);
            }
        });
    }

    /** The user's marks of a replay (params entityNumber, userNumber) and its snapshot prefix. */
    public void getDotInfo(HashMap<String, String> params, final HttpListener<EduCloudDotModel> listener) {
        post(dotUrl(GET_DOT), params, "message", new Answer() {
            @Override
            public void onData(JsonObject body, String message) {
                // Gson maps the data member of the answer onto EduCloudDotModel.
                listener.onSuccess(new Gson().fromJson(body.get("data"), EduCloudDotModel.class), message, GET_DOT);
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message, GET_DOT);
            }
        });
    }

    /** The downloadable course of a download token; the answer's logger id comes as the third value. */
    public void resolveDownloadToken(String token, String deployId, final HttpListener<String> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("token", token);
        form.put("partner_id", deployId);
        post(openApiUrl(RESOLVE_DOWNLOAD_TOKEN), form, "msg", new Answer() {
            @Override
            public void onData(JsonObject body, String message) {
                // logger_id is optional and becomes an empty string when absent; on success it
                // takes the place of the path tag.
                JsonElement loggerId = body.get("logger_id");
                listener.onSuccess(dataString(body), message, loggerId == null ? "" : loggerId.getAsString());
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message, RESOLVE_DOWNLOAD_TOKEN);
            }
        });
    }

    /** The files of one lesson to download (the videos per definition and the signal package). */
    public void getDownLoadInfo(String sign, String type, String roomNo, String isEncrypted, String partnerId, final HttpListener<String> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("sign", sign);
        form.put("type", type);
        form.put("room_no", roomNo);
        form.put("is_encrypted", isEncrypted);
        form.put("partner_id", partnerId);
        post(openApiUrl(GET_DOWNLOAD_INFO), form, "msg", new Answer() {
            @Override
            public void onData(JsonObject body, String message) {
                listener.onSuccess(dataString(body), message, GET_DOWNLOAD_INFO);
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message, GET_DOWNLOAD_INFO);
            }
        });
    }

    /**
     * Dot paths begin with a slash and are joined to the dot server's base URL from LPConstants.
     */
    private static String dotUrl(String path) {
        return LPConstants.getDotBaseUrl() + path;
    }

    private static String openApiUrl(String path) {
        return OPEN_API[LiveBackUiSDK.getLPDeployType().getType()] + path;
    }

    /**
     * Returns data as JSON text, not unwrapped: an object {"a":1} gives {"a":1}, and a string
     * value x gives "x" with its quotes; missing or JSON-null data gives an empty string.
     */
    private static String dataString(JsonObject body) {
        JsonElement data = body.get("data");
        return data == null || data.isJsonNull() ? "" : data.toString();
    }

    /**
     * Link between post and the public methods; onData runs only for code 0 with a parsed body.
     */
    private interface Answer {
        void onData(JsonObject body, String message);

        void onFailed(int code, String message);
    }

    /**
     * Posts a form and hands on the answer: code (or errNo) 0 is success, anything else or a
     * transport error a failure.
     */
    private void post(String url, Map<String, String> form, final String messageKey, final Answer answer) {
        // The loader itself is passed as the call's tag.
        requestManager.newPostCall(url, BJRequestBody.createWithFormEncode(form)).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                int code;
                String message;
                JsonObject body = null;
                try {
                    // A response the manager reports as unsuccessful is turned into an
                    // HttpException, whose code and message become the failure.
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    body = new JsonParser().parse(response.getResponseString()).getAsJsonObject();
                    // code wins over errNo when both exist, and with neither the code is -1, a
                    // failure. With messageKey msg, {"code":0,"msg":"ok"} gives code 0 and message
                    // ok, and {"errNo":5} gives code 5 and an empty message.
                    JsonElement c = body.has("code") ? body.get("code") : body.get("errNo");
                    code = c == null ? -1 : c.getAsInt();
                    // A missing or JSON-null message becomes an empty string.
                    message = body.has(messageKey) && !body.get(messageKey).isJsonNull() ? body.get(messageKey).getAsString() : "";
                } catch (HttpException e) {
                    code = e.getCode();
                    message = e.getMessage();
                } catch (Exception e) {
                    // Any other error, such as a body that is not a JSON object or a code that is
                    // not a number, becomes code -1 with the exception's message, which
                    // String.valueOf turns into "null" when absent.
                    code = -1;
                    message = String.valueOf(e.getMessage());
                }
                deliver(code, message, body, answer);
            }

            @Override
            public void onFailure(HttpException e) {
                // Transport failures reach the same delivery with no body, so they always end in
                // onFailed.
                deliver(e.getCode(), e.getMessage(), null, answer);
            }
        });
    }

    private void deliver(final int code, final String message, final JsonObject body, final Answer answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both checks are needed: an error before parsing leaves body null, and a parsed
                // body with a non-zero code is still a failure.
                if (code == 0 && body != null) {
                    answer.onData(body, message);
                } else {
                    answer.onFailed(code, message);
                }
            }
        });
    }
}
