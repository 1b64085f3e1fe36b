/*
 * greenDAO entity for one mark. PBMarkPointDao maps its public fields to columns, and id stays
 * null until the first insert stores the generated row id.
 */
package com.dralania.liveback.ui.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A mark the user set in a replay (position in seconds of the video videoId).
 */
@Entity
public class PBMarkPoint {
    @Id(autoincrement = true)
    public Long id;
    public Long videoId;
    public int position;
    public int duration;
    public String type;
    public String title;
    public String titleType;
    public String snapshotPrefix;

    public String getSnapshotPrefix() {
        return snapshotPrefix;
    }
}
