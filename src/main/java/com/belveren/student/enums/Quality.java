/*
 * Pairs each offline definition with its display title and the player's index; UNCERTAINTY carries
 * -1, which lies outside the 0 to 2 range the other constants use.
 */
package com.belveren.student.enums;

/**
 * Definition of an offline video; the hardware value is the player's definition index (low 0,
 * high 1, superHD 2).
 */
public enum Quality {
    LOW("流畅", 0),
    HIGH("高清", 1),
    HD2("超清", 2),
    UNCERTAINTY("未知", -1);

    private final String title;
    private final int valueForHardware;

    Quality(String title, int valueForHardware) {
        this.title = title;
        this.valueForHardware = valueForHardware;
    }

    public String getTitle() {
        return title;
    }

    public int getValueForHardware() {
        return valueForHardware;
    }
}
