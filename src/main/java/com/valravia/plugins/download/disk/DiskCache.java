/*
 * Keeps a disk LRU cache of files fetched over HTTP, behind one process-wide instance built by
 * getInstance from a DiskCacheConfig. put downloads a URL on a new thread and writes it into the
 * entry keyed by fileName, committing only when the whole body was copied. get and getLength read
 * committed entries back. The listener is shared state read from that background thread, so
 * onSuccess and onFailed run off the caller's thread. delete clears and reopens the cache; close
 * shuts it.
 */
package com.valravia.plugins.download.disk;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 磁盘缓存类
 */

public class DiskCache {

    private static DiskCache diskCache;
    /**
     * 磁盘缓存操作对象
     */
    private DiskLruCache diskLruCache;
    /**
     * 磁盘缓存配置，最大体积，路径
     */
    private  DiskCacheConfig diskCacheConfig;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 磁盘缓存操作监听
     */
    private OnDiskListener onDiskListener;

    /**
     * 线程安全的单例类
     * @param context 上下文
     * @param diskCacheConfig 磁盘缓存配置
     * @return 磁盘缓存操作类
     */
    public static DiskCache getInstance(Context context,DiskCacheConfig diskCacheConfig){
        // Only the first call's context and config take effect while its cache is open; after a
        // failed open the next call tries again.
        if (diskCache==null || diskCache.diskLruCache==null){
            synchronized (DiskCache.class){
                if (diskCache==null || diskCache.diskLruCache==null)
                    diskCache = new DiskCache(context, diskCacheConfig);
            }
        }
        return diskCache;
    }

    /**
     * 构造函数，初始化
     */
    private DiskCache(Context context,DiskCacheConfig diskCacheConfig){
        this.context = context;
        this.diskCacheConfig=diskCacheConfig;
        if (this.diskCacheConfig==null)
            this.diskCacheConfig = new DiskCacheConfig();

        // If open fails, diskLruCache stays null: isClosed() then answers true.
        if (diskLruCache==null){
            try {
                File file = new File(this.diskCacheConfig.getPath());
                if (!file.exists())
                    file.mkdirs();
                // Holds one value per key, read and written at index 0. Max size is given in
                // megabytes, so the default 100 becomes 1024*1024*100 = 104,857,600 bytes. Opening
                // with a different appVersion makes DiskLruCache discard the existing entries.
                diskLruCache = DiskLruCache.open(file,this.diskCacheConfig.getAppVersion(),1,1024*1024*this.diskCacheConfig.getMaxSize());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存操作监听
     * @param onDiskListener 监听事件类
     * @return 缓存对象
     */
    public DiskCache listener(OnDiskListener onDiskListener){
        // Returns this for chaining; a new listener replaces the old one, also for downloads
        // already running.
        this.onDiskListener=onDiskListener;
        return this;
    }

    /**
     * 获取输出流
     * @param fileName 文件名
     * @return 输出流
     */
    private OutputStream getStream(String fileName){
        OutputStream outputStream = null;
        try {
            outputStream = diskLruCache.edit(fileName).newOutputStream(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * 从网络下载并缓存
     * @param url 下载路径
     * @param fileName 文件名
     */
    public void put(final String url, final String fileName){
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(fileName))
            return;
        // Returns at once; the outcome is reported only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // DiskLruCache returns null while another editor is open for the same key, so
                    // a second put for a fileName still downloading is skipped silently.
                    DiskLruCache.Editor editor = diskLruCache.edit(fileName);
                    if (editor!=null){ //该文件没有正在进行的编辑，开始下载
                        OutputStream outputStream = editor.newOutputStream(0);
                        if (outputStream!=null) {
                            // download closes its buffered stream in finally before returning, so
                            // the last buffered bytes reach the entry before commit.
                            boolean flag = download(url, outputStream);
                            if (flag) {
                                editor.commit(); //提交写入操作
                                if (onDiskListener!=null)
                                    onDiskListener.onSuccess();
                            } else {
                                // Discards the partial data; any earlier committed value for this
                                // key stays. onFailed was already sent from download.
                                editor.abort(); //取消写入操作
                            }
                        }
                    }
                    // Runs whether or not anything was written.
                    flush(); //将内存数据写入缓存
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取缓存输入流
     * @param fileName 文件名
     * @return 输入流
     */
    public InputStream get(String fileName){
        if(TextUtils.isEmpty(fileName))
            return null;
        DiskLruCache.Snapshot snapshot;
        try {
            // Null when no committed entry exists for this key, so a put still in progress reads
            // as missing.
            snapshot = diskLruCache.get(fileName);
            if(snapshot!=null)
                return snapshot.getInputStream(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取缓存文件长度
     * @param fileName 文件名
     * @return 长度
     */
    public long getLength(String fileName){
        // Returns 0 both for a missing entry and for an empty committed file.
        if(TextUtils.isEmpty(fileName))
            return 0;
        DiskLruCache.Snapshot snapshot;
        try {
            snapshot = diskLruCache.get(fileName);
            if(snapshot!=null)
                return snapshot.getLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 同步下载流
     * @param url 下载路径
     * @param outputStream 输出流
     * @return 是否成功
     */
    private boolean download(String url,OutputStream outputStream){
        HttpURLConnection httpURLConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedInputStream(httpURLConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true; //下载成功
        } catch (IOException e) {
            e.printStackTrace();
            // The message passed on may be null, since an IOException need not carry one.
            if (onDiskListener!=null)
                onDiskListener.onFailed(e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将缓存路径下所有文件删除
     */
    public void delete(){
        try {
            // Deletes every entry and closes the cache, then reopens it so the singleton stays
            // usable.
            diskLruCache.delete();
            diskLruCache = DiskLruCache.open(new File(diskCacheConfig.getPath()),diskCacheConfig.getAppVersion(),1,1024*1024*diskCacheConfig.getMaxSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保内存中数据加入硬盘缓存
     */
    private void flush(){
        try {
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭磁盘缓存对象
     */

    public void close(){
        try {
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存对象是否关闭
     * @return 是否关闭
     */
    public boolean isClosed(){
        // After close() the field stays non-null, so this answers true while getInstance keeps
        // returning this same instance.
        return diskLruCache == null || diskLruCache.isClosed();
    }

}
