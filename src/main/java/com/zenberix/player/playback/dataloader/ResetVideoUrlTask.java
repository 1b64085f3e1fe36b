/*
 * Queue step that takes the previous task's room data, sets its offlineVideoPath to the given
 * file's absolute path and passes the same object on as its result.
 */
package com.zenberix.player.playback.dataloader;

import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.PBRoomData;

import java.io.File;

public class ResetVideoUrlTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private File mVideoFile;

    public ResetVideoUrlTask(File videoFile) {
        super(null);
        this.mVideoFile = videoFile;
    }

    @Override
    public void run() {
        PBRoomData roomData = (PBRoomData) getPreviousTaskItem().getResult();
        roomData.offlineVideoPath = mVideoFile.getAbsolutePath();
        setResult(roomData);
    }
}
