/*
 * Lesson row (item type 1) in the downloaded-content list, shown beneath DownloadedChapterModel
 * headers (type 0). Each constructor fills a single source, an OfflineVideo, a LessonModel, or
 * title and size, and callers set the remaining fields.
 */
package com.belveren.student.model;

import com.valravia.student.model.OfflineVideo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * @description 已下载里面的课节model
 */
public class DownloadedLessonModel implements MultiItemEntity,Serializable {
    public LessonModel courseItemInfo;

    public String title;
    public long size;

    public String userNumber;
    public long expireTime;
    public String courseKey;

    public String number;
    public String chapterId;

    public OfflineVideo offlineVideo;

    public String chapterTitle;
    public int chapterIndex;
    public int index;
    public int type;

    public String sectionId;
    public String savePath;//文件path
    private String loggerId;


    public DownloadedLessonModel(){

    }
    public DownloadedLessonModel(String title,long size){
        this.title = title;
        this.size = size;
    }



    /**
     * Only offlineVideo is set; title, chapter and path fields stay null or zero until assigned.
     */
    public DownloadedLessonModel(OfflineVideo offlineVideo){
        this.offlineVideo = offlineVideo;
    }
    /**
     * Only courseItemInfo is set; the other fields wait for the caller.
     */
    public DownloadedLessonModel(LessonModel courseItemInfo){
        this.courseItemInfo = courseItemInfo;
    }


    @Override
    public int getItemType() {
        return 1;
    }

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }
}
