/*
 * Holds one fetched span of media bytes in memory and, when it is read back, XORs its scrambled
 * regions with a caller-supplied mask. Every 512-byte block has one 67-byte scrambled region,
 * which starts at the block index mod 67 within the block. A subclass calls write to store fetched
 * bytes, then readFormBuffer to copy them out and restore them, and setDecryptionMask must come
 * before that read. One lock guards the buffer and the current page across write, read and
 * desctory.
 */
package com.zenberix.player.mediadatasource;

import com.zenberix.player.bean.BlockInfo;
import com.zenberix.player.bean.EncryptionInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractMediaDataSource implements IPageMediaDataSource {


    protected static final String TAG = "CacheDataSource";
    //视频ID
    protected long videoId;
    protected String url;

    protected File rootDisk;

    private EncryptionInfo encryptionInfo = new EncryptionInfo();

    private final Lock lock = new ReentrantLock();

    private ByteBuffer cacheBuffer;

    private char[] mask;

    /**
     * Page of the buffered span, at PAGE_MAX_SIZE bytes per page; -1 while nothing is buffered.
     */
    private long currentPage = -1;

    private int zeroBackTime = 0;

    @Override
    public void desctory() {
        // Drops the buffer under the lock, so a concurrent read or write never sees it
        // half-released.
        lock.lock();
        try {
            if (cacheBuffer != null) {
                cacheBuffer.clear();
                cacheBuffer = null;
                currentPage = -1;
            }
        } finally {
            lock.unlock();
        }
    }


    public void setDecryptionMask(char[] mask){
        this.mask = mask;
    }

    /**
     * Copies from the start of the buffer, so clientPosition must be the position the buffer was
     * written for; returns the copied count, which is the smaller of needSize and the buffer
     * length.
     */
    public int readFormBuffer(long clientPosition, byte[] data, int desPosition, int needSize) {
        int currentPosition = (int) clientPosition;
        int dataPosition = desPosition;
        int readSize = 0;
        long start;
        BlockInfo blockInfo;

        lock.lock();
        try {
            cacheBuffer.rewind();
            cacheBuffer.position(0);

            int remaining = needSize > cacheBuffer.remaining() ? cacheBuffer.remaining() : needSize;
            readSize = remaining;

            cacheBuffer.get(data, desPosition, remaining);

            // Each pass skips the clear gap before the next scrambled region, restores up to one
            // region, and ends the loop once the gap or region reaches past the copied bytes.
            while (remaining > 0) {

                //找到当前位置之后的下一个被伪装的数据块
                blockInfo = getNextScrambleBlock(currentPosition);
                start = blockInfo.start;

                //可回复区域的起始位置相对于当前位置的偏移量，即还原数据的起始位置
                int counter = (int) (start - currentPosition);

                //掩码中对应的起始下标
                int patternStart = 67 - blockInfo.len;
                //对该块做异或还原
                counter += scramble(data, dataPosition + counter, remaining - counter, patternStart, blockInfo.len);

                // Example: at position 520 the region is 513 to 579, so start is 520, len is 60,
                // the gap is 0, mask indexes 7 to 66 restore 60 bytes, and the next pass begins at
                // 580.
                remaining -= counter;
                currentPosition += counter;
                dataPosition += counter;
            }
        } finally {
            lock.unlock();
        }
        return readSize;
    }

    /**
     * XORs at most p bytes, also bounded by dataLen, with mask entries from patternStart on, using
     * the low 8 bits of each char; the mask needs at least 67 entries. A negative dataLen changes
     * nothing and returns 0.
     */
    private int scramble(byte[] data, int dataOffset, int dataLen, int patternStart, int p) {
        int count = 0;
        for (int i = 0; i < dataLen && i < p; i++) {
            data[dataOffset + i] ^= mask[patternStart + i];
            count++;
        }
        return count;
    }

    /**
     * Example: position 1,048,576 gives page 2, at 524,288 bytes per page.
     */
    public long getPageForPosition(long position) {
        return position / PAGE_MAX_SIZE;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    /**
     * Replaces the buffer with a fresh one sized to datas and records the page of position;
     * readFormBuffer later reads from the buffer's start.
     */
    public void write(long position, byte[] datas) {
        lock.lock();
        cacheBuffer = ByteBuffer.allocate(datas.length);
        try {
            if (cacheBuffer != null) {
                cacheBuffer.clear();
                cacheBuffer.put(datas).position(0).limit(datas.length);
                currentPage = getPageForPosition(position);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the same region rule as getNextScrambleBlock, but writes its result into the shared
     * encryptionInfo object, so each call overwrites the previous result.
     */
    private EncryptionInfo getPageESLen(long targetPosition, long position, int size) {
        encryptionInfo.eStart = 0;
        encryptionInfo.eLen = 0;

        //targetPosition 所在的 512 字节块的序号
        int pagePosition = (int) (targetPosition / DECRYPTION_MAX_SIZE);

        //该块中被伪装区域的起始位置
        int startPosition = pagePosition * 512 + (pagePosition % 67);

        int eLen = 67;

        if (targetPosition > startPosition) {
            int counter = (int) (targetPosition - startPosition);
            if (counter < DECRYPTION_SIZE) {
                int i = DECRYPTION_SIZE - counter;
                eLen = i;
                startPosition = (int) targetPosition;
            } else {
                pagePosition++;
                startPosition = (pagePosition * DECRYPTION_MAX_SIZE) + (pagePosition % DECRYPTION_SIZE);
            }
        }

        encryptionInfo.eStart = startPosition;
        encryptionInfo.eLen = eLen;

        return encryptionInfo;
    }

    /**
     * 返回 pos 处或其之后的下一个被伪装区域的起始位置和长度。
     */
    private BlockInfo getNextScrambleBlock(long pos) {
        long start2;
        long len;

        long pagePosition = pos / DECRYPTION_MAX_SIZE;

        //该块中被伪装区域的起始位置
        long p = pagePosition * 512 + (pagePosition % 67);

        // Example: pos 1000 is in block 1, whose region runs from 513 to 579; pos is 487 past its
        // start, so the result is block 2's region at 1026 with length 67. A pos inside a region
        // gets the rest of that region.
        if (pos > p) {
            long counter = pos - p;
            if (counter < DECRYPTION_SIZE) {
                start2 = pos;
                len = DECRYPTION_SIZE - counter;
            } else {
                pagePosition++;
                start2 = pagePosition * DECRYPTION_MAX_SIZE + (pagePosition % DECRYPTION_SIZE);
                len = DECRYPTION_SIZE;
            }
        } else {
            start2 = p;
            len = DECRYPTION_SIZE;
        }

        return new BlockInfo(start2, (int) len);
    }
}
