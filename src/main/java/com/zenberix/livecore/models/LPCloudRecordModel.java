/*
 * Data holder for the cloud recording broadcast, with its options and its value in two nested
 * objects.
 */
package com.zenberix.livecore.models;

/**
 * The cloud_record broadcast: whether the room is recorded, kept in the broadcast cache for all.
 */
public class LPCloudRecordModel {
    /**
     * Preset so that every instance already carries the key the broadcast is sent under.
     */
    public String key = "cloud_record";
    public LPRecordOptionModel options;
    public LPRecordValueModel value;

    public static class LPRecordOptionModel {
        public boolean all;
        public boolean cache;
    }

    public static class LPRecordValueModel {
        public boolean is_sdk;
        public int status;
    }
}
