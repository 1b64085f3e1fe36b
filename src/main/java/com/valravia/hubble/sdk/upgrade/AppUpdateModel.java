/*
 * Plain public fields; the booleans default to false and the strings to null.
 */
package com.valravia.hubble.sdk.upgrade;

/**
 * The upgrade server's answer to an update check.
 */
public class AppUpdateModel {
    public boolean hasUpdate;
    public boolean isForce;
    public String newVersion;
    public String notice;
    public String url;
}
