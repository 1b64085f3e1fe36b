/*
 * Two levels: Logger writes only at debug and stays silent at off.
 */
package com.valravia.hubble.sdk.model;

public enum LogLevel {
    off, debug
}
