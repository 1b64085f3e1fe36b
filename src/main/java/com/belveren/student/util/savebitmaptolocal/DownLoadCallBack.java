/*
 * Reports whether a download succeeded or failed, through two callbacks.
 */
package com.belveren.student.util.savebitmaptolocal;

public interface DownLoadCallBack {

    void onDownLoadSuccess();

    void onDownLoadFailed();
}
