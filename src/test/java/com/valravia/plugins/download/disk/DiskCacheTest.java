/*
 * Tests the disk cache against a local HTTP server that serves only /cover.png. A put downloads a
 * URL into the cache under a key and reports the outcome through the registered listener. The
 * tests then read the entry back, check its length, and make sure a failed put leaves nothing to
 * get.
 */
package com.valravia.plugins.download.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class DiskCacheTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is handled; any other path, such as /missing.png, gets the server's 404.
        server.createContext("/cover.png", exchange -> {
            byte[] body = "png-bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    @After
    public void stop() { server.stop(0); }

    @Test
    public void putDownloadsIntoTheCacheAndAFailureReachesTheListener() throws Exception {
        DiskCache cache = DiskCache.getInstance(RuntimeEnvironment.getApplication(),
                new DiskCacheConfig().setPath(folder.getRoot().getPath()));
        final CountDownLatch done = new CountDownLatch(1);
        final String[] failure = new String[1];
        cache.listener(new OnDiskListener() {
            @Override public void onSuccess() { done.countDown(); }
            @Override public void onFailed(String msg) { failure[0] = msg; done.countDown(); }
        });
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        cache.put(base + "/cover.png", "cover");
        // Opens on either callback, so the read below is the real check that the put succeeded.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = cache.get("cover")) {
            int b;
            while ((b = in.read()) != -1) read.write(b);
        }
        assertEquals("png-bytes", read.toString("UTF-8"));
        // "png-bytes" is nine bytes.
        assertEquals(9, cache.getLength("cover"));

        final CountDownLatch failed = new CountDownLatch(1);
        // Replacing the listener means the second put reports only to this one.
        cache.listener(new OnDiskListener() {
            @Override public void onSuccess() { }
            @Override public void onFailed(String msg) { failed.countDown(); }
        });
        cache.put(base + "/missing.png", "missing");
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // A key whose download failed has no entry, so get returns null.
        assertEquals(null, cache.get("missing"));
    }
}
