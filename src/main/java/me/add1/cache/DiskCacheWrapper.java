/*
 * A BaseCache that forwards each call to a wrapped cache only when both the cache and the Uri are
 * non-null. Otherwise contains returns false, getFile and getInputStream return null, and put and
 * remove do nothing. getPath builds on getFile, so it gives null in the same cases. The Builder
 * only holds the cache to wrap, and building without setCache gives a wrapper that answers every
 * call with these defaults.
 */
package me.add1.cache;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * 包装，避免Null你的Cache</br>
 * 对空的Cache或空的Uri直接返回默认值.</br>
 *
 */
public class DiskCacheWrapper extends BaseCache {

    /**
     * Package-visible and may be null; each method checks it before delegating.
     */
    BaseCache mCache = null;

    /**
     * 构造.</br>
     *
     * @param cache 被包装的缓存
     */
    public DiskCacheWrapper(BaseCache cache){
        this.mCache = cache;


    }

    @Override
    public boolean contains(Uri uri) {
        if(mCache != null && uri != null) {
            return mCache.contains(uri);
        } else {
            return false;
        }
    }

    @Override
    public File getFile(Uri uri) {
        if(mCache != null && uri != null) {
            return mCache.getFile(uri);
        }else {
            return null;
        }
    }

    public String getPath(Uri uri){
        File file = getFile(uri);
        if(file == null){
            return null;
        }
        return file.getPath();
    }

    @Override
    public InputStream getInputStream(Uri uri) {
        if(mCache != null && uri != null) {
            return mCache.getInputStream(uri);
        }else {
            return null;
        }
    }

    @Override
    public void put(Uri uri, InputStream source) {
        // The source stream is passed on unchanged. When the call is skipped, this method neither
        // reads nor closes it.
        if(mCache != null && uri != null) {
            mCache.put(uri, source);
        }
    }

    @Override
    public void remove(Uri uri) {
        if(mCache != null && uri != null) {
            mCache.remove(uri);
        }
    }


    /**
     * ClassName:builer<br/>
     * Function: DiskCacheWrapper构造类 </br>
     *
     */
    public static final class Builder {

        /**
         * 被包装的缓存.
         */
        private BaseCache mCache;

        public DiskCacheWrapper build() {
            return new DiskCacheWrapper(mCache);
        }

        public Builder setCache(BaseCache mCache){
            this.mCache = mCache;
            return this;
        }

    }
}
