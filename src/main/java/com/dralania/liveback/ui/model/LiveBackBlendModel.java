/*
 * Plain holder for a blended course: data holds course, which holds sections, each with a title
 * and a list of LiveBackItem lessons; any level may be null.
 */
package com.dralania.liveback.ui.model;

import java.util.List;

/**
 * A blended course: its sections, each a list of lessons to play.
 */
public class LiveBackBlendModel {
    public Data data;

    public static class Data {
        public Course course;

        public static class Course {
            public List<Section> sections;

            public static class Section {
                public String title;
                public List<LiveBackItem> items;
            }
        }
    }
}
