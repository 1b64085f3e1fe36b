/*
 * IMediaDataSource that feeds a local file to the ijk player. Each read seeks to the requested
 * position and XORs the bytes with a mask, cycled by absolute file position, so any position can
 * be read on its own. It then lets an optional decode listener see and change the result. The file
 * is opened on the first read and kept open until close.
 */
package com.zenberix.player.mediaplayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * 本地文件数据源：按位置读取文件，用掩码逐字节异或还原（掩码按文件位置循环使用），
 * 还原后的数据同时交给解码监听，监听解码后的数据交给播放器。<br/>
 */
public class FileMediaDataSource implements IMediaDataSource {

    private final File mFile;
    /**
     * Opened only on the first read, so building the source does no file I/O.
     */
    private RandomAccessFile mRandomAccessFile;
    /**
     * Null or empty leaves the bytes unchanged. In the XOR assignment only the low eight bits of
     * each char take effect.
     */
    private char[] mMask;
    private IMediaPlayer.OnDecodeListener mOnDecodeListener;

    public FileMediaDataSource(File file) {
        mFile = file;
    }

    public void setMask(char[] mask) {
        mMask = mask;
    }

    public void setOnDecodeListener(IMediaPlayer.OnDecodeListener listener) {
        mOnDecodeListener = listener;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A zero-size request returns 0 before opening the file.
        if (size == 0) {
            return 0;
        }
        RandomAccessFile file = open();
        // -1 tells the player the end is reached. For an empty file every read past position 0
        // ends here.
        if (position >= file.length()) {
            return -1;
        }
        file.seek(position);
        int len = file.read(buffer, offset, size);
        if (len <= 0) {
            return len;
        }
        if (mMask != null && mMask.length > 0) {
            for (int i = 0; i < len; i++) {
                // The mask index follows the file position, not the buffer. With a mask of 4 and
                // position 10, byte i = 3 uses mask[13 % 4] = mask[1].
                buffer[offset + i] ^= mMask[(int) ((position + i) % mMask.length)];
            }
        }
        // The listener gets a copy. It is copied back afterwards, so changes the listener makes in
        // place reach the player.
        if (mOnDecodeListener != null) {
            byte[] data = new byte[len];
            System.arraycopy(buffer, offset, data, 0, len);
            mOnDecodeListener.onDecodeBuffer(data);
            System.arraycopy(data, 0, buffer, offset, len);
        }
        return len;
    }

    @Override
    public long getSize() throws IOException {
        // Read from the file itself, so no handle needs to be open.
        return mFile.length();
    }

    @Override
    public void close() throws IOException {
        if (mRandomAccessFile != null) {
            mRandomAccessFile.close();
            // Cleared so a later read opens the file again instead of using a closed handle.
            mRandomAccessFile = null;
        }
    }

    private RandomAccessFile open() throws IOException {
        if (mRandomAccessFile == null) {
            mRandomAccessFile = new RandomAccessFile(mFile, "r");
        }
        return mRandomAccessFile;
    }
}
