/*
 * Part of the app API replacement (AppServer): accounts. Anonymous tokens, password and SMS login,
 * registration, password reset, the image captcha, profile and exam information, avatar upload,
 * settings (do not disturb) and social bindings, on the seed users.
 */
package stubserver.app;

import com.google.gson.JsonObject;
import com.valravia.student.utils.PwdUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static stubserver.app.AppServer.map;
import static stubserver.app.AppServer.str;

class AccountService {
    private final AppServer server;
    private final java.util.Set<String> loginCodeSent = new java.util.HashSet<>();

    AccountService(AppServer server) {
        this.server = server;
    }

    /** The user as the app's UserAccount reads it. */
    Map<String, Object> userJson(JsonObject u) {
        return map("number", u.get("uid").getAsLong(), "real_name", str(u, "real_name"), "display_name", str(u, "display_name"),
                "mobile", str(u, "mobile"), "sex", u.get("sex").getAsInt(), "nickname", str(u, "nickname"),
                "avatar", str(u, "avatar"), "exam_information", u.get("exam_information"));
    }

    Object handle(AppServer.Call c) {
        switch (c.path) {
            case "/account/token/anonymous":
                return map("auth_token", server.newSession(0).token);
            case "/account/auth/login": {
                JsonObject u = registered(c.get("mobile"));
                if (!str(u, "password").equals(c.get("password"))) throw new AppServer.Fail(AppServer.ERR, "密码错误");
                return server.logon(u);
            }
            case "/account/auth/logout":
                if (c.session != null) server.sessions.remove(c.session.token);
                return map();
            case "/sms/send-verify-code":
                return sendLoginCode(c);
            case "/account/auth/smslogin": {
                JsonObject u = registered(c.get("mobile"));
                server.checkSms("login_by_sms", c.get("mobile"), c.get("verify_code"), true);
                return server.logon(u);
            }
            case "/account/registration/send-captcha":
                if (server.user(c.get("mobile")) != null) throw new AppServer.Fail(AppServer.ERR, "该手机号已注册");
                server.newSms("register", c.get("mobile"), "注册");
                return map("registerd", false);
            case "/account/registration/verify-captcha":
                server.checkSms("register", c.get("mobile"), c.get("captcha"), false);
                return map();
            case "/account/registration/register":
                return register(c);
            case "/account/password/send-captcha":
                registered(c.get("mobile"));
                server.newSms("password", c.get("mobile"), "重置密码");
                return map("registerd", true);
            case "/account/password/verify-captcha":
                server.checkSms("password", c.get("mobile"), c.get("captcha"), false);
                return map();
            case "/account/password/reset":
            case "/user/setPasswordByMobile": {
                JsonObject u = registered(c.get("mobile"));
                server.checkSms("password", c.get("mobile"), c.opt("captcha", c.opt("verify_code", "")), true);
                u.addProperty("password", checkPassword(c.get("password")));
                return server.logon(u);
            }
            case "/v1/user-profile":
                return map("user", userJson(c.user()));
            case "/student/update":
            case "/student/save-exam-information":
                return update(c);
            case "/foundation/storage/upload-image":
            case "/v1/foundation/storage/upload-image": {
                if (c.upload == null || c.upload.length == 0) throw new AppServer.Fail(AppServer.ERR, "没有上传文件");
                int id = 700000 + server.files.size() + 1; // a number: UserManager reads it as an Integer
                server.files.put(String.valueOf(id), c.upload);
                return map("id", id, "url", "https://web.example/storage/" + id);
            }
            case "/setting/get":
                return map("no_disturb", c.user().get("no_disturb").getAsInt());
            case "/setting/update-no-disturb":
                c.user().addProperty("no_disturb", c.num("value", 0));
                return map("no_disturb", c.user().get("no_disturb").getAsInt());
            case "/account/socialite/binded": {
                JsonObject social = c.user().getAsJsonObject("socialite");
                return map("wechat", social.has("wechat"), "qq", social.has("qq"), "sina", social.has("sina"));
            }
            case "/account/socialite/unbundling":
                if (c.user().getAsJsonObject("socialite").remove(socialType(c)) == null) {
                    throw new AppServer.Fail(AppServer.ERR, "未绑定该账号");
                }
                return map();
            case "/account/socialite/bind-sns":
                c.user().getAsJsonObject("socialite").addProperty(socialType(c), c.get("open_id"));
                return map();
            case "/account/socialite/login":
                for (JsonObject u : server.users.values()) {
                    if (c.get("open_id").equals(str(u.getAsJsonObject("socialite"), socialType(c)))) return server.logon(u);
                }
                throw new AppServer.Fail(AppServer.ERR_UNBOUND, "请先绑定手机号");
            case "/account/socialite/send-captcha": {
                JsonObject u = server.user(c.get("mobile"));
                if (u != null && u.getAsJsonObject("socialite").has(socialType(c))) {
                    throw new AppServer.Fail(AppServer.ERR_PHONE_BOUND, "该手机号已绑定其他账号");
                }
                server.newSms("bind", c.get("mobile"), "绑定");
                return map("registerd", u != null);
            }
            case "/account/socialite/bind": {
                server.checkSms("bind", c.get("mobile"), c.get("captcha"), true);
                JsonObject u = server.user(c.get("mobile"));
                if (u == null) u = newUser(c.get("mobile"), server.random.nextInt(90000000) + 10000000 + "a");
                u.getAsJsonObject("socialite").addProperty(socialType(c), c.get("open_id"));
                return server.logon(u);
            }
            case "/account/auth/callback":
            case "/messages/callback":
                return map();
            default:
                return null;
        }
    }

