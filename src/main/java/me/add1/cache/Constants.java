package me.add1.cache;

/**
 * ClassName:Constants</br>
 */
class Constants {

    /**
     * log tag.
     */
    static String LOG_TAG = "BitmapCache";

    /**
     * one mb.
     */
    static final int MEGABYTE = 1024 * 1024;

    /**
     * 默认的磁盘缓存大小.
     */
    static final int DEFAULT_DISK_CACHE_MAX_SIZE_MB = 10;

    /**
     * Delay before an unused drawable is recycled.
     */
    static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2000;

    /**
     * Not final, so debug output can be turned on at run time; it defaults to false.
     */
    static boolean DEBUG;

}
