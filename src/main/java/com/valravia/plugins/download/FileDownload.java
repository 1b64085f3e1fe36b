/*
 * Downloads one task's URL into a local file over HTTP and reports each outcome to an optional
 * LoadListener and to BJLog. It resumes from the existing file's length with a Range request. The
 * constructor fixes the title, task id and TaskItem, and only a listener set before download
 * receives callbacks. download runs the whole transfer on the calling thread: it validates the
 * task, prepares the file, asks getFileSize for the remote length, then streams 1024-byte chunks
 * into the file, optionally scrambling them first. stopDownload, called from another thread, sets
 * the volatile stop flag that the read loop polls, and isActive and isStop expose that shared
 * state.
 */
package com.valravia.plugins.download;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.android.bjlog.BJLog;
import com.valravia.plugins.download.enums.DownloadFailedType;
import com.valravia.plugins.download.util.DownloadAes;
import com.valravia.plugins.download.util.DownloadConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * @Description 文件下载
 **/

public class FileDownload {

    /**
     * Volatile so that a write from stopDownload on another thread is seen by the read loop in
     * download, which resets it to false on each start.
     */
    private volatile boolean isStop;
    /**
     * Remote length from getFileSize: 0 when that lookup failed, -1 when the server sent no
     * length.
     */
    private long mFileTotalSize;
    /**
     * Bytes in the local file so far: it starts at the existing file length, grows by each chunk
     * written, and is set back to 0 when the server ignores the Range request.
     */
    private long mDownloadSize;
    private String key;
    private String title;
    private TaskItem bean;
    private LoadListener mListener;
    /**
     * True from the first line of download until it returns by any path.
     */
    private boolean isActive;


    public void setListener(LoadListener listener) {
        this.mListener = listener;
    }

    public FileDownload(String title, String taskId, TaskItem bean) {
        this.title = title;
        this.key = taskId;
        this.bean = bean;
    }

