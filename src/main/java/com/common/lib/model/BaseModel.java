package com.common.lib.model;

/**
 * Marker for the data models that settings store as JSON.
 */
public interface BaseModel {
}
