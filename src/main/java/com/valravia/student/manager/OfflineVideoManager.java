/*
 * Stores offline lessons and courses through one user-scoped CustomerDBUtil and keeps the two
 * tables in step. Saving a lesson recounts its course's cacheCount. Deleting lessons removes their
 * files, then recounts their course or drops it. Deleting a course removes its lessons first.
 * releaseManager drops the single instance, so the next getInstance builds a fresh one with a new
 * CustomerDBUtil. decodeVideo is the player's hook for restoring the stored file head.
 */
package com.valravia.student.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belveren.student.manager.VideoDownloadManager;
import com.common.lib.database.sqlite.WhereBuilder;
import com.valravia.plugins.download.DownloadTask;
import com.valravia.plugins.download.util.DownloadAes;
import com.valravia.plugins.download.util.DownloadFileUtil;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.store.db.util.CustomerDBUtil;
import com.valravia.student.model.OfflineCourse;
import com.valravia.student.model.OfflineVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded (offline) courses and lessons of the logged-on user, kept in the user's database
 * (tables offline_course and offline_video). A course is keyed by its number and type
 * (getCourseKey), a lesson by user and section (OfflineVideo.getSeqId). Lessons of type 3 are
 * course materials.
 */
public class OfflineVideoManager {
    /**
     * The lesson type value that marks course material; any other type, or none, is a plain
     * lesson.
     */
    private static final int TYPE_MATERIAL = 3;
    private static OfflineVideoManager instance;
    /**
     * Created with the instance, so only releaseManager followed by getInstance gives a new one.
     */
    private final CustomerDBUtil dbUtil = CustomerDBUtil.newInstance(CustomerDBUtil.DBType.TYPE_USER);

    public static synchronized OfflineVideoManager getInstance() {
        if (instance == null) {
            instance = new OfflineVideoManager();
        }
        return instance;
    }

    /** Forgets the manager of the user who logged off. */
    public static synchronized void releaseManager() {
        instance = null;
    }

    public String getCourseKey(String number, int courseType) {
        // Example: number "1024" and type 2 give "1024_2"; the same number with another type is a
        // different course.
        return number + "_" + courseType;
    }

    public List<OfflineCourse> getCourses() {
        return dbUtil.findALL(OfflineCourse.class);
    }

    public OfflineCourse findCourse(String courseKey) {
        List<OfflineCourse> list = dbUtil.find(OfflineCourse.class, WhereBuilder.b("course_key", "=", courseKey));
        // Only the first match is used; no match, or a null list, gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public OfflineCourse findCourseByNumberAndType(String number, int courseType) {
        return findCourse(getCourseKey(number, courseType));
    }

    public void updateCourse(OfflineCourse course) {
        dbUtil.update(course);
    }

    /** Deletes the courses with all their lessons and files. */
    public void deleteCourse(List<OfflineCourse> courses) {
        for (OfflineCourse course : courses) {
            // Files go first, while the lesson rows still hold their save paths.
            List<OfflineVideo> videos = getVideos(course.courseKey);
            if (videos != null) {
                for (OfflineVideo video : videos) {
                    deleteFiles(video);
                }
            }
            // Removes every lesson row of the course in one delete, including rows that had no
            // savePath.
            dbUtil.delete(OfflineVideo.class, WhereBuilder.b("course_key", "=", course.courseKey));
            dbUtil.delete(course);
        }
    }

    /** The lessons of a course, in chapter and lesson order. */
    public List<OfflineVideo> getVideos(String courseKey) {
        return dbUtil.find(OfflineVideo.class, WhereBuilder.b("course_key", "=", courseKey), false,
                "chapter_index", "video_index");
    }

    public List<OfflineVideo> getLessonsByChapterMode(String courseKey) {
        return filterByType(getVideos(courseKey), false);
    }

    public List<OfflineVideo> getMaterialByChapterMode(String courseKey) {
        return filterByType(getVideos(courseKey), true);
    }

    public OfflineVideo findVideo(String seqId) {
        return dbUtil.find(OfflineVideo.class, seqId);
    }

    public OfflineVideo getOfflineVideoByNumber(String sectionId, String userNumber) {
        // Example: section "88" of user "u1" is looked up as "u1_88", the key that findVideo
        // expects.
        return findVideo(userNumber + "_" + sectionId);
    }

