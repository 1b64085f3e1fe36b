package stubserver.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubserver.StubServer;

/**
 * Replacement for the live-class servers (they can't be had), on the rooms of room.json: the web
 * API (enter info, quick enter, doc upload, record status), the dot server and the picture hosts over HTTP, and the
 * master, room and chat servers over WebSockets (see {@link LiveSocket}). Users, tokens, documents,
 * shapes, broadcasts and chat history live here while the server runs.
 */
public final class LiveServers {
    public static final String WEB_HOST = "api.classlive.example";
    public static final String DOT_HOST = "dot.classlive.example";
    public static final String MASTER_HOST = "ms.classlive.example";
    public static final String ROOM_HOST = "room.classlive.example";
    public static final String CHAT_HOST = "chat.classlive.example";
    /** The picture hosts in the addresses handed out: document pages, emoji, uploaded pictures. */
    public static final String DOC_HOST = "doc.docimg.example";
    public static final String EMOJI_HOST = "img.imgservice.example";
    public static final String UPLOAD_HOST = "upload.imgservice.example";

    /** The rooms the servers hold, beside this class in the project. */
    static final File SEED = new File("stubs/server/stubserver/live/room.json");

    final Map<Long, LiveRoomState> rooms = new HashMap<>();
    final Map<String, Long> userIds = new HashMap<>();
    final List<JsonObject> dots = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    int enterRequests;

