/*
 * Checks that the video and signal files exist, then computes the signal file's MD5 in
 * runInBackground and, in runInMain, compares it with the packageMD5 of the PBRoomData produced by
 * the previous queue task. A match forwards that same room data as this task's result. A missing
 * or null file gives error -100, and a mismatch gives -101.
 */
package com.zenberix.player.playback.dataloader;

import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.PBRoomData;
import com.zenberix.player.playback.util.MD5;

import java.io.File;

public class ValidFileTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
    private File mVideoFile;
    private File mSignalFile;

    public ValidFileTask(File videoFile, File signalFile) {
        super(null);
        mSignalFile = signalFile;
        mVideoFile = videoFile;
    }

    @Override
    public void run() {
        if (mVideoFile == null || mSignalFile == null || !mVideoFile.exists() || !mSignalFile.exists()) {
            setError(new LPError(-100, "视频或信令文件不存在"));
            return;
        }
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            String fileMd5;

            @Override
            public void runInBackground() {
                fileMd5 = MD5.getFileMD5(mSignalFile);
            }

            @Override
            public void runInMain() {
                // Needs a previous task whose result is a PBRoomData; a null fileMd5 fails the
                // equals check below and is reported as -101.
                PBRoomData previousTaskItemResult = (PBRoomData) getPreviousTaskItem().getResult();
                if (previousTaskItemResult.packageSignal.packageMD5.equals(fileMd5)) {
                    setResult(previousTaskItemResult);
                } else {
                    setError(new LPError(-101, "信令文件已损坏"));
                }
            }
        });
    }
}
