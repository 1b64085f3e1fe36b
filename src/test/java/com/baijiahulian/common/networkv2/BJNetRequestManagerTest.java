/*
 * Exercises BJNetRequestManager against a StubServer whose single dispatcher answers by request
 * path: a slow reply, a JSON echo of the version header, a check that a multipart upload carries
 * the file's name and bytes, and 404 for anything else. Asynchronous calls report through
 * Collector, which records whichever callback fires and counts down a latch. Replies are posted to
 * the main looper under Robolectric, so tests must pump that looper through arrived rather than
 * wait on the latch alone. The Rx test reuses the same server through BJRxNetRequestManager with a
 * Gson-based adapter.
 */
package com.baijiahulian.common.networkv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.networkv2_rx.BJRxNetRequestManager;
import com.baijiahulian.networkv2_rx.JsonAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BJNetRequestManagerTest {
    /**
     * TemporaryFolder gives each test a fresh directory for download targets and upload sources,
     * and removes it after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    /**
     * One manager serves every call in a test, which is what lets cancelCalls reach calls that
     * were started under a tag.
     */
    private final BJNetRequestManager manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());

    @Before
    public void start() throws Exception {
        server = new StubServer().register("cdn.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                // The 300 ms sleep keeps the call in flight past the 100 ms point where the cancel
                // test cancels by tag.
                if (path.equals("/slow")) {
                    Thread.sleep(300);
                    return new MockResponse().setBody("late");
                }
                if (path.equals("/signal.json")) {
                    // Echoes the version request header back as JSON, so the reply body shows
                    // whether the header was actually sent; a request without that header yields
                    // the text null inside the quotes, since concatenation turns a null header
                    // into "null".
                    return new MockResponse().setBody("{\"version\":\"" + request.getHeader("version") + "\"}");
                }
                if (path.equals("/upload")) {
                    String body = request.getBody().readUtf8();
                    // Answers the text true only when the raw multipart body both names doc.png
                    // and contains its content, so one string checks the file part's name and its
                    // bytes.
                    return new MockResponse().setBody(String.valueOf(body.contains("filename=\"doc.png\"") && body.contains("PNGDATA")));
                }
                // Every other path gets 404, which the download and Rx tests use as their failing
                // case.
                return new MockResponse().setResponseCode(404).setBody("missing");
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Each terminal callback counts the latch down from 1, so done reaches zero on whichever of
     * onDownloadFinish, onResponse or onFailure comes first, and later calls leave it at zero.
     */
    static class Collector extends BJDownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        long progress;
        File file;
        BJResponse response;
        HttpException error;

        /** Runs the main looper, where replies arrive, until this one has or the time is up. */
        boolean arrived(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (done.getCount() > 0 && System.currentTimeMillis() < end) {
                // Idling the main looper runs callbacks posted there; the 5 ms sleep lets the
                // network threads progress between passes, and a false return on timeout is what
                // the cancel test relies on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return done.getCount() == 0;
        }

        @Override
        public void onDownloadFinish(BJResponse response, File file) {
            this.file = file;
            done.countDown();
        }

        @Override
        public void onResponse(BJResponse response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onProgress(long current, long total) {
            // Only the latest value is kept, so after a finished download this holds the last byte
            // count reported.
            progress = current;
        }

        @Override
        public void onFailure(HttpException e) {
            error = e;
            done.countDown();
        }
    }

    @Test
    public void aDownloadWritesTheBodyToItsFileAndAMissingOneFails() throws Exception {
        // The signal folder does not exist yet under the temporary root, so a passing test also
        // shows the download creates the missing parent directory.
        File target = new File(folder.getRoot(), "signal/room.json");
        Collector ok = new Collector();
        // The header map sends version 2, which the server echoes, so the file's content proves
        // the header went out with the download.
        manager.newDownloadCall("https://cdn.example/signal.json", target, Collections.singletonMap("version", "2"))
                .executeAsync(this, ok);
        assertTrue(ok.arrived(5000));
        assertEquals(target, ok.file);
        assertEquals("{\"version\":\"2\"}", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // The last progress value must equal the file's length: the echoed body is 15 bytes.
        assertEquals(target.length(), ok.progress);

        Collector missing = new Collector();
        manager.newDownloadCall("https://cdn.example/nothing", new File(folder.getRoot(), "x"), null).executeAsync(this, missing);
        assertTrue(missing.arrived(5000));
        // A 404 arrives through onFailure with the status code inside HttpException, not as a
        // finished file.
        assertEquals(404, missing.error.getCode());
    }

    @Test
    public void anUploadReportsItsProgressUpToTheWholeBody() throws Exception {
        File doc = folder.newFile("doc.png");
        Files.write(doc.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        // A multipart body with a token form field plus the file under the field name Filedata,
        // typed as an image.
        BJRequestBody body = BJRequestBody.createWithMultiForm(Collections.singletonMap("token", "t"), "Filedata", doc, BJRequestBody.MEDIA_TYPE_IMAGE);
        // Index 0 holds current and index 1 holds total from the last progress callback; an array
        // lets the anonymous subclass write them.
        final long[] sent = new long[2];
        Collector upload = new Collector() {
            @Override
            public void onProgress(long current, long total) {
                sent[0] = current;
                sent[1] = total;
            }
        };
        manager.newPostCall("https://cdn.example/upload", body).executeAsync(this, upload);
        assertTrue(upload.arrived(5000));
        assertEquals("true", upload.response.getResponseString());
        assertTrue(sent[1] > 0);
        // The final report must have current equal to total, meaning the whole body was reported
        // as sent.
        assertEquals(sent[1], sent[0]);
    }

    @Test
    public void cancellingByTagSilencesOnlyThoseCalls() throws Exception {
        Collector cancelled = new Collector();
        Collector kept = new Collector();
        manager.newGetCall("https://cdn.example/slow").executeAsync("page", cancelled);
        manager.newGetCall("https://cdn.example/slow").executeAsync("other", kept);
        // Waits 100 ms so both requests are already in flight on the server's 300 ms sleep before
        // cancelling.
        Thread.sleep(100);
        manager.cancelCalls("page");
        assertTrue(kept.arrived(5000));
        assertEquals("late", kept.response.getResponseString());
        // The cancelled call must report nothing within 300 ms, by which time the slow reply has
        // already reached the kept call.
        assertFalse(cancelled.arrived(300));
    }

    /**
     * Parsed by Gson; the field name version matches the JSON key the server echoes.
     */
    public static class Signal {
        String version;
    }

    @Test
    public void anRxPostCallEmitsTheParsedModelOrTheHttpError() {
        final Gson gson = new Gson();
        BJRxNetRequestManager rx = new BJRxNetRequestManager(new BJNetworkClient.Builder().build(), new JsonAdapter() {
            @Override
            public <T> T jsonStringToModel(Class<T> clazz, String jsonString) {
                return gson.fromJson(jsonString, clazz);
            }

            @Override
            public String modelToJsonString(Object model) {
                return gson.toJson(model);
            }
        });
        BJRequestBody body = BJRequestBody.createWithJson("{}");
        // blockingFirst waits for the first emitted model; the header value 3 comes back in the
        // body and is parsed into Signal.
        Signal signal = rx.rx_newPostCall("https://cdn.example/signal.json", body,
                Collections.singletonMap("version", "3"), Signal.class).blockingFirst();
        assertEquals("3", signal.version);
        // A 404 must surface as an HttpException error carrying the code, not as an emitted model.
        rx.rx_newPostCall("https://cdn.example/none", body, null, Signal.class).test()
                .assertError(e -> e instanceof HttpException && ((HttpException) e).getCode() == 404);
    }
}