    public LiveServers() {
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement room : seed.getAsJsonArray("rooms")) {
            LiveRoomState state = new LiveRoomState(room.getAsJsonObject());
            rooms.put(state.roomId, state);
        }
    }

    /**
     * Registers every live-class host on the stub server.
     */
    public LiveServers registerOn(StubServer server) {
        server.register(WEB_HOST, web).register(DOT_HOST, web)
                .register(MASTER_HOST, new LiveSocket.Service(this, LiveSocket.MASTER))
                .register(ROOM_HOST, new LiveSocket.Service(this, LiveSocket.ROOM))
                .register(CHAT_HOST, new LiveSocket.Service(this, LiveSocket.CHAT))
                .register(DOC_HOST, pictures).register(EMOJI_HOST, pictures).register(UPLOAD_HOST, pictures);
        return this;
    }

    public LiveRoomState room(long roomId) {
        return rooms.get(roomId);
    }

    public synchronized int enterRequests() {
        return enterRequests;
    }

    public synchronized List<JsonObject> dots() {
        return new ArrayList<>(dots);
    }

    /**
     * The id the master server gives a user number: the same one each time.
     */
    synchronized long userId(String number) {
        Long id = userIds.get(number);
        if (id == null) {
            id = 10000L + userIds.size() + 1;
            userIds.put(number, id);
        }
        return id;
    }

    private final Dispatcher web = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            if (path.startsWith("/@")) {
                path = path.substring(path.indexOf('/', 2));
            }
            try {
                if (path.endsWith("web/room/enterinfo")) {
                    synchronized (LiveServers.this) {
                        enterRequests++;
                    }
                    Map<String, String> form = form(request);
                    LiveRoomState room = rooms.get(Long.parseLong(form.get("room_id")));
                    if (room == null) {
                        return result(1, "room not found", null);
                    }
                    if (!room.seed.get("sign").getAsString().equals(form.get("sign"))) {
                        return result(2, "sign error", null);
                    }
                    return result(0, "", enterInfo(room, form.get("user_number"), form.get("user_name"),
                            form.get("user_avatar"), Integer.parseInt(form.get("user_role"))));
                } else if (path.endsWith("room/quickenter")) {
                    Map<String, String> form = form(request);
                    for (LiveRoomState room : rooms.values()) {
                        int role = form.get("code").equals(room.seed.get("teacher_code").getAsString()) ? 1
                                : form.get("code").equals(room.seed.get("user_code").getAsString()) ? 0 : -1;
                        if (role >= 0) {
                            return result(0, "", enterInfo(room, "", form.get("user_name"), form.get("user_avatar"), role));
                        }
                    }
                    return result(3, "invite code error", null);
                } else if (path.endsWith("doc/upload")) {
                    return upload(request);
                } else if (path.endsWith("room/checkRecordStatus")) {
                    boolean known = rooms.containsKey(Long.parseLong(form(request).get("room_id")));
                    return known ? result(0, "", new JsonObject()) : result(1, "room not found", null);
                } else if (path.endsWith("/dot/setLiveDotInfo")) {
                    JsonObject dot = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
                    if (!dot.has("roomId") || !rooms.containsKey(dot.get("roomId").getAsLong())) {
                        return result(1, "room not found", null);
                    }
                    synchronized (LiveServers.this) {
                        dots.add(dot);
                    }
                    return result(0, "", null);
                }
            } catch (RuntimeException e) {
                return result(4, "bad request: " + e, null);
            }
            return new MockResponse().setResponseCode(404);
        }
    };

    /** An uploaded picture gives back its bytes; a document page a placeholder at its document's page size. */
    private final Dispatcher pictures = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String url = "http://" + request.getHeader(StubServer.HOST_HEADER) + request.getPath().split("[@?]")[0];
            if (url.startsWith("http://" + UPLOAD_HOST + "/")) {
                byte[] file;
                synchronized (LiveServers.this) {
                    file = uploads.get(url.split("/")[3]);
                }
                return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
            }
            for (LiveRoomState room : rooms.values()) {
                for (JsonObject doc : room.documents()) {
                    JsonObject page = doc.getAsJsonObject("page_info");
                    JsonElement prefix = page.has("url_prefix") ? page.get("url_prefix") : page.get("url");
                    if (prefix != null && url.startsWith(prefix.getAsString())) {
                        return StubServer.placeholderPng(page.get("width").getAsInt(), page.get("height").getAsInt(), StubServer.PLACEHOLDER);
                    }
                }
            }
            return StubServer.placeholderPng(64, 64, StubServer.PLACEHOLDER);
        }
    };

    private JsonObject enterInfo(LiveRoomState room, String number, String name, String avatar, int role) {
        JsonObject seed = room.seed;
        JsonObject user = new JsonObject();
        user.addProperty("user_number", number);
        user.addProperty("user_name", name);
        user.addProperty("user_avatar", avatar);
        user.addProperty("user_role", role);
        JsonObject partner = seed.getAsJsonObject("partner_config").deepCopy();
        JsonObject ms = new JsonObject();
        ms.addProperty("url", "wss://" + MASTER_HOST + "/");
        ms.addProperty("wss_ip", MASTER_HOST);
        ms.add("proxy", new JsonArray());
        partner.add("ms", ms);
        JsonObject data = new JsonObject();
        data.add("class_data", classData(seed));
        data.add("user_data", user);
        data.addProperty("token", room.newToken());
        data.addProperty("enter_room_type", "1");
        data.add("app_configs", new JsonArray());
        data.addProperty("partner_id", "partner-1");
        data.add("partner_config", partner);
        data.add("feature_config", seed.get("feature_config"));
        if (seed.has("parent_room_id")) {
            // a group class: its students sit in the parent room's class, as one of its groups
            LiveRoomState parent = rooms.get(seed.get("parent_room_id").getAsLong());
            JsonObject parentUser = user.deepCopy();
            parentUser.addProperty("token", parent.newToken());
            parentUser.addProperty("group_id", seed.get("group_id").getAsInt());
            JsonObject parentInfo = new JsonObject();
            parentInfo.add("class_data", classData(parent.seed));
            parentInfo.add("user_data", parentUser);
            data.add("parent_room_enter_info", parentInfo);
        }
        return data;
    }

    private static JsonObject classData(JsonObject seed) {
        JsonObject classData = new JsonObject();
        for (String key : new String[]{"room_id", "title", "type", "media_type", "speak_camera_turnon", "auto_playback_record"}) {
            classData.add(key, seed.get(key));
        }
        return classData;
    }

    private MockResponse upload(RecordedRequest request) {
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + request.getHeader("Content-Type").replaceAll(".*boundary=", "");
        String token = null;
        byte[] file = null;
        String fileName = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (headers.contains("name=\"token\"")) {
                token = value;
            } else if (headers.contains("name=\"Filedata\"")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
                fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            }
        }
        if (token == null || !LiveRoomState.knownToken(rooms.values(), token) || file == null) {
            return result(5, "upload refused", null);
        }
        JsonObject data = new JsonObject();
        String fid;
        synchronized (this) {
            fid = String.valueOf(uploads.size() + 1);
            uploads.put(fid, file);
        }
        boolean png = file.length > 24 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        data.addProperty("fid", Long.parseLong(fid));
        data.addProperty("name", fileName);
        data.addProperty("fext", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        data.addProperty("width", png ? java.nio.ByteBuffer.wrap(file, 16, 4).getInt() : 0);
        data.addProperty("height", png ? java.nio.ByteBuffer.wrap(file, 20, 4).getInt() : 0);
        data.addProperty("url", "http://" + UPLOAD_HOST + "/" + fid + "/" + fileName);
        return result(0, "", data);
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static MockResponse result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(result.toString());
    }

    static String newId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
