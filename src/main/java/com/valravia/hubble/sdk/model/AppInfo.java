/*
 * Plain holder with public fields and no checks. Every field stays null or zero until a caller
 * sets it.
 */
package com.valravia.hubble.sdk.model;

/**
 * What an app (or an SDK inside it) reports about itself with each event.
 */
public class AppInfo {
    public String channel;
    public String userRole;
    public String version;
    public DevicePlatform devicePlatform;
    /** The product line the events belong to. */
    public String type;
    /** 0 for production, 1 for test builds. */
    public int environment;
    public String deviceId;
}