    /**
     * Stores the lesson of a finished download: the task's object holds the lesson ("object"),
     * its course ("course") and the download mode ("download_type"), which decides the lesson's
     * path. The course is stored too, counting its lessons.
     */
    public void saveVideo(DownloadTask task) {
        JSONObject object = JSON.parseObject(task.object);
        // Without the nested lesson there is nothing to store, so the task is dropped without
        // notice.
        if (object == null || object.getJSONObject("object") == null) {
            return;
        }
        OfflineVideo video = object.getJSONObject("object").toJavaObject(OfflineVideo.class);
        video.userNumber = task.user;
        video.confusion = task.confusion;
        // The task's confusion bytes and total size go into the row, for decodeVideo and for the
        // stored size.
        video.fileSize = task.totalSize;
        // The path depends on download_type; with getIntValue a missing key reads as 0.
        video.savePath = VideoDownloadManager.getInstance().getPath(task, object.getIntValue("download_type"), video);
        // The lesson is saved before the course is counted, so the count below includes it.
        dbUtil.saveOrUpdate(video, null);

        OfflineCourse course = findCourse(video.courseKey);
        // An existing course row wins. The task's course data is only used to create a missing
        // row, which takes the lesson's key and the task's user.
        if (course == null && object.getJSONObject("course") != null) {
            course = object.getJSONObject("course").toJavaObject(OfflineCourse.class);
            course.courseKey = video.courseKey;
            course.userNumber = task.user;
        }
        // With neither a stored course nor course data, the lesson is kept without a course row.
        if (course != null) {
            List<OfflineVideo> videos = getVideos(video.courseKey);
            // Example: two lessons already stored plus this one give cacheCount 3.
            course.cacheCount = videos == null ? 0 : videos.size();
            dbUtil.saveOrUpdate(course, null);
        }
    }

    /**
     * Deletes the lessons with their files; a course left without lessons is deleted too.
     * modeType is the download mode of the lessons. True when done.
     */
    public boolean deleteVideo(List<OfflineVideo> videos, int modeType) {
        List<String> courseKeys = new ArrayList<>();
        // Null entries are skipped. Each course key is collected once, so each course is checked
        // once after all the deletes.
        for (OfflineVideo video : videos) {
            if (video == null) {
                continue;
            }
            deleteFiles(video);
            dbUtil.delete(video);
            if (!courseKeys.contains(video.courseKey)) {
                courseKeys.add(video.courseKey);
            }
        }
        for (String courseKey : courseKeys) {
            OfflineCourse course = findCourse(courseKey);
            // A key with no course row is skipped.
            if (course == null) {
                continue;
            }
            // Recounted from the table after the deletes, so lessons removed in this call are not
            // counted.
            List<OfflineVideo> left = getVideos(courseKey);
            if (left == null || left.isEmpty()) {
                dbUtil.delete(course);
            } else {
                course.cacheCount = left.size();
                dbUtil.saveOrUpdate(course, null);
            }
        }
        return true;
    }

    /**
     * Restores a buffer of an offline video that the player reads (videoId is the lesson's
     * section): the head of a downloaded file is kept AES-encoded ("confusion"), so a buffer that
     * starts with the lesson's stored head gets the decoded head in its place.
     */
    public void decodeVideo(String videoId, byte[] data) {
        // Built as uid + "_" + videoId, the same key form that getOfflineVideoByNumber uses.
        OfflineVideo video = findVideo(AppContext.getInstance().userAccount.uid + "_" + videoId);
        // Nothing happens for an unknown lesson, one with no stored head, a null buffer, or a
        // buffer shorter than the head.
        if (video == null || video.confusion == null || data == null || data.length < video.confusion.length) {
            return;
        }
        // Any byte that differs means the buffer is not the file's start, so it is left unchanged.
        // Example: with a 16-byte head, a buffer whose first 16 bytes equal it gets rewritten.
        for (int i = 0; i < video.confusion.length; i++) {
            if (data[i] != video.confusion[i]) {
                return;
            }
        }
        byte[] head = DownloadAes.decode(video.confusion);
        // Only head.length bytes at the start are replaced; the rest of the buffer is untouched.
        System.arraycopy(head, 0, data, 0, head.length);
    }

    private void deleteFiles(OfflineVideo video) {
        // A row without a path has no file to remove.
        if (video.savePath != null && video.savePath.length() > 0) {
            DownloadFileUtil.deleteFile(video.savePath);
        }
    }

    private List<OfflineVideo> filterByType(List<OfflineVideo> videos, boolean material) {
        List<OfflineVideo> list = new ArrayList<>();
        if (videos != null) {
            for (OfflineVideo video : videos) {
                // A null type counts as a plain lesson. Example: types 1, 3 and null with material
                // false keep the 1 and the null.
                boolean isMaterial = video.type != null && video.type == TYPE_MATERIAL;
                if (isMaterial == material) {
                    list.add(video);
                }
            }
        }
        return list;
    }
}
