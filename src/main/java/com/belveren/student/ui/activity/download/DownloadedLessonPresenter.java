/*
 * Holds the state of the downloaded-lesson screen and turns the offline videos of a course into
 * the rows its lists show. getLessons and getMaterial fetch lesson and material videos from
 * OfflineVideoManager and pass them to setupData. setupData groups them by chapter index into
 * DownloadedChapterModel entries holding DownloadedLessonModel copies. The activity reads and
 * writes the public fields directly, so course identity, show mode, edit mode and the current
 * selection are shared through this object.
 */
package com.belveren.student.ui.activity.download;

import android.text.TextUtils;

import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineCourse;
import com.valravia.student.model.OfflineVideo;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.model.DownloadedChapterModel;
import com.belveren.student.model.DownloadedLessonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DownloadedLessonPresenter {

    public String courseNumber;

    public String courseKey;

    public int showMode;

    public boolean isEditMode;

    public List<MultiItemEntity> lessonsList;

    public List<MultiItemEntity> materialsList;

    public OfflineCourse mOfflineCourse;

    /**
     * Created here and, in the shown code, only cleared and refilled, so it is never null.
     */
    public List<MultiItemEntity> selectedList = new ArrayList<MultiItemEntity>();

    public List<MultiItemEntity> getLessons(String courseKey) {
        List<OfflineVideo> list = OfflineVideoManager.getInstance().getLessonsByChapterMode(courseKey);
        return setupData(list);
    }

    public List<MultiItemEntity> getMaterial(String courseKey) {
        List<OfflineVideo> list = OfflineVideoManager.getInstance().getMaterialByChapterMode(courseKey);
        return setupData(list);
    }

    public List<MultiItemEntity> setupData(List<OfflineVideo> videos) {
        List<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
        // Chapter indexes seen so far; used only to tell a new chapter from a repeated one.
        TreeSet<Integer> chatpters = new TreeSet<Integer>();
        List<DownloadedChapterModel> chapterModels = new ArrayList<DownloadedChapterModel>();

        if (videos == null || videos.size() == 0) {
            return list;
        }
        for (OfflineVideo video : videos) {
            // Videos without a chapter id, or with chapter index 0, are left out of the result.
            if(TextUtils.isEmpty(video.chapterId)||video.chapterIndex==0){
                continue;
            }
            chatpters.add(video.chapterIndex);
            // add has just put the index in, so the test turns on size: the set outgrows
            // chapterModels only when the index is new. For example, indexes 2, 1, 2 give a new
            // chapter 2, then a new chapter 1, then a second lesson in chapter 2.
            if (chatpters.contains(video.chapterIndex) && chatpters.size() != chapterModels.size()) {
                DownloadedChapterModel model = new DownloadedChapterModel();
                model.name = video.chapterTitle;
                model.chapterIndex = video.chapterIndex;
                model.showTitle = video.showTitle;
                model.addSubItem(offlineModelToLessonModel(video));
                chapterModels.add(model);
            } else {
                for (DownloadedChapterModel adapterModel : chapterModels) {
                    if (adapterModel.chapterIndex == video.chapterIndex) {
                        adapterModel.addSubItem(offlineModelToLessonModel(video));
                    }
                }
            }
        }

        if (chapterModels.size() != 0) {
            // Chapters keep the order in which they were first met, not the set's sorted order. A
            // chapter with showTitle becomes one entry carrying its lessons; otherwise its lessons
            // are listed directly with no header.
            for (DownloadedChapterModel videoModel : chapterModels) {
                if (videoModel.showTitle == true) {
                    list.add(videoModel);
                } else {
                    list.addAll(videoModel.getSubItems());
                }
            }
        }
        return list;
    }

    private DownloadedLessonModel offlineModelToLessonModel(OfflineVideo video) {
        // Copies the fields that the list rows and the deletion lookup use; fileSize becomes size.
        DownloadedLessonModel model = new DownloadedLessonModel();
        model.index = video.index;
        model.title = video.title;
        model.number = video.number;
        model.size = video.fileSize;
        model.courseKey = video.courseKey;
        model.userNumber = video.userNumber;
        model.sectionId = video.sectionId;
        model.chapterId = video.chapterId;
        model.chapterIndex = video.chapterIndex;
        model.chapterTitle = video.chapterTitle;
        model.type = video.type;
        model.savePath = video.savePath;
        model.expireTime = video.expireTime;
        return model;
    }
}
