/*
 * One playback URL entry with CDN, definition, duration, dimensions and size, all kept as strings,
 * so numeric use needs parsing.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class PlayBackInfoUrlsModel implements Serializable {
    public String cdn;
    public String definition;
    public String duration;
    public String height;
    public String size;
    public String url;
    public String width;

    @Override
    public String toString() {
        // Prints every field in quotes, so a null field shows as 'null' inside quotes, for example
        // cdn='null'.
        return "PlayBackInfoUrlsModel{" +
                "cdn='" + cdn + '\'' +
                ", definition='" + definition + '\'' +
                ", duration='" + duration + '\'' +
                ", height='" + height + '\'' +
                ", size='" + size + '\'' +
                ", url='" + url + '\'' +
                ", width='" + width + '\'' +
                '}';
    }
}
