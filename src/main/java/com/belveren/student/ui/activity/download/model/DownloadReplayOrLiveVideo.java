/*
 * Turns a stored offline-video record into a pair of download tasks for either a replay or a live
 * lesson. The constructor unwraps the record from its JSON parameter. getData then asks the replay
 * or live endpoint for video info on the record's sectionId, and both callbacks pass the parsed
 * response to resolveAndDownload. That method checks the response layer by layer, picks a URL by
 * the stored quality, and hands setData either a two-item TaskItem list or one of the error
 * strings below. getDefinition reflects the stored quality only after getDefinit has run inside
 * resolveAndDownload.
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
import com.belveren.student.api.ReplayApi;
import com.belveren.student.api.VideoApi;
import com.belveren.student.enums.Quality;
import com.belveren.student.model.LiveReplayInfo;
import com.belveren.student.util.JsonParse;
import com.belveren.student.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Descrip:下载回放或直播
 */
public class DownloadReplayOrLiveVideo extends TaskItemLoader {

    /**
     * Sub-folder under the storage directory. With userNumber 42 and sectionId 7 the save folder
     * becomes <director>/v/42/7.
     */
    private static final String VIDEO_DIRECTORY = "/v/";
    /**
     * Prefix of the package archive name, so sectionId 7 gives G7.tar.gz next to the video file
     * named 7.
     */
    private static final String DOWNLOAD_GZ_HEAD = "G";
    private boolean isRepaly = false;
    private OfflineVideo offlineVideo;

    private static final String DOWNLOAD_LIVE_VIDEO_FAIL = "下载出错,请删除后重新下载,错误码：DROLV116";
    private static final String DOWNLOAD_LIVE_VIDEO_JSON_EXCEPTIONL =
            "下载出错,请删除后重新下载,错误码：DROLV115";
    private static final String DOWNLOAD_REPLAY_FAIL = "下载出错,请删除后重新下载,错误码：DROLV114";
    private static final String DOWNLOAD_REPLAY_JSON_EXCEPTIONL =
            "下载出错,请删除后重新下载,错误码：DROLV113";
    private static final String DOWNLOAD_MODEL_NULL = "下载出错,请删除后重新下载,错误码：DROLV117";
    private static final String DOWNLOAD_CREAT_FILE_FAIL =
            "下载出错,请删除后重新下载,错误码：DROLV118";
    private static final String DOWNLOAD_INFO_CODE_FAIL = "下载出错,请删除后重新下载,错误码：DROLV119";
    private static final String DOWNLOAD_INFO_RESULT_NULL =
            "下载出错,请删除后重新下载,错误码：DROLV120";
    private static final String DOWNLOAD_INFO_URL_NULL =
            "下载出错,请删除后重新下载,错误码：DROLV121";
    private static final String DOWNLOAD_DROLV = ",错误码：DROLV";

    /**
     * 成员变量
     */
    private String mDirector; // 存储下载文件的文件夹地址
    /**
     * Stays -1 until getDefinit copies the stored quality code into it, and getDefinition returns
     * it unchanged.
     */
    private int definition=-1;

    /**
     * The parameter is JSON whose "object" entry holds the video record, so parsing happens twice:
     * first to a Map, then that entry as an OfflineVideo.
     */
    public DownloadReplayOrLiveVideo(String parameter, boolean isRepaly) {
        Map map = JsonParse.parseJavaObject(parameter, Map.class);
        parameter = JsonParse.parseString(map.get("object"));
        offlineVideo = JsonParse.parseJavaObject(parameter, OfflineVideo.class);
        this.isRepaly = isRepaly;
    }

    /**
     * Chooses the endpoint by the flag given to the constructor. Both paths end in
     * resolveAndDownload or in an error string.
     */
    @Override
    public void getData() {
        if (isRepaly) {
            getReplay();
        }else {
            getLiveVideo();
        }
    }

