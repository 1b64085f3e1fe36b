package com.common.lib.http.period;

/**
 * How long a response stays fresh, and whether its time is kept in memory only or on disk.
 */
public class AgePeriod {
    public long age;
    public PeriodType type;

    public AgePeriod(long age, PeriodType type) {
        this.age = age;
        this.type = type;
    }

    public enum PeriodType {
        Memory, Disk
    }
}
