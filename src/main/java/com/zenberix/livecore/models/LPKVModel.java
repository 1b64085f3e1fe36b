/*
 * A key-value pair whose identity is its key alone.
 */
package com.zenberix.livecore.models;

/**
 * A broadcast key with its value; two models are equal when their keys are, so a list of keys
 * (the white list) matches any value.
 */
public class LPKVModel {
    public String key;
    public String value;

    public LPKVModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // A null key never equals anything, not even itself; e.g. new LPKVModel(null, "a").equals
        // on itself is false.
        return obj instanceof LPKVModel && key != null && key.equals(((LPKVModel) obj).key);
    }

    @Override
    public int hashCode() {
        // Hashes only the key, matching equals, so pairs that share a key fall into the same hash
        // bucket.
        return key == null ? 0 : key.hashCode();
    }
}