    /** The binding a socialite_type names: the app unbinds "weixin" and "weibo", the list answers wechat and sina. */
    private static String socialType(AppServer.Call c) {
        String type = c.get("socialite_type");
        return "weixin".equals(type) ? "wechat" : "weibo".equals(type) ? "sina" : type;
    }

    private JsonObject registered(String mobile) {
        JsonObject u = server.user(mobile);
        if (u == null) throw new AppServer.Fail(AppServer.ERR, "该手机号未注册");
        return u;
    }

    /** The first code a mobile asks for comes at once; each later one needs the image code. */
    private Object sendLoginCode(AppServer.Call c) {
        String mobile = c.get("mobile");
        if (!loginCodeSent.add(mobile)) {
            String want = c.session == null ? null : c.session.captcha;
            if (c.opt("captcha", "").isEmpty()) throw new AppServer.Fail(AppServer.ERR_NEED_CAPTCHA, "请输入图形验证码");
            if (want == null || !want.equalsIgnoreCase(c.get("captcha"))) {
                throw new AppServer.Fail(AppServer.ERR_NEED_CAPTCHA, "图形验证码错误");
            }
            c.session.captcha = null;
        }
        server.newSms(c.opt("type", "login_by_sms"), mobile, "1".equals(c.p.get("voice")) ? "语音" : "短信");
        return map("registerd", server.user(mobile) != null);
    }

    private Object register(AppServer.Call c) {
        String mobile = c.get("mobile");
        if (server.user(mobile) != null) throw new AppServer.Fail(AppServer.ERR, "该手机号已注册");
        server.checkSms("register", mobile, c.get("captcha"), true);
        String password;
        if ("1".equals(c.p.get("auto_gen_pwd")) || c.opt("password", "").isEmpty()) {
            password = "zk" + (100000 + server.random.nextInt(900000));
            server.log("password for " + mobile + ": " + password);
        } else {
            password = checkPassword(c.get("password"));
        }
        return server.logon(newUser(mobile, password));
    }

    private JsonObject newUser(String mobile, String password) {
        long uid = 1001;
        while (server.users.containsKey(uid)) uid++;
        JsonObject u = server.gson.toJsonTree(map("uid", uid, "mobile", mobile, "password", password, "real_name", "",
                "display_name", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4), "nickname", "",
                "sex", 0, "avatar", "", "no_disturb", 0,
                "exam_information", map("subject_id", 0, "subject_name", "", "year", 0),
                "socialite", map(), "major_category_id", 0, "minor_category_ids", new int[0],
                "bought_minors", new int[0], "courses", new String[0], "top_courses", new String[0])).getAsJsonObject();
        server.users.put(uid, u);
        return u;
    }

    /** The app's own rule (PwdUtil), so the server refuses no password that the app admits. */
    private static String checkPassword(String password) {
        if (!PwdUtil.checkPwdValid(password)) {
            throw new AppServer.Fail(AppServer.ERR, "密码不符合要求");
        }
        return password;
    }

    private Object update(AppServer.Call c) {
        JsonObject u = c.user();
        for (Map.Entry<String, String> e : c.p.entrySet()) {
            switch (e.getKey()) {
                case "nickname":
                case "real_name":
                case "display_name":
                    u.addProperty(e.getKey(), e.getValue());
                    break;
                case "sex":
                    u.addProperty("sex", c.num("sex", 0));
                    break;
                case "avatar":
                    if (!server.files.containsKey(e.getValue())) throw new AppServer.Fail(AppServer.ERR, "图片不存在");
                    u.addProperty("avatar", "https://web.example/storage/" + e.getValue());
                    break;
                case "subject_id":
                case "year":
                    u.getAsJsonObject("exam_information").addProperty(e.getKey(), c.num(e.getKey(), 0));
                    break;
                case "subject_name":
                    u.getAsJsonObject("exam_information").addProperty(e.getKey(), e.getValue());
                    break;
                default:
                    break;
            }
        }
        return map("user", userJson(u));
    }

    /** GET /captcha&auth_token=<token>: a new image code for that session, as a picture. */
    MockResponse captchaImage(AppServer.Call c) {
        int at = c.path.indexOf("auth_token=");
        String token = at < 0 ? c.opt("auth_token", "") : c.path.substring(at + 11);
        AppServer.Session s = server.sessions.get(token);
        if (s == null) return new MockResponse().setResponseCode(403);
        s.captcha = String.valueOf(1000 + server.random.nextInt(9000));
        server.log("captcha for " + token + ": " + s.captcha);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(s.captcha, 18, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
