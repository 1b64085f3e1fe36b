/*
 * A downloaded course with cover, title, owner, expiry and chapters, plus convert, which builds an
 * OfflineVideo record from one LessonModel.
 */
package com.belveren.student.model;

import com.valravia.student.model.OfflineVideo;

import java.io.Serializable;
import java.util.List;

public class DownloadCourseListModel implements Serializable {

    public String coverUrl;
    public String title;
    public String userNumber;
    public long expireTime;
    public String partnerId;
    public String number;
    public List<ChapterModel> playList;


    /**
     * Returns null for a null lesson; otherwise copies fields across one to one except where
     * noted, and every OfflineVideo field not listed keeps its default.
     */
    public static OfflineVideo convert(LessonModel lessonModel) {
        OfflineVideo video = null;
        if (lessonModel != null){
            video = new OfflineVideo();
            video.chapterId = lessonModel.chapterNumber;
            video.chapterTitle =  lessonModel.chapterTitle;
            video.chapterIndex =  lessonModel.chapterIndex;
            video.index = lessonModel.index;
            video.fileSize = lessonModel.mediaSize;
            // The numeric length becomes a string, e.g. 125 becomes "125".
            video.display_time = String.valueOf(lessonModel.length);
            video.title = lessonModel.title;
            video.room_no = lessonModel.entityNumber;

            video.sectionId = lessonModel.number;
            // entityType 3 is stored as -1 and every other value as is, e.g. 2 stays 2, the type
            // VideoDownloadManager.getPath checks for modeType 4.
            video.type = lessonModel.entityType == 3 ? -1 : lessonModel.entityType;
            video.showTitle = lessonModel.showTitle;
            video.cover = lessonModel.cover;
            video.sign = lessonModel.sign;
            video.partnerId = lessonModel.partnerId;
            video.isEncrypted = lessonModel.isEncrypted;
        }

        return video;
    }

}
