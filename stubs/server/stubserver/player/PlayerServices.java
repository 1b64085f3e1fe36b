package stubserver.player;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubserver.StubServer;

/**
 * Replacement for the video player's and the playback SDK's servers (they can't be had): the VOD
 * play info (/vod/video/getPlayUrl with a token, /web/video/getPlayUrl signed), the cloud mark
 * points, the playback room info (/web/playback/getPlayInfo, getPlaybackInfo), the expressions,
 * the CDN files (video, signals, images, the signal package; whole or the range asked for), the CDN address lookup
 * and the signal files' pictures and mark snapshots (placeholders). It works on the seed data beside it (data/seed.json, a short MP4
 * and a recorded class's signal files); CDNs can be taken down to make the player switch.
 */
public final class PlayerServices extends Dispatcher {
    public static final File DATA = new File("stubs/server/stubserver/player/data");
    static final String[] DEPLOYS = {"test-api.", "beta2-api.", "api."};
    static final String FILES = "files.liveplay.example";
    /** The hosts of the replay's whiteboard pages and chat pictures in the signal files (mark snapshots are under /img/). */
    static final String[] PICTURES = {"ppt.example", "img.example"};

    private final StubServer server;
    private final JsonObject seed;
    private final Set<String> downCdns = Collections.synchronizedSet(new HashSet<String>());

