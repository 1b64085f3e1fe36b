package com.common.lib.common;

/**
 * Marker for the app's group of broadcast action names.
 */
public interface INotifyAction {
}
