/*
 * Replacement for the app API server (it can't be had), on loopback. It answers the app's own
 * requests (com.valravia.student and com.belveren.student) from the seed data in app_seed.json
 * beside it: users with passwords, exam categories, chapters, questions, papers, knowledge points,
 * courses, lessons, orders, coupons, messages and articles. Every reply is the app's envelope
 * {code, message, uuid, result}. It checks the request signature (computed as the app computes it,
 * from the app's own placeholder secrets) and the auth_token (anonymous tokens from
 * /account/token/anonymous, user tokens from the logins), answering ServiceApi's codes 2014000011
 * (unknown token), 2014000013 (logged in elsewhere) and 2014000014 (expired). SMS codes are
 * generated and printed to its log (smsCode reads the last one). The work of each area is in
 * AccountService, QuestionService, CourseService and ContentService.
 */
package stubserver.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

public class AppServer extends Dispatcher {
    /** The API hosts of UrlContainer.getApiHost() (and UrlConstant), one per environment. */
    public static final String[] API_HOSTS = {"dev-api.example", "test1-api.example", "test2-api.example",
            "test3-api.example", "beta-api.example", "api.example"};
    /** The web hosts (UrlContainer.BASE_WEB_URL): agreement pages, pictures, uploaded files. */
    public static final String[] WEB_HOSTS = {"dev-web.example", "test1-web.example", "test2-web.example",
            "test3-web.example", "beta-web.example", "web.example", "news.m.edu-portal.example"};
    /** The secrets the app signs with: ServiceApi (RequestParams) and MyRequestParams. */
    static final String[] SECRETS = {"SIGNATURE_SECRET_PLACEHOLDER", "YOUR_API_SECRET"};

    static final int ERR = 2, ERR_TOKEN_BROKEN = 2014000011, ERR_ANOTHER_LOGIN = 2014000013,
            ERR_TOKEN_EXPIRED = 2014000014, ERR_NEED_CAPTCHA = 1007, ERR_UNBOUND = 2014000017, ERR_PHONE_BOUND = 4003;

    final JsonObject seed;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final List<String> log = new ArrayList<>();
    /** Token → session; a user has one live token, an older one is kicked by a new login. */
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final AccountService account = new AccountService(this);
    final QuestionService question = new QuestionService(this);
    final CourseService course = new CourseService(this);
    final ContentService content = new ContentService(this);
    private long lifetime;

    static class Session {
        String token;
        long uid;
        long issued = System.currentTimeMillis();
        boolean kicked;
        String captcha;
    }

    /** A refusal that goes back in the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path (without the host prefix and query), parameters (query and form), and session. */
    static class Call {
        String host, path;
        Map<String, String> p = new HashMap<>();
        Session session;
        JsonObject user;
        byte[] upload;

        String get(String key) {
            String v = p.get(key);
            if (v == null) throw new Fail(ERR, "缺少参数 " + key);
            return v;
        }

        String opt(String key, String def) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(opt(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                throw new Fail(ERR, "参数错误 " + key);
            }
        }

        /** The logged-in user, or the refusal the app takes as logged off. */
        JsonObject user() {
            if (user == null) throw new Fail(ERR_TOKEN_BROKEN, "请先登录");
            return user;
        }

        long uid() {
            return user().get("uid").getAsLong();
        }
    }

