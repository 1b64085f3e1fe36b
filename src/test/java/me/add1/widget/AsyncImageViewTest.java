/*
 * Checks, under Robolectric, that AsyncImageView loads a web image through ResourceHandler from a
 * local MockWebServer that serves one 8 by 4 PNG. The first view shows the picture at its full
 * width. A second view with a 2 by 2 limit gets a 2 by 2 bitmap, while the server still counts one
 * request. serve() queues the response and starts the server before each test, and stop() shuts it
 * down after.
 */
package me.add1.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import me.add1.resource.ImageResource;
import me.add1.resource.ResourceHandler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class AsyncImageViewTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and serve()
     * and stop() pair up on it.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image 8 wide and 4 high, encoded as PNG. Its width of 8 is what the
        // full-size view must show.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Only one response is queued before start(), matching the single request the test
        // expects.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static Bitmap loaded(AsyncImageView view) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s in all, until a BitmapDrawable shows. Each
        // round idles the main looper so that results posted to it reach the view. If nothing
        // loaded by then, the cast and getBitmap below fail the test.
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aWebImageIsDownloadedOnceIntoTheCacheAndShownAtItsLimitSize() throws Exception {
        // Sets up the ResourceHandler for the application before either view is created.
        new ResourceHandler.Builder().setHttpType(1).build(RuntimeEnvironment.getApplication());
        // Both views use this same Uri, so the second load can be answered from the cache.
        Uri uri = Uri.parse(server.url("/cover.png").toString());

        AsyncImageView full = new AsyncImageView(RuntimeEnvironment.getApplication());
        full.setResource(new ImageResource(uri));
        assertEquals(8, loaded(full).getWidth());

        AsyncImageView thumb = new AsyncImageView(RuntimeEnvironment.getApplication());
        // With limits of 2 by 2 and thumb and supportCorp turned on, the 8 by 4 picture comes back
        // as a 2 by 2 bitmap, as the asserts below check.
        thumb.setResource(new ImageResource.Builder().uri(uri).limitWidth(2).limitHeight(2)
                .supportThumb(true).supportCorp(true).build());
        Bitmap bitmap = loaded(thumb);
        assertEquals(2, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // the second view read the picture from the disk cache
        assertEquals(1, server.getRequestCount());
    }
}
