/*
 * greenDAO entity for one playback history row. LiveBackHistoryDao maps its public fields to
 * columns, and isComplete tells whether the saved position reached the end.
 */
package com.dralania.liveback.ui.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 回放播放记录: one row per room, the last position and duration (seconds) and when it was saved.
 */
@Entity
public class LiveBackHistory {
    @Id(autoincrement = true)
    public Long id;
    @Index
    public String roomNo;
    public String courseNo;
    public int position;
    public int duration;
    /** When this record was made; a newer save replaces an older one. */
    public long playTime = System.currentTimeMillis();

    /**
     * False whenever duration is 0 or less; with duration 600, a position of 600 or 610 is
     * complete and 599 is not.
     */
    public boolean isComplete() {
        return duration > 0 && position >= duration;
    }
}
