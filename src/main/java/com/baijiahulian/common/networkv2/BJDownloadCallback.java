/*
 * A progress callback whose finished downloads arrive together with their file.
 */
package com.baijiahulian.common.networkv2;

import java.io.File;

/**
 * Callback of a download call: the body is written to the call's file, then onDownloadFinish gets
 * the response and that file.
 */
public abstract class BJDownloadCallback implements BJProgressCallback {
    public abstract void onDownloadFinish(BJResponse response, File file);

    /**
     * Left empty because a download call hands a callback of this type to onDownloadFinish
     * instead.
     */
    @Override
    public void onResponse(BJResponse response) {
    }
}
