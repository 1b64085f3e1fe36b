package com.baijiahulian.common.network;

/**
 * Configuration of the upload of network logs, handed to BJNetworkUtil.setUploadLogConfigListener.
 */
public interface IUploadLogConfig {
}
