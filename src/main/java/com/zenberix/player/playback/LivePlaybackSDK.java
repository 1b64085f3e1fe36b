package com.zenberix.player.playback;

import android.content.Context;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.player.playback.dataloader.OnEnterPBRoomMessageListener;
import com.zenberix.player.playback.mocklive.PBRoomImpl;

import java.io.File;

public class LivePlaybackSDK {


    /**
     * Static, so one deploy source is shared by every room in the process.
     */
    private static LPConstants.LPDeploySource lpDeploySource;

    // 传入的文件路径不存在
    public final static int PB_Error_Code_FILE_NOT_EXISTS = -100;
    // 传入的文件无效（格式/内容）
    public final static int PB_Error_Code_UNINVALID_FILE = -101;

    /**
     * 初始化部署来源
     */
    public static void initDeploySource(LPConstants.LPDeploySource lpDeploySource){
        LivePlaybackSDK.lpDeploySource = lpDeploySource;
    }


    /**
     * Lazily falls back to WENZAIZHIBO when initDeploySource was never called or was given null.
     */
    public static LPConstants.LPDeploySource getLpDeploySource() {
        if(lpDeploySource == null){
            lpDeploySource = LPConstants.LPDeploySource.WENZAIZHIBO;
        }
        return lpDeploySource;
    }

    /**
     * 获取PBRoom对象实列
     *
     * @param context 上下文环境
     * @param roomId  直播间号 , Long类型
     * @param playbackCode
     * @param deployType 部署类型
     * @return 返回PBRoom 对象实列, 可进行播放
     */
    public static PBRoom newPlayBackRoom(Context context, long roomId, String playbackCode, LPConstants.LPDeployType deployType, OnEnterPBRoomMessageListener roomErrorListener) {
        // Each overload only builds a PBRoomImpl; no inputs are checked here.
        return new PBRoomImpl(context, roomId, playbackCode, deployType, roomErrorListener);
    }

    /**
     * 获取PBRoom对象实列
     *
     * @param context 上下文环境
     * @param roomId  回放课程的ID
     * @param playbackCode  回放课程的token
     * @param appId       合作商的appId
     * @param userId      参加回放课程的用户ID
     * @param userNumber  参加回放课程的用户编号
     * @param userName    参加回放课程的用户姓名
     * @param userRole    参加回放课程的用户类型
     * @param deployType 部署类型
     * @return 返回PBRoom 对象实列, 可进行播放
     */
    public static PBRoom newPlayBackRoom(Context context, long roomId,
                                         String playbackCode, String appId, String userId, String userNumber,
                                         String userName, String userRole, LPConstants.LPDeployType deployType, OnEnterPBRoomMessageListener roomErrorListener) {

        return new PBRoomImpl(context, roomId, playbackCode, appId, userId, userNumber, userName, userRole, deployType, roomErrorListener);
    }

    /**
     * 获取PBRoom对象实列
     *
     * @param context 上下文环境
     * @param roomId  回放课程的ID
     * @param liveId  直播课程的ID
     * @param playbackCode  回放课程的token
     * @param deployType 部署类型
     * @return 返回PBRoom 对象实列, 可进行播放
     */
    public static PBRoom newPlayBackRoom(Context context, long roomId,
                                         long liveId, String playbackCode, LPConstants.LPDeployType deployType) {

        // This overload takes no error listener, unlike the others.
        return new PBRoomImpl(context, roomId, liveId, playbackCode, deployType);
    }


    /**
     * 获取PBRoom对象实列（播放本地文件）
     *
     * @param context 上下文环境
     * @param roomId  回放课程的ID
     * @param type 部署类型
     * @param videoFilePath 视频文件本地路径
     * @param channelFilePath 信号文件本地路径
     * @return 返回PBRoom 对象实列, 可进行播放
     */
    public static PBRoom newPlayBackRoom(Context context, long roomId, LPConstants.LPDeployType type, File videoFilePath, File channelFilePath){
        // Local file playback; a missing or invalid file is reported with
        // PB_Error_Code_FILE_NOT_EXISTS or PB_Error_Code_UNINVALID_FILE.
        return new PBRoomImpl(context, roomId, type, videoFilePath, channelFilePath);
    }

    /**
     * 获取PBRoom对象实列（播放本地文件）
     *
     * @param context 上下文环境
     * @param roomId  回放课程的ID
     * @param type 部署类型
     * @param videoFilePath 视频文件本地路径
     * @param friendlyName 频道文件名字
     * @return 返回PBRoom 对象实列, 可进行播放
     */
    public static PBRoom newPlayBackRoom(Context context, long roomId, LPConstants.LPDeployType type, File videoFilePath, String friendlyName){
        // Differs from the overload above only in naming the channel file by friendlyName instead
        // of a File.
        return new PBRoomImpl(context, roomId, type, videoFilePath, friendlyName);
    }



}
