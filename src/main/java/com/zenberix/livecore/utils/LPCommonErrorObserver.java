package com.zenberix.livecore.utils;

/**
 * An Observer that hands each value to call and prints errors (same as LPErrorPrintSubscriber).
 */
public abstract class LPCommonErrorObserver<T> extends LPErrorPrintSubscriber<T> {
}
