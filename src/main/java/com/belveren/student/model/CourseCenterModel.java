/*
 * Course center response split into the course's own details, its teachers and its lessons. Lesson
 * gathers a recent lesson, the chapter list, a paged lesson list, additional items and
 * recommendations. Chapter, Additional and ArrangeCourse implement MultiItemEntity with item types
 * 0, 1 and -1 for one multi-type list, and Chapter extends AbstractExpandableItem so rows can be
 * nested under it. Button implements ButtonOptions, exposing its raw type and text to shared
 * button code.
 */
package com.belveren.student.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.model.ButtonOptions;

import java.io.Serializable;
import java.util.List;

/**
 * @description 课程中心model
 */
public class CourseCenterModel implements Serializable {

    public Course course;
    public Teacher teacher;
    public Lesson lesson;

    /**
     * Course header data: name, schedule summary, clazz and order numbers, cover and qrcode
     * images, and lesson count.
     */
    public static class Course {
        /**
         * name : 襄阳这些人
         * arrangement : 12月-1月
         * cellClazzNumber : 7d8fcc58210711e8827d16e0d7ebec1d
         * chapterMode : 2
         * orderNumber : net-201805021830400206
         * deadline : 无限制
         * coverUrl : url
         * qrcode : 二维码图片url
         * lessonCount : 1
         */

        public String name;
        public String arrangement;
        public String cellClazzNumber;
        public int chapterMode;
        public String orderNumber;
        public String deadline;
        public String coverUrl;
        public String qrcode;
        public int lessonCount;
    }

    public static class Teacher {
        public AssistantTeacher assistantTeacher;
        public List<MasterTeacher> masterTeachers;
    }

    /**
     * Each field is filled from its own part of the response; chapter, additional and recommend
     * are lists, while list carries its own pager.
     */
    public static class Lesson {
        public Recent recent;
        public List<Chapter> chapter;//章节列表
        public Lists list;
        public List<Additional> additional;
        public List<Recommend> recommend;//课程推荐
    }

    public static class MasterTeacher {
        public String displayName;
        public String avatarUrl;
        public String number;
    }

    public static class AssistantTeacher {
        public String displayName;
        public String avatarUrl;
        public String number;
        public String mobile;
        public String weixinNumber;
        public String weixinQrcodeUrl;
    }

    public static class Recommend {
        /**
         * arrangement : null
         * coverUrl : null
         * name : null
         * scheme : null
         */

        public String arrangement;
        public String coverUrl;
        public String name;
        public String scheme;
    }

    /**
     * Besides the timing fields it holds a HomeWork and a Button, and the homework carries a
     * Button of its own.
     */
    public static class Recent {
        /**
         * cellClazzLessonNumber : 7b139104218111e8827d16e0d7ebec1d
         * entityType : 3
         * idx : 12
         * beginTime : 2018-05-02 10:15:00
         * endTime : 2018-05-02 12:00:00
         * lengthMinute : 105
         * chapterIdx : 5
         * regular : 1
         * courseType : 1
         * homework : {"number":"null","status":1,"statusText":"xx"}
         * button : {"text":"进教室","type":"null","url":"text"}
         */

        public String cellClazzLessonNumber;
        public int entityType;
        public int idx;
        public String beginTime;
        public String endTime;
        public int lengthMinute;
        public int chapterIdx;
        public HomeWork homework;
        public int regular;
        public int courseType;
        public Button button;
    }

    /**
     * pager : {"pagesize":1,"total":10}
     * items : []
     */

    public static class Lists {
        /**
         * Reuses LessonResult's Pager and Item types rather than defining new ones.
         */
        public LessonResult.Pager pager;
        public List<LessonResult.Item> items;
    }

    public static class HomeWork implements Serializable {
        /**
         * number : null
         * status : 1
         * statusText : xx
         * button : {"text":"做作业","type":1,"url":"null"}
         */

        public String number;
        public int status;
        public String statusText;
        public Button button;
    }


    /**
     * Item type 1 sets these rows apart from Chapter headers (0); time keeps a ready-made
     * start-to-end string beside the separate beginTime and endTime.
     */
    public static class Additional implements MultiItemEntity {

        public int idx;
        public String name;
        public Button button;
        public String roomNumber;//课程直播间number
        public String loggerId;

        public String beginTime;
        public String endTime;
        public String time;//课程开始结束时间
        public String cellClazzLessonNumber;//课节number

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * getButtonType and getButtonText return type and text unchanged, so the type codes reach
     * ButtonOptions callers exactly as parsed.
     */
    public static class Button implements ButtonOptions, Serializable {
        /**
         * type: 1 - 回放；2 - 日历；3 - h5 ;4 - 将要直播;5 - 视频播 ,6 - 表示不需要展示button
         */

        public String text;
        public int type;
        public String url;
        /**
         * The public no-argument constructor leaves text, type and url at null, 0 and null.
         */
        public Button(){

        }

        @Override
        public int getButtonType() {
            return type;
        }

        @Override
        public String getButtonText() {
            return text;
        }
    }

    /**
     * Top-level expandable header: both getLevel and getItemType return 0.
     */
    public static class Chapter  extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
        /**
         * idx : 1
         * name : 第一章 一次函数
         * shrink : true
         * cellChapterNumber : 8afc521ac50211e88e65f45c8964c2e6
         * chapterType : 1 egclassis的附加课
         */
        public int idx;
        public String name;
        public String cellChapterNumber;
        public static int CHAPTER_TYPE_ADDITION = 1;
        public static int CHAPTER_TYPE_NORMAL = 0;
        /**
         * Stays CHAPTER_TYPE_NORMAL (0) unless the response sets chapterType;
         * CHAPTER_TYPE_ADDITION (1) marks a chapter of additional lessons.
         */
        public int chapterType = CHAPTER_TYPE_NORMAL;
        public String loggerId;
        @Override
        public int getItemType() {
            return 0;
        }
        @Override
        public int getLevel() {
            return 0;
        }

    }
    /**
     * Carries no data; only its item type -1 sets it apart from chapter (0) and additional (1)
     * rows.
     */
    public static class ArrangeCourse implements MultiItemEntity {

        public ArrangeCourse(){
        }

        @Override
        public int getItemType() {
            return -1;
        }
    }
}
