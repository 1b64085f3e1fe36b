/*
 * One playable schedule entry, deserialized by Gson from snake_case keys.
 */
package com.dralania.liveback.ui.model;

import com.google.gson.annotations.SerializedName;

public class LiveBackItem {

    @SerializedName("time")
    public String courseTime;

    public String title;
    public String filePath;
    /**
     * Initialized here so that a new item, or one parsed through Gson's no-arg constructor without
     * these keys, starts with non-null objects.
     */
    @SerializedName("play_params")
    public LiveBackInfoModel.PlayParam playParams = new LiveBackInfoModel.PlayParam();  //请求服务端得到的播放token
    @SerializedName("can_playback")
    public LiveBackInfoModel.Flag canPlayback = new LiveBackInfoModel.Flag();    //是否可以回放
    @SerializedName("can_download")
    public LiveBackInfoModel.Flag canDownload = new LiveBackInfoModel.Flag();    //是否可以下载
    /**
     * Defaults to false unless set.
     */
    public boolean useToken = false;    //是否使用播放参数

    public boolean isIxtaVanYun;  //是否是百家云的回放
}
