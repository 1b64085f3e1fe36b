/*
 * Reports a file size on success or a message on failure.
 */
package com.zenberix.player.mediadatasource;

public interface FileSizeCallBack {
    void Success(long fileSize);

    void failed(String msg);
}
