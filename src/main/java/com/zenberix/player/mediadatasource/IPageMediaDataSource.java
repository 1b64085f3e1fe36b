/*
 * Shared sizes for block descrambling and paging, plus the read, release and mask contract of page
 * sources.
 */
package com.zenberix.player.mediadatasource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface IPageMediaDataSource {

    /**
     * decryption max size is 512
     */
    int DECRYPTION_MAX_SIZE = 512;
    /**
     * decryption size is 67 bytes
     */
    int DECRYPTION_SIZE = 67;


    /**
     * 512 KiB per page, used to map a position to a page.
     */
    long PAGE_MAX_SIZE = 512 * 1024;

    /**
     * An interface field is static, so one set is shared by all sources; NetworkMediaDataSource
     * clears it on construction.
     */
    Set syncPageSet = Collections.synchronizedSet(new HashSet());


    int readAt(long position, byte[] buffer, int offset, int size, long fileTotalSize) throws IOException;

    void desctory();

    void setMask(char[] mask);
}
