/*
 * Resolves the download tasks for one recorded class video. It reads an OfflineVideo from a JSON
 * wrapper and asks the playback info loader for download info using the video's sign. It then
 * picks the first available quality in Constant.VIDEO_DEFINITION order and hands setData either a
 * TaskItem list or an error message ending in a DCSCN code. getData must run first: the chosen
 * quality index and file suffix are stored in fields read back through getDefinition and
 * getSuffix, which hold -1 and an empty string until resolution sets them. The chosen deploy type
 * is written to a static field of LiveBackUiSDK.
 */
package com.belveren.student.ui.activity.download.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.download.TaskItem;
import com.valravia.plugins.download.TaskItemLoader;
import com.valravia.plugins.download.util.DownloadFileUtil;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.MyApplication;
import com.valravia.student.model.OfflineVideo;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.listener.HttpListener;
import com.dralania.liveback.ui.util.PlayBackInfoLoader;
import com.belveren.student.common.Constant;
import com.belveren.student.model.PlayBackVideoModel;
import com.belveren.student.util.JsonParse;
import com.belveren.student.util.StorageUtil;
import com.zenberix.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadCellSubClazzNumber extends TaskItemLoader {

    /**
     * Subfolder under the save directory, so each video lands in
     * <save>/v/<userNumber>/<sectionId>/.
     */
    private static final String VIDEO_DIRECTORY = "/v/";
    private static final String DOWNLOAD_DCSCN = ",错误码：DCSCN";
    private static final String DOWNLOAD_LIST_TOKEN_SUCCESS_INFO_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "101";
    private static final String DOWNLOAD_LIST_TOKEN_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "102";
    private static final String DOWNLOAD_URL_SUCCESS_INFO_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "103";
    private static final String DOWNLOAD_URL_SUCCESS_JSON_EXCEPTION = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "103";
    private static final String DOWNLOAD_URL_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "104";
    private static final String DOWNLOAD_CREAT_FILE_FAIL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "105";
    private static final String DOWNLOAD_PLAYBACKVIDEOS_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "106";
    private static final String DOWNLOAD_PLAYBACKVIDEO_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "107";
    private static final String DOWNLOAD_SIGN_NULL = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "108";
    private static final String DOWNLOAD_SIGN_NOT_FIND = "下载出错,请删除后重新下载" + DOWNLOAD_DCSCN + "109";
    /**
     * Prefix for the playback package archive name, so with sectionId 42 the archive is G42.tar.gz
     * beside the video file.
     */
    private static final String DOWNLOAD_GZ_HEAD = "G";

    private OfflineVideo offlineVideo;
    /**
     * Index into Constant.VIDEO_DEFINITION of the chosen quality, -1 until one is matched; it is
     * kept across calls so a later resolve can see that the quality changed.
     */
    private int definition = -1;
    /**
     * Extension of the chosen video URL without its query string, set during resolve and reported
     * by getSuffix.
     */
    private String suffix = "";

    /**
     * Expects a JSON wrapper whose "object" entry is turned into a string and parsed again into
     * the OfflineVideo that every later step reads.
     */
    public DownloadCellSubClazzNumber(String object) {
        Map<String, Object> object1 = JsonParse.parseJavaObject(object, Map.class);
        String jsonObject1 = JsonParse.parseString(object1.get("object"));
        OfflineVideo offlineVideo = JsonParse.parseJavaObject(jsonObject1, OfflineVideo.class);
        this.offlineVideo = offlineVideo;
    }

    @Override
    public void getData() {
        try {
            // A missing sign stops before any request and reports code 108; any exception thrown
            // synchronously here, such as from a null offlineVideo, reports 109 instead.
            if (!TextUtils.isEmpty(offlineVideo.sign)) {
                getDownloadUrl();
            } else {
                setData(DOWNLOAD_SIGN_NULL);
            }
        } catch (Exception e) {
            setData(DOWNLOAD_SIGN_NOT_FIND);
        }
    }


    private void getDownloadUrl() {
        String partnerID;
        // Only the dev name and the three test environment names map to the Test deployment and
        // test partner ID; beta maps to Beta, and every other name, including an unknown one,
        // falls through to Product.
        if (AppConfig.DeployEnvironment.MODE_DEV.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_1.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_2.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_3.getName().equals(AppConfig.getEnvironmentName())) {
            // This is a static field, so the choice reaches beyond this loader.
            LiveBackUiSDK.deployType = LPConstants.LPDeployType.Test;
            partnerID = String.valueOf(Constant.GoodCoursePartnerId.PARTNER_ID_TEST);
        } else if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
            LiveBackUiSDK.deployType = LPConstants.LPDeployType.Beta;
            partnerID = String.valueOf(Constant.GoodCoursePartnerId.PARTNER_ID_BETA);
        } else {
            LiveBackUiSDK.deployType = LPConstants.LPDeployType.Product;
            partnerID = String.valueOf(Constant.GoodCoursePartnerId.PARTNER_ID_RELEASE);
        }

        // A type of -1 is sent as "3"; the other arguments are the room number, the encryption
        // flag as text and the partner ID chosen above.
        PlayBackInfoLoader.getInstance().getDownLoadInfo(offlineVideo.sign,
                offlineVideo.type == -1 ? "3" : String.valueOf(offlineVideo.type),
                offlineVideo.room_no,
                String.valueOf(offlineVideo.isEncrypted),
                partnerID,
                new HttpListener<String>() {
                    @Override
                    public void onSuccess(String info, String reqParams, String tag) {
                        // Any exception from parsing or from resolveAndDownload, for instance a
                        // listed video with a null definition, ends as code 103.
                        try {
                            PlayBackVideoModel videoModel = JSONObject.parseObject(info, PlayBackVideoModel.class);
                            resolveAndDownload(videoModel);
                        } catch (Exception e) {
                            setData(DOWNLOAD_URL_SUCCESS_INFO_NULL);
                        }
                    }

                    @Override
                    public void onFailed(int status, String info, String tag) {
                        // A non-empty server message is passed through as the error text;
                        // otherwise code 104 is reported.
                        if (!TextUtils.isEmpty(info)) {
                            setData(info);
                        } else {
                            setData(DOWNLOAD_URL_FAIL);
                        }
                    }
                });
    }

    private void resolveAndDownload(PlayBackVideoModel videoModel) {
        // Checks run in order: a null model gives 103, a null video list 106, no save directory
        // 105, and no matched video or an empty URL 107.
        if (null == videoModel) {
            setData(DOWNLOAD_URL_SUCCESS_INFO_NULL);
            return;
        }
        if (videoModel.playBackVideos != null) {
            PlayBackVideoModel.PlayBackVideo playBackVideo = null;
            String saveDirector = StorageUtil.getSaveDirector(MyApplication.getInstance());
            if (saveDirector == null) {
                setData(DOWNLOAD_CREAT_FILE_FAIL);
                return;
            }
            // With user 7 and section 42 this is <save>/v/7/42; the files inside are named after
            // the section as well.
            String finalDirector = saveDirector + VIDEO_DIRECTORY + offlineVideo.userNumber + "/" + offlineVideo.sectionId;
            boolean isNeedBreak = false;
            // Both branches pick the same video. The outer loop walks the qualities in preference
            // order and the inner loop takes the first listed video of that quality, so the first
            // VIDEO_DEFINITION entry that any video offers wins. This branch runs when an earlier
            // resolve already chose a quality.
            if (definition != -1) {
                for (int i = 0; i < Constant.VIDEO_DEFINITION.length; i++) {
                    for (PlayBackVideoModel.PlayBackVideo playBackVideo2 : videoModel.playBackVideos) {
                        if (playBackVideo2.definition.equals(Constant.VIDEO_DEFINITION[i])) {
                            playBackVideo = playBackVideo2;
                            isNeedBreak = true;
                            if (definition != i) {
                                // definition changed, drop the file stored under the old one
                                definition = i;
                                // The deleted path is the extensionless mp4 path built below, e.g.
                                // <dir>/42; a move from index 1 to index 0 removes it before the
                                // new quality is queued.
                                DownloadFileUtil.deleteFile(finalDirector + "/" + offlineVideo.sectionId);
                            }
                            break;
                        }
                    }
                    if (isNeedBreak)
                        break;
                }
            } else {
                for (int i = 0; i < Constant.VIDEO_DEFINITION.length; i++) {
                    for (PlayBackVideoModel.PlayBackVideo playBackVideo2 : videoModel.playBackVideos) {
                        if (playBackVideo2.definition.equals(Constant.VIDEO_DEFINITION[i])) {
                            playBackVideo = playBackVideo2;
                            isNeedBreak = true;
                            // First resolve: only the matched index is recorded, and nothing is
                            // deleted.
                            definition = i;
                            break;
                        }
                    }
                    if (isNeedBreak)
                        break;
                }
            }
            if (playBackVideo != null && !TextUtils.isEmpty(playBackVideo.url)) {
                List<TaskItem> list = new ArrayList<>();
                // Takes the text after the last dot, then cuts at '?': ".../a/b.mp4?t=1" gives
                // "mp4?t=1", then "mp4"; a URL with no dot keeps the whole URL.
                suffix = playBackVideo.url.substring(playBackVideo.url.lastIndexOf(".") + 1, playBackVideo.url.length());
                int paramIndex = suffix.indexOf("?");
                if (paramIndex > -1) {
                    suffix = suffix.substring(0, paramIndex);
                }
                // When the package archive is offered, it is queued before the video, flagged for
                // decompression and given its md5.
                if (videoModel.playBackPackage != null && !TextUtils.isEmpty(videoModel.playBackPackage.url)) {
                    TaskItem taskItem = new TaskItem();
                    taskItem.confusion = false;
                    taskItem.uncompression = true;
                    taskItem.url = videoModel.playBackPackage.url;
                    taskItem.path = finalDirector + "/" + DOWNLOAD_GZ_HEAD + offlineVideo.sectionId + ".tar.gz";
                    taskItem.size = videoModel.playBackPackage.size;
                    taskItem.isSetSize = true;
                    taskItem.md5 = videoModel.playBackPackage.md5;
                    list.add(taskItem);
                }
                TaskItem taskItem = new TaskItem();
                // mp4 files get confusion set and no extension, which is the same path the
                // quality-change deletion targets; other types keep their suffix, e.g.
                // <dir>/42.flv.
                if (!TextUtils.isEmpty(suffix) && suffix.equals("mp4")) {
                    taskItem.confusion = true;
                    taskItem.path = finalDirector + "/" + offlineVideo.sectionId;
                } else {
                    taskItem.confusion = false;
                    taskItem.path = finalDirector + "/" + offlineVideo.sectionId + "." + suffix;
                }
                taskItem.uncompression = false;
                taskItem.url = playBackVideo.url;
                taskItem.size = playBackVideo.size;
                taskItem.isSetSize = true;
                list.add(taskItem);
                // Each path through this method calls setData once, with either this list or a
                // single error string.
                setData(list);
            } else {
                setData(DOWNLOAD_PLAYBACKVIDEO_NULL);
            }
        } else {
            setData(DOWNLOAD_PLAYBACKVIDEOS_NULL);
        }
    }

    @Override
    public int getDefinition() {
        return definition;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }
}
