package stubserver.hubble;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravia.hubble.sdk.utils.HubbleConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubserver.StubServer;

/**
 * Replacement for the Hubble analytics and upgrade servers (they can't be had): it decodes and
 * records the event batches and single reports it is sent, and answers update checks and serves
 * the builds from the seed data in data/ (apps.json: the latest build of each app).
 */
public class HubbleServer extends Dispatcher {
    public static final String BATCH_HOST = "pb0.stats.example";
    public static final String UPGRADE_HOST = "upgrade.stats.example";
    private static final String[] CLICK_HOSTS = {"click.stats.example", "test-click.stats.example"};
    private static final File DATA = new File("stubs/server/stubserver/hubble/data");

    /** Every event of the accepted batches, oldest first. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The query of every single report. */
    public final List<HttpUrl> reports = new CopyOnWriteArrayList<>();
    /** The latest build of each app (a test may raise one's minimum version). */
    public final JSONArray apps;

    public HubbleServer() throws IOException {
        apps = JSON.parseArray(new String(Files.readAllBytes(new File(DATA, "apps.json").toPath()), StandardCharsets.UTF_8));
    }

    public StubServer registerOn(StubServer server) {
        server.register(BATCH_HOST, this).register(UPGRADE_HOST, this);
        for (String host : CLICK_HOSTS) server.register(host, this);
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse("http://stub" + request.getPath().replaceFirst("^/@[^/]*", ""));
        String path = url.encodedPath();
        try {
            if ("POST".equals(request.getMethod()) && path.equals("/batch_event.gif")) {
                return batch(request.getBody().readUtf8());
            }
            if (path.equals("/video/info")) {
                reports.add(url);
                return new MockResponse();
            }
            if (path.equals("/app/check_update")) {
                return checkUpdate(url);
            }
            if (path.startsWith("/apk/")) {
                File apk = new File(DATA, new File(path).getName());
                if (apk.isFile()) {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(apk.toPath())));
                }
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A JSON array of Base64 AES-encoded events; a batch with any undecodable event is refused whole. */
    private MockResponse batch(String body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HubbleConstants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        List<JSONObject> batch = new CopyOnWriteArrayList<>();
        for (Object item : JSON.parseArray(body)) {
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode((String) item));
            batch.add(JSON.parseObject(new String(plain, StandardCharsets.UTF_8)));
        }
        events.addAll(batch);
        return new MockResponse();
    }

    private MockResponse checkUpdate(HttpUrl url) {
        int versionCode = Integer.parseInt(url.queryParameter("version_code"));
        JSONObject answer = new JSONObject();
        for (int i = 0; i < apps.size(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("app").equals(url.queryParameter("app"))
                    && app.getString("platform").equals(url.queryParameter("platform"))) {
                JSONObject data = new JSONObject();
                data.put("hasUpdate", versionCode < app.getIntValue("version_code"));
                data.put("isForce", versionCode < app.getIntValue("min_version_code"));
                data.put("newVersion", app.getString("version_name"));
                data.put("notice", app.getString("notice"));
                data.put("url", "https://" + UPGRADE_HOST + "/apk/" + app.getString("apk"));
                answer.put("code", 0);
                answer.put("data", data);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
            }
        }
        answer.put("code", 404);
        answer.put("message", "unknown app " + url.queryParameter("app"));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
    }
}
