/*
 * Writes timestamped log lines to a local file through a producer-consumer pipeline, and can
 * upload a log file over HTTP. The static i, d, w and e methods format each message in produce and
 * offer it to an unbounded queue. A background ConsumerThread polls that queue and appends each
 * line through a shared BufferedWriter. Nothing is recorded until start has opened the file, queue
 * and thread, because produce drops messages while canWrite is false. stop closes the writer,
 * discards queued lines and retires the thread. uploadLogFile posts a file as a multipart form
 * through OkHttp and reports the HTTP outcome to a listener.
 */
package com.zenberix.player;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unused,WeakerAccess")
public class BJFileLog {

    private static BJFileLog sInstance = null;
    private static String filePath = null;
    private static File file = null;
    /**
     * Created by start and set to null by stop, so the producers and the consumer both check it
     * for null before use.
     */
    private static volatile LinkedBlockingQueue<String> msgQueue;
    /**
     * Shared by start, stop, resetWriter and the consumer thread; it is always opened in append
     * mode.
     */
    private static volatile BufferedWriter writer = null;
    private static volatile ConsumerThread consumerThread = null;
    /**
     * Shared by every logging thread, so produce formats under a lock on it, since
     * SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.S");
    /**
     * Set only after start has opened the writer, queue and thread; produce and the consumer skip
     * their work while it is false.
     */
    private static volatile boolean canWrite = false;
    /**
     * Set at the top of start, so a start whose setup throws still counts as running, and later
     * start calls return early until stop runs.
     */
    private static volatile boolean isRunning = false;

    /**
     * Only uploadLogFile needs an instance; every other member is static.
     */
    public static BJFileLog getInstance() {
        return sInstance != null ? sInstance : new BJFileLog();
    }

    private BJFileLog() {
    }

    /**
     * 设置日志文件存储路径，可以包含日志文件名
     * 例如：/mnt/sdcard/0/bj-player-log.bin
     *
     * @param path 日志文件路径
     */
    public static void setLogFilePath(String path) {
        filePath = path;
    }

    public static String getLogFilePath() {
        return filePath;
    }

    /**
     * 开始记录日志到本地
     */
    public static synchronized void start() {
        if (isRunning) {
            return;
        }
        Log.i("BJFileLog", "start");
        isRunning = true;
        try {
            // A null or empty path falls back to bj_player.log at the root of external storage,
            // and that fallback is stored back into filePath.
            if (TextUtils.isEmpty(filePath)) {
                Log.i("BJFileLog", "filePath is empty string, will use default path");
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bj_player.log";
            }
            Log.i("BJFileLog", "set filePath=" + filePath);

            file = new File(filePath);
            // The old file is deleted before it is opened in append mode, so each logging session
            // begins with an empty file.
            if (file.exists() && file.isFile()) {
                Log.i("BJFileLog", "delete old file:" + filePath);
                file.delete();
            }

            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
            msgQueue = new LinkedBlockingQueue<>();
            consumerThread = new ConsumerThread();
            consumerThread.start();

            // Enabled last, after the queue and thread exist, so produce never offers a line
            // before there is a consumer.
            canWrite = true;
        } catch (Exception e) {
            Log.e("BJFileLog", "init error - " + e.toString());
        }
    }

    /**
     * 停止记录SDK日志到本地
     */
    public static synchronized void stop() {
        if (!isRunning) {
            return;
        }
        Log.i("BJFileLog", "stop");
        isRunning = false;

        // Cleared first so producers stop queuing before the writer and queue are dropped.
        canWrite = false;
        file = null;
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
        if (msgQueue != null) {
            msgQueue.clear();
            msgQueue = null;
        }
        if (consumerThread != null) {
            // The thread is not joined. Clearing consumerThread also fails its identity check, so
            // it exits once its current poll returns, within about five seconds.
            consumerThread.sendExitSignal();
            consumerThread = null;
        }
    }

