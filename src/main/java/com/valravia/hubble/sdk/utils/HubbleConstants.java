/*
 * Holds the SDK's fixed values: the key Message.aesString encodes with, the update-check address,
 * the database file name and the two deploy types.
 */
package com.valravia.hubble.sdk.utils;

public class HubbleConstants {
    /** Key of the AES encoding each event has in a batch (placeholder, like the app's secrets). */
    public static final String AES_KEY = "HUBBLE_AES_KEY16";
    public static final String CHECK_UPDATE_URL = "https://upgrade.stats.example/app/check_update";
    public static final String DATABASE_NAME = "hubble.db";

    public enum HubbleDeployType {
        Release, Test
    }
}