    /**
     * 获取回放视频信息
     */
    private void getReplay() {
        ReplayApi.requestLiveReplayVideoInfo(MyApplication.getInstance(), offlineVideo.sectionId,
                new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse httpResponse, RequestParams params) {
                        LiveReplayInfo liveReplayInfo = null;
                        // resolveAndDownload runs inside the try, so an exception thrown there,
                        // such as from a null video_info or play_info, is reported with the same
                        // parse-error code as a malformed body.
                        try {
                            liveReplayInfo = JSONObject.parseObject(httpResponse.result,
                                    LiveReplayInfo.class);
                            resolveAndDownload(liveReplayInfo);
                        } catch (Exception e) {
                            setData(DOWNLOAD_REPLAY_JSON_EXCEPTIONL);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, RequestParams params) {
                        // A request failure reports its own code, separate from the parse error
                        // above.
                        setData(DOWNLOAD_REPLAY_FAIL);
                    }
                });
    }

    private void getLiveVideo() {
        VideoApi.getLiveVideoInfo(MyApplication.getInstance(), offlineVideo.sectionId,
                new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse httpResponse, RequestParams params) {
                        LiveReplayInfo liveReplayInfo = null;
                        // Same handling as the replay callback, but with the live-specific error
                        // codes.
                        try {
                            liveReplayInfo = JSONObject.parseObject(httpResponse.result,
                                    LiveReplayInfo.class);
                            resolveAndDownload(liveReplayInfo);
                        } catch (Exception e) {
                            setData(DOWNLOAD_LIVE_VIDEO_JSON_EXCEPTIONL);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, RequestParams params) {
                        setData(DOWNLOAD_LIVE_VIDEO_FAIL);
                    }
                });
    }

    /**
     * A failed check ends with exactly one error string: null model, a code other than 1, null
     * result, no save directory, or a missing URL or package_info. The null-model, directory and
     * code errors get the digit 1 appended for a replay or 0 for a live lesson, so a null replay
     * model yields ...DROLV1171.
     */
    private void resolveAndDownload(LiveReplayInfo liveReplayInfo) {
        if (liveReplayInfo != null) {
            if (liveReplayInfo.code == 1) {
                if (liveReplayInfo.result != null) {
                    mDirector = StorageUtil.getSaveDirector(MyApplication.getInstance()); // 获取存储的文件夹地址
                    if (mDirector == null) {
                        setData(DOWNLOAD_CREAT_FILE_FAIL + (isRepaly ? 1 : 0));
                        return;
                    }
                    //选择清晰晰度,获取下载文件的url和size
                    LiveReplayInfo.UrlBean urlBean = null;
                    // The cases fall through when the wanted URL is null. HD2 without superHD
                    // tries high and then low, HIGH without high takes low, and any other quality
                    // goes straight to low.
                    Quality definit = getDefinit();
                    switch (definit) {
                        case HD2:
                            if ((urlBean = liveReplayInfo.result.video_info.play_info.superHD)
                                    != null) {
                                break;
                            }

                        case HIGH:
                            if ((urlBean = liveReplayInfo.result.video_info.play_info.high)
                                    != null) {
                                break;
                            }
                        default:
                            urlBean = liveReplayInfo.result.video_info.play_info.low;
                            break;
                    }
                    // Writes the requested quality back. This changes the record only when
                    // getDefinit fell back to HIGH, and the requested tier is recorded even if a
                    // lower tier's URL was taken.
                    if(offlineVideo.definition != definit.getValueForHardware()){
                        offlineVideo.definition = definit.getValueForHardware();
                    }
                    if (urlBean != null) {
                        if (liveReplayInfo.result.package_info != null) {
                            String subPath =
                                    VIDEO_DIRECTORY + offlineVideo.userNumber + "/"
                                            + offlineVideo.sectionId;
                            String savePath = mDirector + subPath;
                            List<TaskItem> list = new ArrayList<>();
                            // The package archive is downloaded with its declared size and md5,
                            // then marked for uncompression.
                            TaskItem item = new TaskItem();
                            item.confusion = false;
                            item.uncompression = true;
                            item.url = liveReplayInfo.result.package_info.package_url;
                            item.path = savePath + "/" + DOWNLOAD_GZ_HEAD
                                    + offlineVideo.sectionId + ".tar.gz";
                            item.size = liveReplayInfo.result.package_info.package_size;
                            item.isSetSize = true;
                            item.md5 = liveReplayInfo.result.package_info.package_md5;

                            // The video file itself has confusion set and no uncompression, is
                            // sized from the chosen URL entry, and carries no md5.
                            TaskItem item1 = new TaskItem();
                            item1.confusion = true;
                            item1.uncompression = false;
                            item1.url = urlBean.url;
                            item1.path = savePath + "/" + offlineVideo.sectionId;
                            item1.size = urlBean.size;
                            item1.isSetSize = true;

                            // The archive is queued first, then the video.
                            list.add(item);
                            list.add(item1);
                            setData(list);
                        } else {
                            setData(DOWNLOAD_INFO_URL_NULL);
                        }
                    } else {
                        setData(DOWNLOAD_INFO_URL_NULL);
                    }
                } else {
                    setData(DOWNLOAD_INFO_RESULT_NULL);
                }
            } else {
                setData(DOWNLOAD_INFO_CODE_FAIL + (isRepaly ? 1 : 0));
            }
        } else {
            setData(DOWNLOAD_MODEL_NULL + (isRepaly ? 1 : 0));
        }
    }

    @Override
    public int getDefinition() {
        return definition;
    }

    /**
     * Returns the first Quality whose hardware value equals the stored code, and falls back to
     * HIGH when none matches. The definition field keeps the raw stored code in either case.
     */
    private Quality getDefinit(){
        int code = offlineVideo.definition;
        definition = offlineVideo.definition;
        for (Quality my : Quality.values())
            if(code == my.getValueForHardware()) return my;
        return Quality.HIGH;
    }
}