    /**
     * 获取远程文件大小
     */
    private int getFileSize() {
        // Uses its own short connection just to read Content-Length. Any MalformedURLException or
        // IOException is printed and leaves 0, which download reports as InvalidFileSize.
        URL url;
        int fileSize = 0;
        try {
            url = new URL(bean == null ? null : bean.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getContentLength connects implicitly and yields -1 when the header is absent.
            fileSize = conn.getContentLength();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * 通过用户指令停止下载
     */
    public void stopDownload() {
        // Only sets the flag; the running download notices it before its next read and then
        // reports onStop instead of onComplete.
        this.isStop = true;
    }

    /**
     * 开始下载，已有文件时从其长度处续传
     */
    public void download() {
        // Raised before validation, so callers see the task as busy even on the early failure
        // returns, each of which lowers it again.
        isActive = true;
        // Clearing the flag here means a stopDownload issued before this call has no effect on it.
        isStop = false;
        // This test also fails when bean is null, so a null bean is reported as InvalidPath with a
        // null id before path or url are looked at.
        if (TextUtils.isEmpty(bean == null ? null : key)) {
            if (mListener != null) {
                mListener.onFailed(DownloadFailedType.InvalidPath, bean == null ? null : key,
                        "taskId is null!");
            }
            if (DownloadConstants.getConfig().isLog()) {
                BJLog.a("TASKID", "onFailed-> taskId is null!" + " / failedType=" + DownloadFailedType.InvalidPath);
            }

            if (DownloadConstants.getConfig().isCreateFile()) {
                BJLog.file("TASKID", new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> taskId is null!" + " / failedType=" + DownloadFailedType.InvalidPath);
            }
            isActive = false;
            return;
        }
        // Each validation failure goes to the listener, the console log and the file log, with the
        // two logs gated by the shared config, and returns before any network access.
        if (TextUtils.isEmpty(bean == null ? null : bean.path)) {
            if (mListener != null) {
                mListener.onFailed(DownloadFailedType.InvalidPath, bean == null ? null : key,
                        "Save path is null!");
            }
            if (DownloadConstants.getConfig().isLog())
                BJLog.a(key, "onFailed-> Save path is null!" + " / failedType=" + DownloadFailedType.InvalidPath);
            if (DownloadConstants.getConfig().isCreateFile()) {
                BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> Save path is null!" + " / failedType=" + DownloadFailedType.InvalidPath);
            }
            isActive = false;
            return;
        }
        if (TextUtils.isEmpty(bean == null ? null : bean.url)) {
            if (mListener != null) {
                mListener.onFailed(DownloadFailedType.InvalidUrl, bean == null ? null : key,
                        "Download url is null!");
            }
            if (DownloadConstants.getConfig().isLog())
                BJLog.a(key, "onFailed-> Download url is null!" + " / failedType=" + DownloadFailedType.InvalidUrl);
            if (DownloadConstants.getConfig().isCreateFile()) {
                BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> Download url is null!" + " / failedType=" + DownloadFailedType.InvalidUrl);
            }
            isActive = false;
            return;
        }
        final File file = new File(bean.path);
        // 起始位置（已存储的大小）
        long startPos = 0;

        URL url;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;
        try {
            // A missing file is created along with any missing parent directories. An existing
            // file is kept, and its length becomes the resume point.
            if (!file.exists()) {
                File file1 = file.getParentFile();
                // Fails when the path has no parent or the parent neither exists nor can be made.
                // For example, for a/b/c.bin with a/b absent, mkdirs creates both directories.
                if (file1 == null || !(file1.exists() || file1.mkdirs())) {
                    String parentPath = file1 != null ? file1.getPath() : file.getPath();
                    if (mListener != null) {
                        mListener.onFailed(DownloadFailedType.CreateFileError, key,
                                "Create file failed( " + parentPath + ")");
                    }
                    if (DownloadConstants.getConfig().isLog())
                        BJLog.a(key, "onFailed-> Create file failed( " + parentPath + ")" + " / failedType=" + DownloadFailedType.CreateFileError);
                    if (DownloadConstants.getConfig().isCreateFile()) {
                        BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> Create file failed( " + parentPath + ")" + " / failedType=" + DownloadFailedType.CreateFileError);
                    }
                    isActive = false;
                    return;
                }
                // createNewFile returns false if the file already exists by now, and that is
                // reported as CreateFileError.
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    if (mListener != null) {
                        mListener.onFailed(DownloadFailedType.CreateFileError, key,
                                "Create file failed( " + file.getPath() + ")");
                    }
                    if (DownloadConstants.getConfig().isLog())
                        BJLog.a(key, "onFailed-> Create file failed( " + file.getPath() + ")" + " / failedType=" + DownloadFailedType.CreateFileError);
                    if (DownloadConstants.getConfig().isCreateFile()) {
                        BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> Create file failed( " + file.getPath() + ")" + " / failedType=" + DownloadFailedType.CreateFileError);
                    }
                    isActive = false;
                    return;
                }
            }

            // 获取远程文件大小
            mFileTotalSize = getFileSize();
            // Only zero is rejected here. getContentLength returns -1 when the length is unknown,
            // and that value passes this check; with -1 the completeness test below is skipped
            // and the download resumes.
            if (mFileTotalSize == 0) {
                if (mListener != null) {
                    mListener.onFailed(DownloadFailedType.InvalidFileSize, key,
                            "Invalid file size! File size : " + mFileTotalSize);
                }
                if (DownloadConstants.getConfig().isLog())
                    BJLog.a(key, "onFailed-> Invalid file size!" + " File size : " + mFileTotalSize + " / failedType=" + DownloadFailedType.InvalidFileSize);
                if (DownloadConstants.getConfig().isCreateFile()) {
                    BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> Invalid file size!" + " File size : " + mFileTotalSize + " / failedType=" + DownloadFailedType.InvalidFileSize);
                }
                isActive = false;
                return;
            }
            // Example: a 300-byte local file against a 1000-byte remote file sets startPos to 300
            // and requests bytes=300-, while a local file of 1000 bytes or more is reported
            // complete at once.
            if (file.length() > 0) {
                mDownloadSize = (int) file.length();
                // When the remote size is known, a file at least as long as it counts as complete.
                // No request is made, and onComplete is reported with the local length.
                if (mFileTotalSize > 0 && mDownloadSize >= mFileTotalSize) {
                    if (mListener != null) {
                        mListener.onComplete(key, mDownloadSize, mFileTotalSize);
                    }
                    if (DownloadConstants.getConfig().isLog())
                        BJLog.a(key, "onComplete-> {FileDownload} File has been downloaded to complete!");
                    if (DownloadConstants.getConfig().isCreateFile())
                        BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onComplete-> {FileDownload} File has been downloaded to complete!");
                    isActive = false;
                    return;
                }
                startPos = mDownloadSize;
            }
            // A second connection, separate from the one getFileSize used, carries the actual
            // transfer.
            url = new URL(bean.url);
            conn = (HttpURLConnection) url.openConnection();
            // A read that exceeds five seconds throws SocketTimeoutException, which extends
            // InterruptedIOException rather than SocketException, so it is reported below as
            // IOException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            // 设置读取远程数据的位置
            conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            // With startPos 0 the header is bytes=0-, which asks for the whole body.
            conn.connect();
            // A server that ignores Range answers 200 with the full body, so writing it at the old
            // offset would misplace data; writing restarts at offset 0 instead.
            if (startPos > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // 服务器未按范围返回，从头重新写入
                startPos = 0;
                mDownloadSize = 0;
            }
            byte[] buff = new byte[1024 * 1];
            int length;
            bis = new BufferedInputStream(conn.getInputStream());
            // Mode rw opens the existing file without truncating it, so the bytes before startPos
            // stay on disk.
            randomAccessFile = new RandomAccessFile(file, "rw");
            if (startPos > 0) {
                // Here mDownloadSize still equals startPos, so writing continues exactly where the
                // local file ends.
                randomAccessFile.seek(mDownloadSize);
            }
            if (mListener != null) {
                // Reports the effective start, which is 0 when the server refused the range, even
                // if the file was not empty.
                mListener.onStart(key, startPos, mFileTotalSize);
            }
            if (DownloadConstants.getConfig().isLog())
                BJLog.a(key, "onStart-> {FileDownload} start : startPos=" + startPos + " / endPos=" + mFileTotalSize);
            if (DownloadConstants.getConfig().isCreateFile())
                BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onStart-> {FileDownload} start : startPos=" + startPos + " / endPos=" + mFileTotalSize);
            // isStop is checked before each read, so a stop request takes effect between chunks,
            // at most one 1024-byte chunk later. A read that is blocked is not interrupted; it
            // fails once the read timeout expires.
            while (!isStop && (length = bis.read(buff)) != -1) {
                // 先对缓冲区做混淆，再写入文件
                if (bean.confusion) {
                    // When the manager reports empty, the built-in confusion runs, and only while
                    // mDownloadSize is still 0. That is the first chunk of a download starting at
                    // offset 0, so a resumed download never scrambles. Otherwise every chunk goes
                    // to the manager with the task key.
                    if (ObserverConfusionManager.getInstance().isEmpty()) {
                        if (mDownloadSize == 0)
                            confusion(buff);
                    } else {
                        ObserverConfusionManager.getInstance().onConfusion(key, buff);
                    }
                }
                // The counter is raised before the write, so onProgress after it reports the bytes
                // including this chunk.
                mDownloadSize += length;
                randomAccessFile.write(buff, 0, length);
                if (mListener != null) {
                    mListener.onProgress(key, mDownloadSize, mFileTotalSize);
                }
            }

            // A stopped download ends with onStop only, and the partial file stays on disk as the
            // resume point for the next call.
            if (isStop) {
                if (mListener != null) {
                    mListener.onStop(key);
                }
                if (DownloadConstants.getConfig().isLog())
                    BJLog.a(key, "onStop-> {FileDownload} onStop : isStop =" + isStop);
                if (DownloadConstants.getConfig().isCreateFile())
                    BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onStop-> {FileDownload} onStop : isStop =" + isStop);
            } else {
                if (mListener != null) {
                    // The total passed here is the local file's actual length, not the remote size
                    // from getFileSize.
                    mListener.onComplete(key, mDownloadSize, file.length());
                }
                if (DownloadConstants.getConfig().isLog())
                    BJLog.a(key, "onComplete-> {FileDownload} complete : downloadSize : fileSize=" + file.length());
                if (DownloadConstants.getConfig().isCreateFile())
                    BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onComplete-> {FileDownload} complete : downloadSize : fileSize=" + file.length());
            }

        } catch (MalformedURLException e) {
            // Reached before the IOException handler because MalformedURLException is a subclass
            // of IOException and is caught first.
            if (mListener != null) {
                mListener.onFailed(DownloadFailedType.InvalidUrl, key,
                        "下载出错,请删除后重新下载,错误码:MalformedURL");
            }
            if (DownloadConstants.getConfig().isLog())
                BJLog.a(key, "onFailed-> " + e.getClass() + " : " + e.getMessage());
            if (DownloadConstants.getConfig().isCreateFile())
                BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> " + e.getClass() + " : " + e.getMessage());
        } catch (IOException e) {
            // UnknownHostException is not a SocketException, so it is grouped here explicitly
            // under the same socket failure type.
            if (e instanceof SocketException || e instanceof UnknownHostException) {
                if (mListener != null) {
                    mListener.onFailed(DownloadFailedType.SocketException, key,
                            "下载出错,请删除后重新下载,错误码:Socket");
                }
            } else {
                if (mListener != null) {
                    mListener.onFailed(DownloadFailedType.IOException, key,
                            "下载出错,请删除后重新下载,错误码:IO");
                }
            }
            if (DownloadConstants.getConfig().isLog())
                BJLog.a(key, "onFailed-> " + e.getClass() + " : " + e.getMessage());
            if (DownloadConstants.getConfig().isCreateFile())
                BJLog.file(key, new File(DownloadConstants.getConfig().getLogFilePath()), DownloadConstants.getConfig().getLogFileName(), DownloadConstants.getCurrentDate() + "   onFailed-> " + e.getClass() + " : " + e.getMessage());
        } finally {
            // This also runs for the early returns inside the try block, so every path from there
            // on ends with isActive false.
            isActive = false;
            try {
                if (bis != null) {
                    bis.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 混淆加密数据
     */
    private void confusion(byte[] temp) {
        if (null != temp && temp.length > 0) {
            // Takes the first 48 bytes of the chunk, padding with zeros if the array is shorter,
            // as the input to DownloadAes.encode.
            byte[] bytes = Arrays.copyOf(temp, 48);
            byte[] encode = DownloadAes.encode(bytes);
            // Overwrites the start of the chunk with the encoded bytes before download writes it,
            // so the encoded length must fit within temp.
            System.arraycopy(encode, 0, temp, 0, encode.length);
            if (mListener != null) {
                // The encoded bytes go to the listener with null as the second argument. Without a
                // listener only a console line is logged.
                mListener.onConfusion(key, null, encode);
            } else {
                Log.e("s_tag", "confusion........");
            }
        }
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isActive() {
        return isActive;
    }
}
