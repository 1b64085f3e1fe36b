package stubserver.player;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

/**
 * Replacement for the replay screen's own servers (they can't be had), on data/replay.json: the
 * room-type lookup of the web API (openapi/room/getRoomVideoType), the user's replay marks on the
 * mark server (/dot/setPlaybackDotInfo replaces them, /dot/getPlaybackDotInfo reads them with the
 * replay's snapshot address) and the download information of the open API (a download token's
 * course, a lesson's files). Marks saved while it runs are kept per user and replay.
 */
public final class ReplayService extends Dispatcher {
    static final String[] WEB = {"test-api.classlive.example", "beta2-api.classlive.example", "api.classlive.example"};
    static final String[] DOT = {"test-dot.classlive.example", "beta2-dot.classlive.example", "dot.classlive.example"};
    static final String[] OPEN_API = {"test-openapi.example", "beta2-openapi.example", "openapi.example"};

    private final StubServer server;
    private final JsonObject seed;
    private final JsonObject player;
    private final Map<String, JsonArray> marks = new HashMap<>();
    /** How many times the marks were saved, per user and replay ("user:entity"). */
    public final Map<String, Integer> saves = new HashMap<>();

    public ReplayService(StubServer server) throws IOException {
        this.server = server;
        seed = read(new File(PlayerServices.DATA, "replay.json"));
        player = read(new File(PlayerServices.DATA, "seed.json"));
        for (JsonElement e : seed.getAsJsonArray("dots")) {
            JsonObject d = e.getAsJsonObject();
            marks.put(d.get("user_number").getAsString() + ":" + d.get("entity_number").getAsString(), d.getAsJsonArray("dot_log").deepCopy());
        }
        for (int i = 0; i < WEB.length; i++) {
            server.register(WEB[i], this).register(DOT[i], this).register(OPEN_API[i], this);
        }
    }

    /** The marks held for a user's replay, as the server would answer them. */
    public synchronized JsonArray marks(String userNumber, String entityNumber) {
        JsonArray list = marks.get(userNumber + ":" + entityNumber);
        return list == null ? new JsonArray() : list;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        Map<String, String> form = form(request.getBody().readUtf8());
        if (path.endsWith("/openapi/room/getRoomVideoType")) return roomType(form);
        if (path.endsWith("/dot/setPlaybackDotInfo")) return saveDots(form);
        if (path.endsWith("/dot/getPlaybackDotInfo")) return dots(form);
        if (path.endsWith("/video/resolveDownloadToken")) return downloadToken(form);
        if (path.endsWith("/video/getDownloadInfo")) return downloadInfo(form);
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse roomType(Map<String, String> form) {
        JsonObject room = find(seed.getAsJsonArray("rooms"), "room_id", form.get("room_id"));
        if (room == null) return answer("code", 1, "msg", "房间不存在", null);
        JsonObject data = new JsonObject();
        data.addProperty("pure_video", room.get("pure_video").getAsString());
        return answer("code", 0, "msg", "", data);
    }

    private MockResponse saveDots(Map<String, String> form) {
        String user = form.get("userNumber"), entity = form.get("entityNumber"), log = form.get("dotLog");
        if (empty(user) || empty(entity) || log == null) return answer("errNo", 1, "message", "参数错误", null);
        JsonArray list;
        try {
            list = new JsonParser().parse(log).getAsJsonArray();
        } catch (RuntimeException e) {
            return answer("errNo", 2, "message", "dotLog格式错误", null);
        }
        marks.put(user + ":" + entity, list);
        Integer count = saves.get(user + ":" + entity);
        saves.put(user + ":" + entity, count == null ? 1 : count + 1);
        return answer("errNo", 0, "message", "", null);
    }

    private MockResponse dots(Map<String, String> form) {
        String user = form.get("userNumber"), entity = form.get("entityNumber");
        if (empty(user) || empty(entity)) return answer("errNo", 1, "message", "参数错误", null);
        JsonObject data = new JsonObject();
        data.addProperty("snapshotPrefix", server.url(PlayerServices.FILES, "/img/snapshot/" + entity + "/"));
        data.add("dotLog", marks(user, entity));
        return answer("errNo", 0, "message", "", data);
    }

    private MockResponse downloadToken(Map<String, String> form) {
        JsonObject token = find(seed.getAsJsonArray("download_tokens"), "token", form.get("token"));
        if (token == null || !token.get("partner_id").getAsString().equals(form.get("partner_id"))) {
            return answer("code", 1, "msg", "下载凭证无效", null);
        }
        JsonObject data = new JsonObject();
        data.add("course", token.get("course"));
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        body.addProperty("logger_id", token.get("logger_id").getAsString());
        return new MockResponse().setBody(body.toString());
    }

    /** A lesson's files: one video per definition it has, and a classroom replay's signal package. */
    private MockResponse downloadInfo(Map<String, String> form) {
        if (empty(form.get("sign"))) return answer("code", 1, "msg", "签名错误", null);
        boolean room = !"2".equals(form.get("type"));
        JsonObject entity = find(player.getAsJsonArray(room ? "rooms" : "videos"), room ? "room_id" : "vid", form.get("room_no"));
        if (entity == null) return answer("code", 1, "msg", "课节不存在", null);
        JsonArray videos = new JsonArray();
        for (JsonElement d : entity.getAsJsonArray("definitions")) {
            JsonObject v = new JsonObject();
            v.addProperty("cdn", "ws");
            v.addProperty("definition", d.getAsString());
            v.addProperty("url", server.url("ws.cdn.example", (room ? "/playback/" : "/vod/") + form.get("room_no") + "/" + d.getAsString() + ".mp4"));
            v.addProperty("size", new File(PlayerServices.DATA, entity.get("file").getAsString()).length());
            videos.add(v);
        }
        JsonObject data = new JsonObject();
        data.add("playBackVideos", videos);
        if (room) {
            JsonObject pack = new JsonObject();
            pack.addProperty("url", server.url(PlayerServices.FILES, "/room/" + form.get("room_no") + "/package.tar.gz"));
            data.add("playBackPackage", pack);
        }
        return answer("code", 0, "msg", "", data);
    }

    private static MockResponse answer(String codeKey, int code, String messageKey, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty(codeKey, code);
        body.addProperty(messageKey, message);
        if (data != null) body.add("data", data);
        return new MockResponse().setBody(body.toString());
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
