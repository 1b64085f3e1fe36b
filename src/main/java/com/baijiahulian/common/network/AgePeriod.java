/*
 * Pairs a freshness time with whether it applies to memory or to disk; both fields are public,
 * mutable and unchecked.
 */
package com.baijiahulian.common.network;

/**
 * How long the cached answer of a request stays fresh, and where that age is kept.
 */
public class AgePeriod {
    public enum PeriodType {
        Memory, Disk
    }

    public long time;
    public PeriodType type;

    public AgePeriod(long time, PeriodType type) {
        this.time = time;
        this.type = type;
    }
}
