package com.valravia.plugins.download.disk;

import android.os.Environment;

/**
 * 磁盘缓存配置类
 */

public class DiskCacheConfig {
    /**
     * Unit is megabytes; DiskCache multiplies it by 1024*1024.
     */
    private int maxSize = 100; //默认100M
    /**
     * Shared external storage path; writing here needs storage permission on older Android
     * versions.
     */
    private String path = Environment.getExternalStorageDirectory()+"/bj/cache";
    /**
     * Passed to DiskLruCache.open; changing it makes the existing cache be treated as stale and
     * wiped.
     */
    private int appVersion = 1;

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * 设置缓存允许的最大的体积
     * @param maxSize 缓存允许的最大体积
     * @return 磁盘缓存配置类
     */
    public DiskCacheConfig setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public String getPath() {
        return path;
    }

    /**
     * 缓存路径
     * @param path 缓存路径
     * @return  磁盘缓存配置类
     */
    public DiskCacheConfig setPath(String path) {
        this.path = path;
        return this;
    }

    public int getAppVersion() {
        return appVersion;
    }

    /**
     * 设置缓存操作版本，没有特殊需求不要改动
     * @param appVersion 当前版本
     * @return  磁盘缓存配置类
     */
    public DiskCacheConfig setAppVersion(int appVersion) {
        this.appVersion = appVersion;
        return this;
    }
}
