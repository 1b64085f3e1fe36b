/*
 * Runs the download manager and the playback downloader against a StubServer that PlayerServices
 * sets up, started before and stopped after each test. Each test queues work and then polls: it
 * sleeps and idles the main looper until the callbacks and the expected files appear, or about
 * four seconds pass, and only then asserts. Files land in a per-test temporary folder, under names
 * built from video id and definition, such as 1001_hd.mp4, and s_2001.tar.gz for signals.
 */
package com.zenberix.downloader;

import android.app.Application;
import android.os.Looper;

import com.zenberix.downloader.download.VideoDownloadManager;
import com.zenberix.downloader.download.VideoDownloadService;
import com.zenberix.downloader.download.VideoNetExceptionBean;

import com.zenberix.player.playback.bean.PBRoomData;
import com.zenberix.player.playback.downloader.PBDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.player.PlayerServices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's download call loads the play info, checks the definition and queues the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // The instance is not kept, so only what its constructor does to server counts.
        new PlayerServices(server);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void addDownloadVideoTaskQueuesTheChosenDefinitionAndRefusesAMissingOne() throws Exception {
        VideoDownloadManager manager = VideoDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        manager.initDownloadPartner(0, 2);
        manager.setTargetFolder(tmp.getRoot().getPath());
        final List<String> results = new ArrayList<>();
        VideoDownloadManager.OnVideoInfoGetListener listener = new VideoDownloadManager.OnVideoInfoGetListener() {
            @Override
            public void onVideoInfoGetSuccess() {
                results.add("queued");
            }

            @Override
            public void onVideoInfoGetFailed(VideoNetExceptionBean bean) {
                results.add(bean.code + " " + bean.msg);
            }
        };
        // Video 1001 at definition 1 is expected to be queued and written as 1001_hd.mp4. Video
        // 1002 at definition 2 must fail with code -998 and the server's message that no video
        // exists at that definition.
        manager.addDownloadVideoTask("第一章 导学", 1001, "tok-1001", 1, VideoDownloadManager.VIDEO_NOT_ENCRYPT, listener);
        manager.addDownloadVideoTask("第二章 练习", 1002, "tok-1002", 2, VideoDownloadManager.VIDEO_NOT_ENCRYPT, listener);

        File file = new File(tmp.getRoot(), "1001_hd.mp4");
        // Both conditions are waited for because the callbacks and the finished file are separate
        // events. 200 rounds of 20 ms cap the wait at about four seconds.
        for (int i = 0; i < 200 && !(results.size() == 2 && file.isFile()); i++) {
            Thread.sleep(20);
            // Idling runs the work posted to the main thread; without it the listener's results
            // may never be recorded.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // results.toString() becomes the failure message, and contains is used because the two
        // callbacks may arrive in either order.
        assertTrue(results.toString(), results.contains("queued") && results.contains("-998 无此清晰度视频"));
        assertTrue(file.isFile());
        // The saved bytes must equal the stub's video.mp4 in PlayerServices.DATA, so a partial or
        // altered file fails.
        assertArrayEquals(Files.readAllBytes(new File(PlayerServices.DATA, "video.mp4").toPath()), Files.readAllBytes(file.toPath()));
    }

    /** The playback SDK's package download queues the class's video and its signal package. */
    @Test
    public void downloadRoomPackageQueuesTheVideoAndTheSignals() throws Exception {
        PBDownloader downloader = new PBDownloader(RuntimeEnvironment.getApplication(), 0, 2);
        downloader.setTargetFolder(tmp.getRoot().getPath());
        final List<String> results = new ArrayList<>();
        // Room 7001 is expected to report videoId 2001, and both files are named after 2001, not
        // the room number.
        downloader.downloadRoomPackage("直播回放：第一讲", 7001, -1, "tok-7001", 1, VideoDownloadManager.VIDEO_NOT_ENCRYPT, "",
                new PBDownloader.OnAddDownloadTaskListener() {
                    @Override
                    public void onRoomInfoGetFailed(String error) {
                        results.add(error);
                    }

                    @Override
                    public void onRoomInfoGetSuccess(PBRoomData room) {
                        results.add("room " + room.videoId);
                    }

                    @Override
                    public void onAddDownloadTaskSuccess() {
                        results.add("queued");
                    }
                });
        File video = new File(tmp.getRoot(), "2001_hd.mp4");
        File signals = new File(tmp.getRoot(), "s_2001.tar.gz");
        // Only the two files end the wait; the callbacks are checked after it.
        for (int i = 0; i < 200 && !(video.isFile() && signals.isFile()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.toString(), results.contains("room 2001") && results.contains("queued"));
        assertTrue(video.isFile());
        assertTrue(signals.isFile());
    }
}
