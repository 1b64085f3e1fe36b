package com.common.lib.common;

/**
 * Marker for the app's group of broadcast result flags.
 */
public interface INotifyType {
}