    /**
     * 是否正在记录日志
     *
     * @return 正在记录时为 true
     */
    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Closes any current writer and reopens filePath in append mode, which recreates the file if
     * it was deleted; it returns false if opening fails, and its callers do not use the result.
     */
    private static boolean resetWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
            return true;
        } catch (Exception e) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /**
     * Builds a line of the form "time pid-tid/package level/tag: msg" and queues it without
     * blocking. For example, i(c, "Net", "ok") with c in package a.b gives "<time> 1234-5678/a.b
     * I/Net: ok" plus a newline. A null class, or one with no package, leaves the package field
     * empty.
     */
    private static void produce(String level, Class clazz, String tag, String msg) {
        if (canWrite && msgQueue != null) {
            try {
                String time;
                synchronized (df) {
                    time = df.format(new Date());
                }
                String temp = String.format(Locale.CHINA, "%s %d-%d/%s %s/%s: %s\n", time, android.os.Process.myPid(), android.os.Process.myTid(), (clazz != null && clazz.getPackage() != null) ? clazz.getPackage().getName() : "", level, tag, msg);
                msgQueue.offer(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four level methods differ only in the level letter they pass to produce.
     */
    public static void i(Class clazz, String tag, String msg) {
        produce("I", clazz, tag, msg);
    }

    public static void d(Class clazz, String tag, String msg) {
        produce("D", clazz, tag, msg);
    }

    public static void w(Class clazz, String tag, String msg) {
        produce("W", clazz, tag, msg);
    }

    public static void e(Class clazz, String tag, String msg) {
        produce("E", clazz, tag, msg);
    }

    /**
     * 日志文件上传回调
     */
    public interface OnLogFileUploadListener {
        void onLogFileUploadSuccess();

        void onLogFileUploadFailed(String message);
    }

    /**
     * 上传默认路径下的日志文件
     *
     * @param type     日志类型，对应文件名中的类型字段
     * @param version  版本号，对应文件名中的版本字段
     * @param listener 日志上传结果回调
     */
    public void uploadLogFile(String type, String version, final OnLogFileUploadListener listener) {
        // Uses the fixed default external-storage path, not the value set through setLogFilePath.
        uploadLogFile(type, version, "http://log-upload.example/upload.php", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bj_player.log"), listener);
    }

    /**
     * 上传日志文件
     *
     * @param type     日志类型，对应文件名中的类型字段
     * @param version  版本号，对应文件名中的版本字段
     * @param url      日志上传服务器地址
     * @param file     日志文件
     * @param listener 日志上传结果回调
     */
    private void uploadLogFile(String type, String version, String url, final File file, final OnLogFileUploadListener listener) {
        // Only a null file is rejected here; nothing checks whether the file exists.
        if (file == null) {
            Log.e("BJFileLog", "log file not found");
            return;
        }
        // The same millisecond timestamp goes into the ts field, the token hash input and the
        // uploaded file name.
        String ts = String.valueOf(System.currentTimeMillis());
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ts", ts)
                .addFormDataPart("token", getMD5("<LOG_UPLOAD_SALT>" + ts))
                .addFormDataPart("file", "bj-videoplayer-log-android-" + type + "-" + version + "-" + ts + ".log", reqBody).build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        // A new client is built for each upload, with a 10 second connect timeout and a 15 second
        // write timeout. enqueue runs the call asynchronously, so the listener is called off the
        // calling thread.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onLogFileUploadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status counts as success, and the
                // response body is never closed.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        listener.onLogFileUploadSuccess();
                    } else {
                        listener.onLogFileUploadFailed("HTTP " + response.code());
                    }
                }
            }
        });
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and renders the digest as
     * an unsigned lowercase hexadecimal number; it returns an empty string if hashing throws.
     */
    private String getMD5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The single writer of the log file, so file I/O never runs on the threads that log.
     */
    private static class ConsumerThread extends Thread {
        /**
         * Set by stop through sendExitSignal, and read only by the loop in run.
         */
        private boolean exitSignal = false;

        public void sendExitSignal() {
            this.exitSignal = true;
        }

        @Override
        public void run() {
            long lastCheckTs = System.currentTimeMillis();
            // The identity check ends this thread once stop has cleared consumerThread or a later
            // start has replaced it, so an older thread does not keep writing next to a newer one.
            while (!exitSignal && this == consumerThread) {
                try {
                    long ts = System.currentTimeMillis();
                    // 每隔 10 秒检查一次日志文件是否被删除
                    if (ts - lastCheckTs > 10000) {
                        lastCheckTs = ts;
                        // If the file was removed while logging, resetWriter reopens it so that
                        // later lines go to a new file.
                        if (file != null && !file.exists()) {
                            Log.i("BJFileLog", "found log file is not exists, will create it");
                            resetWriter();
                        }
                    }
                    String text = null;
                    try {
                        if (msgQueue != null) {
                            // The five second timeout brings the loop back to its exit and file
                            // checks even when no messages arrive.
                            text = msgQueue.poll(5, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    // A line already taken from the queue is dropped if canWrite has turned false
                    // in the meantime.
                    if (text != null && canWrite) {
                        if (writer == null) {
                            resetWriter();
                        }
                        try {
                            // Each line is flushed at once; if the write fails, the writer is
                            // reopened and that line is lost.
                            writer.write(text);
                            writer.flush();
                        } catch (Exception e) {
                            resetWriter();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            Log.i("BJFileLog", "ConsumerThread exit, exitSignal=" + exitSignal + ", thread is valid=" + (this == consumerThread));
        }
    }
}
