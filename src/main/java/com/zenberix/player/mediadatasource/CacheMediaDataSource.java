/*
 * Adapts the player's IMediaDataSource reads to a NetworkMediaDataSource created for the url, and
 * reports the total size given at construction. Each read hands the current mask down first, so
 * setMask may be called at any time. Failures are logged and counted instead of thrown.
 */
package com.zenberix.player.mediadatasource;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class CacheMediaDataSource implements IMediaDataSource, PlayStatusCallback{

    private static final String TAG = "CacheMediaDataSource";

    private IPageMediaDataSource networkMediaDataSource = null;

    private String url;

    /**
     * Counts consecutive failed reads; each successful read resets it to 0.
     */
    private int errorTime =0;

    private long totalSize;

    private char[] mask;

    private long videoId;

    public CacheMediaDataSource( Context context,String url, long totalSize){
        this.url = url;
        this.totalSize = totalSize;
        networkMediaDataSource = new NetworkMediaDataSource(url);
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        Log.i(TAG,"-------->position:  " + position + "buffer length:  " + buffer.length +"offset:  "+ offset + "size:  " + size);

        if (size == 0) {
            return 0;
        }

        try{
            networkMediaDataSource.setMask(mask);
            int len = networkMediaDataSource.readAt(position,buffer,offset, size,totalSize);
            errorTime = 0;
            return len;
        }catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            errorTime++;
        }

        return 0;
    }

    @Override
    public long getSize() throws IOException {
        return totalSize;
    }

    @Override
    public void close() throws IOException {
        // The null check lets close be called more than once.
        if (networkMediaDataSource != null) {
            networkMediaDataSource.desctory();
            networkMediaDataSource = null;
        }
    }

    public void setMask(char[] mask){
        this.mask = mask;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
