/*
 * onSuccess receives the parsed answer from the server, and onFailure receives the HttpException
 * from the network client.
 */
package com.valravia.hubble.sdk.upgrade;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * Result of HubbleStatisticsSDK.checkUpdate, delivered on the main thread.
 */
public interface AppCheckUpdateCallback {
    void onSuccess(AppUpdateModel appUpdateModel);

    void onFailure(HttpException e);
}