    public AppServer() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubserver/app/app_seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        lifetime = seed.get("token_lifetime_days").getAsLong() * 86400000L;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("uid").getAsLong(), u);
        }
    }

    /** Registers this server under every API and web host. */
    public AppServer registerOn(StubServer server) {
        for (String host : API_HOSTS) server.register(host, this);
        for (String host : WEB_HOSTS) server.register(host, this);
        return this;
    }

    /** Orders turn paid when this pay server reports their purchase paid. */
    public AppServer withPay(stubserver.pay.PayServer pay) {
        course.pay = pay;
        return this;
    }

    /** The last SMS code sent to this mobile (as the user reads it from the phone, or the log). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The image code the captcha picture of this token shows. */
    public synchronized String captcha(String token) {
        Session s = sessions.get(token);
        return s == null ? null : s.captcha;
    }

    /** The server's log lines (SMS codes, generated passwords). */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** A stored user by mobile, as the server keeps it (null if none). */
    public synchronized JsonObject user(String mobile) {
        for (JsonObject u : users.values()) {
            if (u.get("mobile").getAsString().equals(mobile)) return u;
        }
        return null;
    }

    void log(String line) {
        log.add(line);
        System.out.println("[app server] " + line);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Call c = new Call();
        String path = request.getPath();
        c.host = request.getHeader(StubServer.HOST_HEADER);
        if (path.startsWith("/@")) {
            int slash = path.indexOf('/', 2);
            c.host = path.substring(2, slash);
            path = path.substring(slash);
        }
        int q = path.indexOf('?');
        c.path = q < 0 ? path : path.substring(0, q);
        if (q >= 0) parseForm(path.substring(q + 1), c.p);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(request.getBody().readByteArray(), type, c);
        } else {
            parseForm(request.getBody().readUtf8(), c.p);
        }
        try {
            if (isWebHost(c.host)) return content.web(c);
            if (c.path.startsWith("/captcha")) return account.captchaImage(c);
            checkSignature(c);
            if (!c.path.equals("/account/token/anonymous")) authenticate(c);
            Object result = account.handle(c);
            if (result == null) result = question.handle(c);
            if (result == null) result = course.handle(c);
            if (result == null) result = content.handle(c);
            if (result == null) return reply(404, "没有这个接口 " + c.path, null);
            return reply(0, "", result);
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    private static boolean isWebHost(String host) {
        for (String h : WEB_HOSTS) if (h.equals(host)) return true;
        return false;
    }

    /** MD5(token + path segments + timestamp + secret), the way ServiceApi and MyRequestParams sign. */
    private void checkSignature(Call c) {
        String token = c.opt("auth_token", ""), timestamp = c.opt("timestamp", "");
        String given = c.p.get("signature");
        String segments = c.path.replace("/", "");
        for (String secret : SECRETS) {
            if (md5(token + segments + timestamp + secret).equalsIgnoreCase(given)) return;
        }
        throw new Fail(ERR, "签名错误");
    }

    private void authenticate(Call c) {
        String token = c.opt("auth_token", "");
        if (token.isEmpty()) return;
        Session s = sessions.get(token);
        if (s == null) throw new Fail(ERR_TOKEN_BROKEN, "登录信息已失效，请重新登录");
        if (s.kicked) throw new Fail(ERR_ANOTHER_LOGIN, "你的账号已在其他设备登录");
        if (System.currentTimeMillis() - s.issued > lifetime) throw new Fail(ERR_TOKEN_EXPIRED, "登录已过期，请重新登录");
        c.session = s;
        c.user = s.uid > 0 ? users.get(s.uid) : null;
    }

    Session newSession(long uid) {
        Session s = new Session();
        s.uid = uid;
        // A user's first token is app-token-<uid>, the token the pay server knows the user by.
        s.token = uid > 0 && !sessions.containsKey("app-token-" + uid) ? "app-token-" + uid
                : (uid > 0 ? "app-token-" + uid + "-" : "anon-") + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(s.token, s);
        return s;
    }

    /** Logs the user in: a new token (older ones of the user are kicked) and the user's reply. */
    Map<String, Object> logon(JsonObject user) {
        long uid = user.get("uid").getAsLong();
        for (Session s : sessions.values()) if (s.uid == uid) s.kicked = true;
        Session s = newSession(uid);
        return map("auth_token", s.token, "user", account.userJson(user));
    }

    String newSms(String key, String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key + "/" + mobile, code);
        smsCodes.put(mobile, code);
        log("SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks an SMS code; a used code is gone. */
    void checkSms(String key, String mobile, String code, boolean use) {
        String want = smsCodes.get(key + "/" + mobile);
        if (want == null || !want.equals(code)) throw new Fail(ERR, "验证码错误");
        if (use) smsCodes.remove(key + "/" + mobile);
    }

    MockResponse reply(int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("uuid", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        if (result != null) o.add("result", gson.toJsonTree(result));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    JsonArray seedArray(String name) {
        return seed.getAsJsonArray(name);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Multipart form: text parts into the parameters, the file part into upload. */
    private static void parseMultipart(byte[] body, String type, Call c) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) break;
            String part = text.substring(at + boundary.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                int n = head.indexOf("name=\"");
                String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
                String value = part.substring(split + 4);
                if (head.contains("filename=")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (int i = 0; i < value.length(); i++) out.write(value.charAt(i));
                    c.upload = out.toByteArray();
                } else {
                    c.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }
}
