/*
 * Snapshot callback data: a prefix plus an array of dots whose four fields are all strings.
 */
package com.dralania.liveback.ui.model;

/**
 * 教育云截频的回调
 */

public class EduCloudDotModel {

    public String snapshotPrefix;
    public Dot[] dotLog;

    public static class Dot{
        public String title;
        public String second;
        public String type;
        public String titleType;
    }
}
