/*
 * Runs file downloads on a pool of three threads and tracks each one by key in a map that outlives
 * the task. addVideoTask records a DownloadInfo, picks the target file and queues a DownloadTask.
 * The task streams the response body into a .tmp file beside the target, renames it into place and
 * reports to the listener on the pool thread. state moves from waiting to downloading to finished
 * or error, and only a key in error may be queued again.
 */
package com.zenberix.downloader.download;

import com.zenberix.downloader.DownloadClient;
import com.zenberix.downloader.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * Description: 下载管理器：按 key 排队下载任务，同一 key 只下载一次；文件保存为
 * 目标目录下的 key 加上地址中的后缀。
 */
public class DownloadManager {

    /**
     * The values of DownloadInfo.state.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Core and maximum size are both 3 and the queue is unbounded, so at most three downloads run
     * at once and the rest wait in order.
     */
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * A concurrent map, because pool threads and callers share it; no entry is ever removed, so a
     * finished key is never downloaded again by this manager.
     */
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private String targetFolder;

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void addVideoTask(String name, String key, GetRequest request, DownloadListener listener,
                             int videoId, int definition, int encryptType, String token, String extra) {
        DownloadInfo existing = tasks.get(key);
        // A waiting, running or finished task for the key makes this call do nothing; only an
        // error lets the key be retried, and the new entry replaces the old one.
        if (existing != null && existing.state != STATE_ERROR) {
            return;
        }
        final DownloadInfo info = new DownloadInfo();
        info.name = name;
        info.key = key;
        info.url = request.getUrl();
        info.videoId = videoId;
        info.definition = definition;
        info.encryptType = encryptType;
        info.token = token;
        info.extra = extra;
        // Without setTargetFolder, files go to a "download" directory in the app's internal files,
        // which requires DownloadClient.init to have run.
        String folder = targetFolder != null ? targetFolder
                : new File(DownloadClient.getContext().getFilesDir(), "download").getPath();
        // For example, key "v7" with a URL ending "/a/clip.mp4?t=1" gives v7.mp4 in that folder.
        info.targetFile = new File(folder, key + suffixOf(info.url));
        tasks.put(key, info);
        threadPool.execute(new DownloadTask(info, request, listener));
    }

    private static String suffixOf(String url) {
        // The query and fragment are cut off first, then everything up to the last slash, leaving
        // the last path segment.
        String name = url.split("[?#]")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        // The suffix starts at the first dot, so "clip.tar.gz" gives ".tar.gz", and a name with no
        // dot gives none.
        return name.contains(".") ? name.substring(name.indexOf('.')) : "";
    }

    private static final class DownloadTask implements Runnable {
        private final DownloadInfo info;
        private final GetRequest request;
        private final DownloadListener listener;

        DownloadTask(DownloadInfo info, GetRequest request, DownloadListener listener) {
            this.info = info;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Set on the pool thread when the task starts running.
            info.state = STATE_DOWNLOADING;
            // Writing to a .tmp file means the target file appears only once the whole body has
            // arrived.
            File part = new File(info.targetFile.getPath() + ".tmp");
            // try-with-resources closes the response, and its body with it, on every path.
            try (Response response = request.execute()) {
                // A status outside 200-299 takes the same error path as a network failure.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Creates the folder on first use; if it is still missing, FileOutputStream throws
                // an IOException, which the catch handles.
                part.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // renameTo returns false instead of throwing, so a failure is turned into an
                // IOException here.
                if (!part.renameTo(info.targetFile)) {
                    throw new IOException("rename failed: " + info.targetFile);
                }
                info.state = STATE_FINISHED;
                if (listener != null) listener.onFinish(info);
            } catch (IOException e) {
                // The partial .tmp file is removed so that a retry starts from zero.
                part.delete();
                info.state = STATE_ERROR;
                // The listener runs on the pool thread, not the UI thread.
                if (listener != null) listener.onError(info, e);
            }
        }
    }

    public static class DownloadInfo {
        public String name;
        public String key;
        public String url;
        public int videoId;
        public int definition;
        public int encryptType;
        public String token;
        public String extra;
        public File targetFile;
        /**
         * volatile because a pool thread writes it while addVideoTask and other callers read it.
         */
        public volatile int state = STATE_WAITING;
    }

    public interface DownloadListener {
        void onFinish(DownloadInfo info);

        void onError(DownloadInfo info, Exception e);
    }
}
