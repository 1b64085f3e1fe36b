/*
 * Builds a PBRoomData from signal files already in a local directory, with no download or unzip.
 * The background step lists the directory's file names. The main-thread step matches those names
 * by suffix to all.json, command.json, chatFileInfo.json and the numbered chat_N.json files. It
 * also copies every .png and .jpg into both the ppt and expression maps. The completed room data
 * becomes the task result, and a missing directory reports error 1 with a null result.
 */
package com.zenberix.player.playback.dataloader;

import android.util.Log;

import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.PBRoomData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FakeUnzipSignalTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private String signalFileDir;

    public FakeUnzipSignalTask(String signalFileDir) {
        super(null);
        this.signalFileDir = signalFileDir;
    }

    @Override
    public void run() {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            // Filled in the background step and read in the main step. Both steps run on the same
            // runnable instance, so the list carries over.
            List<String> fileNames;

            @Override
            public void runInBackground() {
                fileNames = new ArrayList<>();
                File signalFileDirFile = new File(signalFileDir);
                Log.i("FakeUnzipSignalTask", "signalFileDir = " + signalFileDir);
                // On a missing directory fileNames stays empty, and the error and null result are
                // set before returning.
                if (!signalFileDirFile.exists()) {
                    setError(new LPError(1L, "文件不存在"));
                    setResult(null);
                    return;
                }
                for (File f : signalFileDirFile.listFiles()) {
                    fileNames.add(f.getName());
                }
            }

            @Override
            public void runInMain() {
                PBRoomData roomData = new PBRoomData();
                roomData.signal = new PBRoomData.Signal();
                roomData.signal.all = new PBRoomData.FileUrl();
                roomData.signal.command = new PBRoomData.FileUrl();
                roomData.signal.chatFileInfo = new PBRoomData.FileUrl();
                roomData.pptFiles = new HashMap<>();
                roomData.expressionFiles = new HashMap<>();
                if (roomData.signal.all != null) {
                    // findFileName matches by suffix, so a prefixed name such as x_all.json is
                    // also accepted.
                    roomData.signal.all.localFile = new File(signalFileDir, findFileName("all.json"));
                }
                if (roomData.signal.command != null) {
                    roomData.signal.command.localFile = new File(signalFileDir, findFileName("command.json"));
                }
                if (roomData.signal.chatFileInfo != null) {
                    roomData.signal.chatFileInfo.localFile = new File(signalFileDir, findFileName("chatFileInfo.json"));
                }
                List<PBRoomData.FileUrl> chatFiles = new ArrayList<>();
                int i = 0;
                File file;
                // Probes chat_0.json, chat_1.json and so on, stopping at the first index with no
                // regular file. With chat_0 and chat_1 present and chat_2 absent, this gives two
                // entries, and any segment after a gap in the numbering is dropped.
                do {
                    file = new File(signalFileDir,
                            findFileName(String.format("chat_%d.json", i)));
                    if (file.isFile()) {
                        PBRoomData.FileUrl chatFileUrl = new PBRoomData.FileUrl();
                        chatFileUrl.localFile = file;
                        chatFileUrl.name = String.format("chat_%d.json", i);
                        chatFiles.add(chatFileUrl);
                    }
                    i++;
                } while (file.isFile());

                roomData.signal.chat = chatFiles.toArray(new PBRoomData.FileUrl[chatFiles.size()]);
                // Every .png or .jpg goes into pptFiles under its plain file name, e.g. 3.jpg maps
                // to the absolute path of 3.jpg in the directory.
                for (String name : fileNames) {
                    if (!name.endsWith(".png") && !name.endsWith(".jpg")) continue;
                    File imageFile = new File(signalFileDir, name);
                    roomData.pptFiles.put(imageFile.getName(), imageFile.getAbsolutePath());
                }

                for (String name : fileNames) {
                    if (!name.endsWith(".png") && !name.endsWith(".jpg")) continue;
                    File imageFile = new File(signalFileDir, name);
                    // The key is the text before the first dot, wrapped in brackets, e.g.
                    // smile.png becomes [smile]. smile.png and smile.jpg share a key, so the one
                    // listed later overwrites the earlier.
                    roomData.expressionFiles.put("[" + imageFile.getName().split("\\.")[0] + "]", imageFile.getAbsolutePath());
                }
                // Runs on the main thread, after the background listing has finished.
                setResult(roomData);
            }

            // Returns the first listed name ending with fileName, in listFiles order, or an empty
            // string when no name matches.
            private String findFileName(String fileName) {
                for (String name : fileNames) {
                    if (name.endsWith(fileName)) {
                        return name;
                    }
                }
                return "";
            }
        });


    }
}
