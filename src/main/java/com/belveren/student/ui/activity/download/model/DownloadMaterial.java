/*
 * Resolves a one-file download task for a lesson's course material. The constructor reads an
 * OfflineVideo from a JSON wrapper, and getData asks DownloadApi for material info by sectionId.
 * The parsed reply becomes a single TaskItem passed to setData, or an error message ending in a DM
 * code from 108 to 112.
 */
package com.belveren.student.ui.activity.download.model;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.download.TaskItem;
import com.valravia.plugins.download.TaskItemLoader;
import com.valravia.student.application.MyApplication;
import com.valravia.student.model.OfflineVideo;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.belveren.student.api.DownloadApi;
import com.belveren.student.model.CourseMaterialInfo;
import com.belveren.student.util.JsonParse;
import com.belveren.student.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadMaterial extends TaskItemLoader {

    private static final String DOWNLOAD_DM = ",错误码：DM";
    /**
     * The file lands at <save>/m/<userNumber>/<number>/<title>, keyed by the lesson number rather
     * than the section ID that the video loader uses.
     */
    private static final String MATERIAL_DIRECTORY = "/m/";
    private static final String DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_JSON_EXCEPTION = "下载出错,请删除后重新下载" + DOWNLOAD_DM + "108";
    private static final String DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DM + "109";
    private static final String DOWNLOAD_FETCH_COURSE_MATERIAL_CREAT_FILE_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DM + "110";
    private static final String DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DM + "111";
    private static final String DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_CODE_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DM + "112";

    private OfflineVideo offlineVideo;

    /**
     * Same wrapper format as the video loader: the "object" entry is parsed again into the
     * OfflineVideo.
     */
    public DownloadMaterial(String object) {
        Map<String, Object> object1 = JsonParse.parseJavaObject(object, Map.class);
        String jsonObject = JsonParse.parseString(object1.get("object"));
        OfflineVideo offlineVideo = JsonParse.parseJavaObject(jsonObject, OfflineVideo.class);
        this.offlineVideo = offlineVideo;
    }

    @Override
    public void getData() {
        DownloadApi.fetchCourseMaterialInfo(MyApplication.getInstance(), offlineVideo.sectionId, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                // Exceptions from parsing or from resolveAndDownload all report DM108; a null
                // parse result, for example, would throw at materialInfo.code.
                try {
                    CourseMaterialInfo materialInfo = JSONObject.parseObject(response.result, CourseMaterialInfo.class);
                    resolveAndDownload(materialInfo);
                } catch (Exception e) {
                    setData(DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_JSON_EXCEPTION);
                }
            }

            @Override
            public void onFailure(int status, String info, RequestParams params) {
                // The status and server text are dropped, so every request failure shows DM109.
                setData(DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_FAIL);
            }
        });
    }

    private void resolveAndDownload(CourseMaterialInfo materialInfo) {
        // Code 1 is the only success; after it, a null result gives DM111 and a missing save
        // directory DM110, checked in that order.
        if (materialInfo.code == 1) {
            if (materialInfo.result != null) {
                List<TaskItem> list = new ArrayList<>();
                String saveDirector = StorageUtil.getSaveDirector(MyApplication.getInstance());
                if (saveDirector == null) {
                    setData(DOWNLOAD_FETCH_COURSE_MATERIAL_CREAT_FILE_FAIL);
                    return;
                }
                String finalPath = saveDirector + MATERIAL_DIRECTORY + offlineVideo.userNumber + "/" + offlineVideo.number;
                TaskItem taskItem = new TaskItem();
                taskItem.confusion = false;
                taskItem.uncompression = false;
                taskItem.url = materialInfo.result.dowaloadUrl;
                // The title is used unchanged as the file name; isSetSize and md5 are not assigned
                // here, unlike the video tasks.
                taskItem.path = finalPath + "/" + offlineVideo.title;
                taskItem.size = materialInfo.result.size;
                list.add(taskItem);
                setData(list);
            } else {
                setData(DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_NULL);
            }
        } else {
            setData(DOWNLOAD_FETCH_COURSE_MATERIAL_INFO_CODE_FAIL);
        }
    }

}
