/*
 * Downloads a queued lesson through the download plugin and checks what is saved offline. CDN
 * requests are slowed down and recorded, so progress events fire and the definition requested can
 * be checked. Once the complete event arrives, the stored file is compared with the source video.
 * The encoded head must sit at the front of the file and also be kept on the saved lesson, and the
 * tail from byte 1024 onwards must match the source exactly.
 */
package com.belveren.student.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belveren.student.DownloadTestBase;
import com.valravia.plugins.download.util.DownloadAes;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import stubserver.player.PlayerServices;

/** A queued lesson downloads through the plugin and is saved for offline play. */
public class VideoDownloadManagerTest extends DownloadTestBase {
    /**
     * The dispatcher adds to this list on the stub server's threads while the test reads it, so it
     * uses a copy-on-write list.
     */
    private final List<String> cdn = new CopyOnWriteArrayList<>();

    @Override
    protected void register(StubServer server) {
        server.register("ws.cdn.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every CDN path is recorded before answering, so the test can check which
                // definition file was fetched.
                cdn.add(request.getPath());
                // a network slower than loopback, so that the download reports its progress on the way
                return player.dispatch(request).throttleBody(256, 100, TimeUnit.MILLISECONDS);
            }
        });
    }

    @Test
    public void queuedLessonDownloadsConfusedAndIsSavedOffline() throws Exception {
        // The lesson comes from the base class's test data; its courseKey is used below to find
        // what was saved.
        OfflineVideo lesson = lesson("s-7001");
        queue(lesson);
        // The events list gathers the download broadcasts; the wait ends on the complete event,
        // and the message shows what arrived if it never does.
        waitUntil("not complete: " + events, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
            }
        });
        assertTrue(events.toString(), events.contains("ACTION_OFFLINE_DOWNLOAD_START"));
        // A progress event shows up only because the body is throttled; on a fast loopback the
        // download could complete without one.
        assertTrue(events.toString(), events.contains("ACTION_OFFLINE_DOWNLOAD_PROGRESS"));

        // One lesson saved under the course, and the course's cache count matches it.
        List<OfflineVideo> saved = OfflineVideoManager.getInstance().getVideos(lesson.courseKey);
        assertEquals(1, saved.size());
        assertEquals(1, OfflineVideoManager.getInstance().findCourse(lesson.courseKey).cacheCount);
        byte[] video = Files.readAllBytes(new File(PlayerServices.DATA, "video.mp4").toPath());
        byte[] stored = Files.readAllBytes(new File(saved.get(0).savePath, "s-7001").toPath());
        // The first 48 bytes of the source, encoded the same way the downloader encodes them, are
        // the head expected in storage.
        byte[] head = DownloadAes.encode(Arrays.copyOf(video, 48));
        // the head of the mp4 is stored encoded, the key to it with the lesson
        assertArrayEquals(head, Arrays.copyOf(stored, head.length));
        assertArrayEquals(head, saved.get(0).confusion);
        // The tail is compared from byte 1024 to the end, which also requires both files to have
        // the same length.
        assertArrayEquals(Arrays.copyOfRange(video, 1024, video.length), Arrays.copyOfRange(stored, 1024, stored.length));
        // the definition is the first of Constant.VIDEO_DEFINITION that the room has (low, high): high
        assertTrue(cdn.toString(), !cdn.isEmpty());
        // Every CDN request asked for the high file, so the low file was never fetched.
        for (String path : cdn) assertTrue(path, path.endsWith("/playback/7001/high.mp4"));
    }
}