    public PlayerServices(StubServer server) throws IOException {
        this.server = server;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA, "seed.json").toPath()), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        }
        for (String deploy : DEPLOYS) {
            server.register(deploy + "player-service.example", this).register(deploy + "liveplay.example", this);
        }
        for (JsonElement cdn : seed.getAsJsonArray("cdns")) {
            server.register(cdn.getAsJsonObject().get("host").getAsString(), this);
        }
        server.register(FILES, this).register("who.wangsu.com", this).register(PICTURES[0], this).register(PICTURES[1], this);
    }

    /** A CDN that is down answers 503 for its files. */
    public void setCdnUp(String cdn, boolean up) {
        if (up) downCdns.remove(cdn); else downCdns.add(cdn);
    }

    /** The signature of a signed request: md5 of its fields and the partner's key. */
    public String sign(String id, String userNumber, String timestamp, String expiresIn, long partnerId) {
        return md5("id=" + id + "&user_number=" + userNumber + "&timestamp=" + timestamp
                + "&expires_in=" + expiresIn + "&partner_id=" + partnerId + "&key=" + partnerKey(partnerId));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String host = request.getHeader(StubServer.HOST_HEADER);
        String path = request.getPath();
        if (host == null) {
            int slash = path.indexOf('/', 2);
            host = path.substring(2, slash);
            path = path.substring(slash);
        }
        Map<String, String> query = form(path.contains("?") ? path.substring(path.indexOf('?') + 1) : "");
        path = path.split("\\?")[0];
        try {
            if (host.endsWith("player-service.example")) {
                Map<String, String> form = form(request.getBody().readUtf8());
                if (path.equals("/vod/video/getPlayUrl")) return playUrl(form, false);
                if (path.equals("/web/video/getPlayUrl")) return playUrl(form, true);
                if (path.equals("/openapi/dot/getDot")) return dots(query);
            } else if (host.endsWith("liveplay.example") && !host.equals(FILES)) {
                Map<String, String> form = form(request.getBody().readUtf8());
                if (path.equals("/web/playback/getPlayInfo")) return roomInfo(form, false);
                if (path.equals("/web/playback/getPlaybackInfo")) return roomInfo(form, true);
                if (path.equals("/appapi/playback/getExpressionInfo")) return expressions(form);
            } else if (host.equals("who.wangsu.com")) {
                JsonObject who = new JsonObject();
                who.addProperty("cli", request.getRequestUrl().host());
                JsonArray dns = new JsonArray();
                dns.add(request.getRequestUrl().host());
                who.add("dns", dns);
                who.addProperty("proxy", "");
                return json(who);
            } else if (Arrays.asList(PICTURES).contains(host) || path.startsWith("/img/")) {
                return picture("http://" + host + path.split("@")[0]);
            } else {
                return file(host, path, request.getHeader("Range"));
            }
            return new MockResponse().setResponseCode(404);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse playUrl(Map<String, String> form, boolean signed) {
        JsonObject video = find("videos", "vid", form.get("vid"));
        if (video == null) return error(404, "视频不存在");
        String refusal = signed ? checkSign(form, "vid", video) : checkToken(form, video);
        if (refusal != null) return error(403, refusal);
        JsonObject data = playInfo(video, "vod/" + form.get("vid"));
        data.addProperty("video_id", video.get("vid").getAsLong());
        data.addProperty("user_number", form.get("user_number"));
        JsonArray sections = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("course").equals(video.get("course"))) sections.add(section(v));
        }
        data.add("section_list", sections);
        data.add("video_info", section(video));
        if (video.has("watermark")) {
            JsonObject mark = new JsonObject();
            mark.addProperty("pos", video.getAsJsonObject("watermark").get("pos").getAsString());
            mark.addProperty("url", server.url(FILES, "/media/" + video.getAsJsonObject("watermark").get("file").getAsString()));
            data.add("video_watermark", mark);
        }
        if (video.has("end_video")) {
            data.addProperty("end_video", server.url(FILES, "/media/" + video.get("end_video").getAsString()));
        }
        if (video.has("end_ad")) {
            JsonObject ad = video.getAsJsonObject("end_ad").deepCopy();
            ad.addProperty("ad_type", 1);
            ad.addProperty("img_url", server.url(FILES, "/media/" + ad.remove("file").getAsString()));
            ad.addProperty("skip_ad", 1);
            ad.addProperty("skip_ad_seconds", 1);
            ad.addProperty("show_timer", 1);
            JsonArray end = new JsonArray();
            end.add(ad);
            JsonObject ads = new JsonObject();
            ads.add("end", end);
            data.add("ad", ads);
        }
        return ok(data);
    }

    private MockResponse roomInfo(Map<String, String> form, boolean signed) throws IOException {
        JsonObject room = find("rooms", "room_id", form.get("room_id"));
        if (room == null) return error(404, "回放不存在");
        String refusal = signed ? checkSign(form, "room_id", room) : checkToken(form, room);
        if (refusal != null) return error(403, refusal);
        String base = "/room/" + room.get("room_id").getAsString() + "/";
        JsonObject data = playInfo(room, "playback/" + room.get("room_id").getAsString());
        data.addProperty("video_id", room.get("vid").getAsLong());
        data.add("video_info", section(room));
        File dir = new File(DATA, room.get("signal").getAsString());
        JsonObject signal = new JsonObject();
        signal.add("all", fileUrl(base, "all.json"));
        signal.add("command", fileUrl(base, "command.json"));
        signal.add("chatFileInfo", fileUrl(base, "chatFileInfo.json"));
        JsonArray chat = new JsonArray();
        for (int i = 0; new File(dir, "chat_" + i + ".json").isFile(); i++) chat.add(fileUrl(base, "chat_" + i + ".json"));
        signal.add("chat", chat);
        data.add("signal", signal);
        byte[] pack = signalPackage(dir);
        JsonObject packageSignal = new JsonObject();
        packageSignal.addProperty("package_url", server.url(FILES, base + "package.tar.gz"));
        packageSignal.addProperty("package_md5", md5(pack));
        packageSignal.addProperty("package_size", pack.length);
        data.add("package_signal", packageSignal);
        return ok(data);
    }

    private MockResponse expressions(Map<String, String> form) {
        JsonObject room = find("rooms", "room_id", form.get("class_id"));
        if (room == null) return error(404, "回放不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("expression")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("url", server.url(FILES, "/room/" + form.get("class_id") + "/" + item.remove("file").getAsString()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("expression", list);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        body.addProperty("ts", System.currentTimeMillis() / 1000);
        return json(body);
    }

    private MockResponse dots(Map<String, String> query) {
        boolean video = "2".equals(query.get("entity_type"));
        JsonObject entity = video ? find("videos", "vid", query.get("entity_number")) : find("rooms", "room_id", query.get("entity_number"));
        if (entity == null) return error(404, "不存在");
        JsonObject data = new JsonObject();
        data.addProperty("entity_number", query.get("entity_number"));
        data.addProperty("entity_type", query.get("entity_type"));
        data.addProperty("status", "1");
        data.add("dot_log", entity.getAsJsonArray("dots"));
        return ok(data);
    }

    private MockResponse file(String host, String path, String range) throws IOException {
        String name;
        if (host.equals(FILES) && path.startsWith("/media/")) {
            name = path.substring("/media/".length());
        } else if (host.equals(FILES) && path.startsWith("/room/")) {
            String[] parts = path.split("/");
            JsonObject room = find("rooms", "room_id", parts[2]);
            if (room == null) return new MockResponse().setResponseCode(404);
            File dir = new File(DATA, room.get("signal").getAsString());
            if (parts[3].equals("package.tar.gz")) return serve(signalPackage(dir), range);
            name = room.get("signal").getAsString() + "/" + parts[3];
        } else {
            // CDN: /vod/<vid>/<definition>.mp4 or /playback/<room>/<definition>.mp4
            String cdn = null;
            for (JsonElement e : seed.getAsJsonArray("cdns")) {
                if (e.getAsJsonObject().get("host").getAsString().equals(host)) cdn = e.getAsJsonObject().get("cdn").getAsString();
            }
            if (cdn == null) return new MockResponse().setResponseCode(404);
            if (downCdns.contains(cdn)) return new MockResponse().setResponseCode(503);
            String[] parts = path.split("/");
            JsonObject entity = parts[1].equals("vod") ? find("videos", "vid", parts[2]) : find("rooms", "room_id", parts[2]);
            if (entity == null || !definitions(entity).contains(parts[3].replace(".mp4", ""))) return new MockResponse().setResponseCode(404);
            name = entity.get("file").getAsString();
        }
        File file = new File(DATA, name);
        if (!file.isFile() || name.contains("..")) return new MockResponse().setResponseCode(404);
        return serve(Files.readAllBytes(file.toPath()), range);
    }

    /** A placeholder at the size that the signal files give the picture's page, else 400x300. */
    private static MockResponse picture(String url) throws IOException {
        for (File dir : DATA.listFiles(File::isDirectory)) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dir, "all.json").toPath()), StandardCharsets.UTF_8)) {
                JsonObject page = page(new Gson().fromJson(reader, JsonElement.class), url);
                if (page != null) return StubServer.placeholderPng(page.get("width").getAsInt(), page.get("height").getAsInt(), StubServer.PLACEHOLDER);
            }
        }
        return StubServer.placeholderPng(400, 300, StubServer.PLACEHOLDER);
    }

    private static JsonObject page(JsonElement e, String url) {
        List<JsonElement> children = new ArrayList<>();
        if (e.isJsonArray()) e.getAsJsonArray().forEach(children::add);
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("width") && o.has("url") && o.get("url").getAsString().equals(url)) return o;
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) children.add(entry.getValue());
        }
        for (JsonElement child : children) {
            JsonObject page = page(child, url);
            if (page != null) return page;
        }
        return null;
    }

    /** The whole file, or as a file server answers Range: bytes=N- (or N-M): 206 with those bytes, 416 past the end. */
    private static MockResponse serve(byte[] bytes, String range) {
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) return new MockResponse().setBody(new Buffer().write(bytes));
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        if (from >= bytes.length) return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
        return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length)
                .setBody(new Buffer().write(bytes, from, to - from + 1));
    }

    private JsonObject playInfo(JsonObject entity, String path) {
        JsonObject data = new JsonObject();
        long size = new File(DATA, entity.get("file").getAsString()).length();
        data.addProperty("duration", 10);
        data.addProperty("report_interval", 60);
        data.addProperty("vod_default_definition", entity.get("default_definition").getAsString());
        data.addProperty("playback_default_definition", entity.get("default_definition").getAsString());
        JsonArray definitions = new JsonArray();
        JsonObject playInfo = new JsonObject();
        String[] names = {"low", "high", "superHD", "720p", "1080p"};
        String[] labels = {"标清", "高清", "超清", "720p", "1080p"};
        for (int d = 0; d < names.length; d++) {
            if (!definitions(entity).contains(names[d])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", labels[d]);
            item.addProperty("type", names[d]);
            definitions.add(item);
            JsonArray cdnList = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("cdns")) {
                JsonObject cdn = new JsonObject();
                String url = server.url(e.getAsJsonObject().get("host").getAsString(), "/" + path + "/" + names[d] + ".mp4");
                cdn.addProperty("cdn", e.getAsJsonObject().get("cdn").getAsString());
                cdn.addProperty("url", url);
                cdn.addProperty("enc_url", encodeUrl(url));
                cdn.addProperty("definition", names[d]);
                cdn.addProperty("width", 320);
                cdn.addProperty("height", 180);
                cdn.addProperty("size", size);
                cdn.addProperty("duration", 10);
                cdn.addProperty("weight", cdnList.size());
                cdnList.add(cdn);
            }
            JsonObject play = new JsonObject();
            play.addProperty("definition", names[d]);
            play.addProperty("size", size);
            play.add("cdn_list", cdnList);
            playInfo.add(names[d], play);
        }
        data.add("definition", definitions);
        data.add("play_info", playInfo);
        return data;
    }

    private static List<String> definitions(JsonObject entity) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : entity.getAsJsonArray("definitions")) list.add(e.getAsString());
        return list;
    }

    private JsonObject section(JsonObject video) {
        JsonObject section = new JsonObject();
        section.addProperty("video_id", video.get("vid").getAsLong());
        section.addProperty("partner_id", video.get("partner_id").getAsLong());
        section.addProperty("title", video.get("title").getAsString());
        section.addProperty("serial_number", video.get("serial_number").getAsLong());
        return section;
    }

    private JsonObject fileUrl(String base, String name) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("url", server.url(FILES, base + name));
        return file;
    }

    private String checkToken(Map<String, String> form, JsonObject entity) {
        return entity.get("token").getAsString().equals(form.get("token")) ? null : "token 无效";
    }

    private String checkSign(Map<String, String> form, String idField, JsonObject entity) {
        long partnerId = entity.get("partner_id").getAsLong();
        if (!String.valueOf(partnerId).equals(form.get("partner_id"))) return "合作方不匹配";
        String expected = sign(form.get(idField), form.get("user_number"), form.get("timestamp"), form.get("expires_in"), partnerId);
        if (!expected.equals(form.get("sign"))) return "签名无效";
        try {
            long expires = Long.parseLong(form.get("timestamp")) + Long.parseLong(form.get("expires_in"));
            return expires >= System.currentTimeMillis() / 1000 ? null : "签名已过期";
        } catch (NumberFormatException e) {
            return "签名无效";
        }
    }

    private String partnerKey(long partnerId) {
        for (JsonElement e : seed.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("partner_id").getAsLong() == partnerId) return e.getAsJsonObject().get("key").getAsString();
        }
        return "";
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The player's "bjcloudvod://" address form: a key char, then each char shifted by its place. */
    static String encodeUrl(String url) {
        char key = (char) (url.length() % 256);
        int length = key % 8;
        byte[] bytes = new byte[url.length() + 1];
        bytes[0] = (byte) key;
        for (int x = 0; x < url.length(); x++) {
            bytes[x + 1] = (byte) (url.charAt(x) + (x % 3) + length * (x % 4) + 1);
        }
        return "bjcloudvod://" + Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] signalPackage(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            File[] files = dir.listFiles();
            java.util.Arrays.sort(files);
            for (File f : files) {
                TarArchiveEntry entry = new TarArchiveEntry(f, f.getName());
                entry.setModTime(0);
                tar.putArchiveEntry(entry);
                tar.write(Files.readAllBytes(f.toPath()));
                tar.closeArchiveEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static MockResponse ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return json(body);
    }

    private static MockResponse error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
