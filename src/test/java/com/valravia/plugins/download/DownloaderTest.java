/*
 * Tests the downloader against throttled stub servers that support Range, or deliberately ignore
 * it, using a temporary folder for output. The tests cover the whole flow: a task is added, a
 * download starts, and it is paused mid-file. The task then resumes from the bytes already on disk
 * and completes, and its database row is removed. Other tests cover MD5 retries, tar.gz unpacking,
 * pause and start of all tasks, deletion, and per-user records. Progress is observed through
 * Events, whose latches the test threads wait on, and through file lengths on disk.
 */
package com.valravia.plugins.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valravia.plugins.download.db.DownloadDaoManager;
import com.valravia.plugins.download.enums.DownloadFailedType;
import com.valravia.plugins.download.interfaces.OnLoadListener;
import com.valravia.plugins.download.util.DownloadAes;
import com.valravia.plugins.download.util.DownloadConfig;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class DownloaderTest {
    /**
     * Virtual host registered on the stub server for the default item URLs.
     */
    private static final String CDN = "cdn.example";
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 48 KiB so that, with the throttling below, a download lasts long enough to pause in the
     * middle.
     */
    private final byte[] video = new byte[48 * 1024];
    /**
     * A tar.gz holding lesson/slides.txt, built in setUp and served for paths ending in .tar.gz.
     */
    private byte[] pack;
    /**
     * Range headers as the server saw them; a copy-on-write list because the dispatcher adds from
     * server threads while the test reads.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private StubServer server;
    private Downloader downloader;
    private final Events events = new Events();

    /** Serves video with Range support, slowly enough to pause in the middle. */
    private final Dispatcher files = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Chooses the archive for .tar.gz paths and the video bytes for everything else.
            byte[] video = request.getPath().endsWith(".tar.gz") ? pack : DownloaderTest.this.video;
            String range = request.getHeader("Range");
            int from = 0;
            // 4096 bytes every 40 ms: the 49152-byte video takes about 12 chunks, roughly half a
            // second.
            MockResponse response = new MockResponse().throttleBody(4096, 40, TimeUnit.MILLISECONDS);
            if (range != null) {
                ranges.add(range);
                // Expects the open-ended form bytes=N-; bytes=8192- gives from = 8192.
                from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                // For from = 8192 the header is bytes 8192-49151/49152, and the body below carries
                // only the remaining 40960 bytes.
                response.setResponseCode(206).setHeader("Content-Range",
                        "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
            }
            return response.setBody(new Buffer().write(video, from, video.length - from));
        }
    };

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes every run, so expected file contents can be rebuilt.
        new Random(5).nextBytes(video);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the tar and gzip streams writes their trailers, so toByteArray must come after
        // this block.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            // Six bytes, the length the unpack test waits for.
            byte[] slides = "page 1".getBytes("UTF-8");
            TarArchiveEntry entry = new TarArchiveEntry("lesson/slides.txt");
            entry.setSize(slides.length);
            tar.putArchiveEntry(entry);
            tar.write(slides);
            tar.closeArchiveEntry();
        }
        pack = bytes.toByteArray();
        server = new StubServer().register(CDN, files);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the downloader is not held back by the network type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        // A downloader exists only in tests that created one, hence the null check.
        if (downloader != null) downloader.release();
        server.stop();
    }

    private DownloadTask task(String id, String user, TaskItem item) {
        DownloadTask task = new DownloadTask();
        task.taskId = id;
        task.user = user;
        task.title = id;
        // The loader hands the downloader this one item when asked for data.
        task.taskItemLoader = new Items(item);
        return task;
    }

    private TaskItem item(String name) {
        TaskItem item = new TaskItem();
        // Items point at the CDN host and write into the temporary folder under the same name.
        item.url = server.url(CDN, "/" + name);
        item.path = new File(folder.getRoot(), name).getPath();
        return item;
    }

    /** The length of file once the read in flight at a pause has been written. */
    private static long settled(File file) throws InterruptedException {
        long length;
        do {
            length = file.length();
            Thread.sleep(150);
        } while (file.length() != length);
        return length;
    }

    @Test
    public void downloadsPausesResumesWithRangeAndCompletes() throws Exception {
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u1"));
        downloader.registerListener(events);
        TaskItem item = item("lesson.mp4");
        // With confusion set, the first 48 bytes on disk are expected to be the DownloadAes
        // encoding of the plain bytes, checked below.
        item.confusion = true;
        DownloadTask task = task("lesson", "u1", item);
        downloader.add(task);
        // The task row is written as soon as it is added, before any bytes arrive.
        assertNotNull(DownloadDaoManager.getInstance(null).getDao().query("lesson", "u1"));

        assertTrue(events.started.await(5, TimeUnit.SECONDS));
        File file = new File(item.path);
        while (file.length() == 0) Thread.sleep(10);
        downloader.startOrPause(task);
        // State 1 is the paused state, as these tests observe it.
        assertEquals(1, task.state);
        long length = settled(file);
        assertTrue(length > 0 && length < video.length);

        downloader.startOrPause(task);
        assertTrue(events.completed.await(10, TimeUnit.SECONDS));
        // Exactly two requests: the full one, and a resume starting at the settled length. A
        // mismatch would mean bytes were skipped or written twice.
        assertEquals(Arrays.asList("bytes=0-", "bytes=" + length + "-"), ranges);
        assertTrue(events.progress > 0);
        byte[] expected = video.clone();
        // Builds the expected file from the plain video with its first 48 bytes replaced by their
        // encoded form.
        System.arraycopy(DownloadAes.encode(Arrays.copyOf(video, 48)), 0, expected, 0, 48);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // Polls for up to a second, since the row is removed just after onComplete fires.
        for (int i = 0; i < 100 && DownloadDaoManager.getInstance(null).getDao().query("lesson", "u1") != null; i++) {
            Thread.sleep(10); // the row goes right after onComplete
        }
        assertNull(DownloadDaoManager.getInstance(null).getDao().query("lesson", "u1"));
    }

    @Test
    public void resumingAgainstAServerThatIgnoresRangeRewritesTheWholeFile() throws Exception {
        // This host never answers with 206, so a resume receives the whole body from byte 0.
        server.register("plain.example", new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().throttleBody(4096, 40, TimeUnit.MILLISECONDS)
                        .setBody(new Buffer().write(video));
            }
        });
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u8"));
        downloader.registerListener(events);
        TaskItem item = item("whole.mp4");
        item.url = server.url("plain.example", "/whole.mp4");
        DownloadTask task = task("whole", "u8", item);
        downloader.add(task);

        assertTrue(events.started.await(5, TimeUnit.SECONDS));
        File file = new File(item.path);
        while (file.length() == 0) Thread.sleep(10);
        downloader.startOrPause(task);
        long length = settled(file);
        assertTrue(length > 0 && length < video.length);

        downloader.startOrPause(task);
        assertTrue(events.completed.await(10, TimeUnit.SECONDS));
        // The file must be exactly the video length, not the partial bytes plus a full copy, which
        // shows it was rewritten from the start.
        assertEquals(video.length, file.length());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileWhoseMd5DiffersFailsAfterTheRetries() throws Exception {
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u2"));
        downloader.registerListener(events);
        TaskItem item = item("notes.pdf");
        // A fixed digest that the random video bytes do not match, so each attempt fails the
        // check.
        item.md5 = "0123456789abcdef0123456789abcdef";
        downloader.add(task("notes", "u2", item));

        assertTrue(events.failed.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadFailedType.MD5Error.getValue(), events.failedCode);
        // retries holds the last count passed to onRetry, so 3 means the final retry was the
        // third.
        assertEquals(3, events.retries);
        // The row stays after failure, with state 2.
        assertEquals(2, DownloadDaoManager.getInstance(null).getDao().query("notes", "u2").state);
    }

    @Test
    public void aTarGzItemIsUnpackedBesideIt() throws Exception {
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u3"));
        downloader.registerListener(events);
        TaskItem item = item("pack.tar.gz");
        item.uncompression = true;
        downloader.add(task("pack", "u3", item));

        assertTrue(events.completed.await(10, TimeUnit.SECONDS));
        // slides.txt lands directly in the folder beside the archive, without the lesson/
        // directory from the entry name.
        File slides = new File(folder.getRoot(), "slides.txt");
        // Waits up to a second for all six bytes, since unpacking runs on its own thread after
        // onComplete.
        for (int i = 0; i < 100 && slides.length() < 6; i++) Thread.sleep(10); // unpacked on its own thread
        assertEquals("page 1", new String(Files.readAllBytes(slides.toPath()), "UTF-8"));
    }

    @Test
    public void pauseAllStopsEveryTaskAndStartAllFinishesThem() throws Exception {
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u4"));
        downloader.registerListener(events);
        TaskItem item = item("all.mp4");
        downloader.add(task("all", "u4", item));
        assertTrue(events.started.await(5, TimeUnit.SECONDS));

        downloader.pauseAll();
        // The single task is paused, and no task is left as the one downloading.
        assertEquals(1, downloader.getAllTask().get(0).state);
        assertNull(downloader.getDowningTask());
        // Lets the read in flight at the pause finish writing before startAll resumes.
        settled(new File(item.path));
        downloader.startAll();
        assertTrue(events.completed.await(10, TimeUnit.SECONDS));
        // The resumed file must equal the video byte for byte.
        assertArrayEquals(video, Files.readAllBytes(new File(item.path).toPath()));
    }

    @Test
    public void deleteStopsTheTaskAndRemovesItsFileAndRecord() throws Exception {
        downloader = Downloader.getInstance(RuntimeEnvironment.getApplication(), new DownloadConfig().setUser("u5"));
        downloader.registerListener(events);
        TaskItem item = item("gone.mp4");
        DownloadTask task = task("gone", "u5", item);
        downloader.add(task);
        assertTrue(events.started.await(5, TimeUnit.SECONDS));

        downloader.delete(task);
        assertTrue(events.deleted.await(5, TimeUnit.SECONDS));
        // The deletion removes the partial file, the in-memory task list entry and the stored row.
        assertFalse(new File(item.path).exists());
        assertTrue(downloader.getAllTask().isEmpty());
        assertNull(DownloadDaoManager.getInstance(null).getDao().query("gone", "u5"));
    }

    @Test
    public void updatingOneUsersTaskLeavesAnotherUsersTaskOfTheSameIdAlone() {
        // Used directly here, without a Downloader; the other tests fetch it with null after a
        // Downloader has been created.
        DownloadTaskDao dao = DownloadDaoManager.getInstance(RuntimeEnvironment.getApplication()).getDao();
        DownloadTask mine = task("shared", "u6", item("shared.mp4"));
        dao.add(mine);
        // Same task id under a second user, so an update keyed by id alone would touch both rows.
        dao.add(task("shared", "u7", item("shared.mp4")));
        mine.state = 1;
        dao.update(mine);
        assertEquals(1, dao.query("shared", "u6").state);
        // The other user's row keeps state 3.
        assertEquals(3, dao.query("shared", "u7").state);
    }

    /**
     * Loader that returns a single fixed item whenever getData is called.
     */
    static class Items extends TaskItemLoader {
        private final TaskItem item;

        Items(TaskItem item) {
            this.item = item;
        }

        @Override
        public void getData() {
            setData(Collections.singletonList(item));
        }
    }

    /**
     * Listener whose latches each open on the first matching callback. The plain fields are
     * volatile because callbacks come from download threads while the test thread reads them.
     */
    static class Events implements OnLoadListener {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final CountDownLatch deleted = new CountDownLatch(1);
        volatile int failedCode;
        volatile int retries;
        volatile long progress;

        @Override public void onAddTask(DownloadTask task) { }
        @Override public void onStart(String taskId) { started.countDown(); }
        @Override public void onFailed(String taskId, int errorCode, String errorMsg) {
            failedCode = errorCode;
            failed.countDown();
        }
        @Override public void onStop(String taskId) { }
        @Override public void onProgress(String taskId, long speed, long completeSize, long totalSize) {
            // Keeps only the latest completed size; the test just checks it became positive.
            progress = completeSize;
        }
        @Override public void onComplete(DownloadTask task, long completeSize, long totalSize) { completed.countDown(); }
        @Override public void onError(String message) { }
        @Override public void onDelete(String taskId) { deleted.countDown(); }
        @Override public void onStateChange(String taskId, int state) { }
        @Override public void onRetry(String taskId, int count) { retries = count; }
    }
}
