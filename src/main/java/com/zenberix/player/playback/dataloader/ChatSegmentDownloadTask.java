/*
 * Queue task that downloads one chat signal file, chosen by index from the room data's chat array,
 * into a directory through PBDataLoader. On success it stores the returned File on that chat entry
 * and publishes the whole room data as the task result. On failure it passes the loader's error
 * on. The outcome comes through the callback, not when run returns.
 */
package com.zenberix.player.playback.dataloader;

import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.PBRoomData;

import java.io.File;

public class ChatSegmentDownloadTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private PBRoomData mRoomData;
    private int index;
    private PBDataLoader mDataLoader;
    private File dir;

    public ChatSegmentDownloadTask(PBRoomData roomData,
                                   int index, File dir, PBDataLoader dataLoader) {
        super(null);
        mRoomData = roomData;
        this.index = index;
        mDataLoader = dataLoader;
        this.dir = dir;
    }

    @Override
    public void run() {
        // index must lie within signal.chat, otherwise the array access throws before any download
        // starts.
        mDataLoader.downloadSignalFile(mRoomData.signal.chat[index].url, dir, new PBDataLoader.PBDataLoadCallback() {
            @Override
            public void onSuccess(Object localFileObj) {
                saveLocalFile((File) localFileObj);

            }

            @Override
            public void onFailure(LPError error) {
                setError(error);
            }

            public void saveLocalFile(File localFile) {
                // The shared room data object is changed in place, so other tasks holding the same
                // instance see this localFile.
                mRoomData.signal.chat[index].localFile = localFile;
                setResult(mRoomData);
            }
        });


    }
}
