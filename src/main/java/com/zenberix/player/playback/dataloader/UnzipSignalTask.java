/*
 * Queue step that extracts a gzip-compressed tar signal archive into an output directory and
 * builds a PBRoomData describing the extracted files. unTar runs in the background step and
 * returns the archive's entry names. runInMain then resolves the all, command, chatFileInfo,
 * expression and chat files by name suffix and collects course images into pptFiles. An empty or
 * failed extraction sets an error and still sets a result with blank room data.
 */
package com.zenberix.player.playback.dataloader;

import android.text.TextUtils;

import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.PBRoomData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class UnzipSignalTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private File mSignalFile;
    private File mOutDir;

    /**
     * super(null) starts with no result; later lookups search the archive's entry names, not the
     * directory's contents.
     */
    public UnzipSignalTask(File signalFile, File outDir) {
        super(null);
        this.mSignalFile = signalFile;
        this.mOutDir = outDir;
    }

    @Override
    public void run() {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {

            List<String> entries;

            @Override
            public void runInBackground() {
                try {
                    // Only IOException is caught; it leaves entries null, which runInMain treats
                    // like an empty archive.
                    entries =  unTar(mSignalFile, mOutDir.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    entries = null;
                }
            }

            @Override
            public void runInMain() {
                PBRoomData roomData = new PBRoomData();
                roomData.signal = new PBRoomData.Signal();
                roomData.signal.all = new PBRoomData.FileUrl();
                roomData.signal.command = new PBRoomData.FileUrl();
                roomData.signal.chatFileInfo = new PBRoomData.FileUrl();
                roomData.signal.expression = new PBRoomData.FileUrl();
                roomData.signal.expressionDir = new PBRoomData.FileUrl();
                roomData.pptFiles = new HashMap<>();
                if (entries == null || entries.size() == 0) {
                    setError(new LPError(1, "数据文件解压失败，请检查文件完整性"));
                    setResult(roomData);
                    return;
                }
                if (roomData.signal.all != null) {
                    // all, command and chatFileInfo get a File even when no entry matches, whereas
                    // expression and the expression directory become null in that case.
                    roomData.signal.all.localFile = new File(mOutDir, findEntry("all.json"));
                }
                if (roomData.signal.command != null) {
                    roomData.signal.command.localFile = new File(mOutDir, findEntry("command.json"));
                }
                if (roomData.signal.chatFileInfo != null) {
                    roomData.signal.chatFileInfo.localFile = new File(mOutDir, findEntry("chatFileInfo.json"));
                }
                if (roomData.signal.expression != null) {
                    String expression = findEntry("expression.json");
                    if (TextUtils.isEmpty(expression)) {
                        roomData.signal.expression.localFile = null;
                    } else {
                        roomData.signal.expression.localFile = new File(mOutDir, expression);
                    }
                }
                if (roomData.signal.expressionDir != null) {
                    // The trailing separator matches a directory entry such as expression/, so
                    // expression.json does not match it.
                    String dirName = "expression" + File.separator;
                    String expressionDir = findEntry(dirName);
                    if (TextUtils.isEmpty(expressionDir)) {
                        roomData.signal.expressionDir.localFile = null;
                    } else {
                        roomData.signal.expressionDir.localFile = new File(mOutDir, expressionDir);
                    }
                }
                File chatFile;
                List<PBRoomData.FileUrl> fileUrlList = new ArrayList<>();
                int count = 0;
                // Probes chat_0.json, chat_1.json and so on, and stops at the first index that is
                // not a regular file; e.g. with chat_0 and chat_1 present and chat_2 absent the
                // result holds two chat files, and any file after a gap is not found.
                do {
                    chatFile = new File(mOutDir, findEntry(String.format("chat_%d.json", count)));
                    if (chatFile.isFile()) {
                        PBRoomData.FileUrl fileUrl = new PBRoomData.FileUrl();
                        fileUrl.localFile = chatFile;
                        fileUrl.name = String.format("chat_%d.json", count);
                        fileUrlList.add(fileUrl);
                    }
                    count++;
                } while (chatFile.isFile());
                roomData.signal.chat = fileUrlList.toArray(new PBRoomData.FileUrl[fileUrlList.size()]);
                for (String recordName : entries) {
                    // 收集课件图片，跳过表情图片
                    if (recordName.endsWith(".png") || recordName.endsWith(".jpg")) {
                        if (!recordName.contains("expression")) {
                            File recorder = new File(mOutDir, recordName);
                            // Keys are bare file names, so two images with the same name in
                            // different folders keep only the later one.
                            roomData.pptFiles.put(recorder.getName(), recorder.getAbsolutePath());
                        }
                    }
                }
                setResult(roomData);
            }

            // Suffix match over entry names in archive order; the first match wins, and no match
            // returns an empty string.
            private String findEntry(String name) {
                for (String entry : entries) {
                    if (entry.endsWith(name)) {
                        return entry;
                    }
                }
                return "";
            }
        });
    }

    /**
     * Extracts each entry whose canonical target stays inside outputDir and returns the names as
     * stored in the archive, directories included, in archive order. File entries do not create
     * parent folders, so a file must follow its directory's entry or sit directly in outputDir;
     * otherwise the FileOutputStream throws and the whole extraction fails.
     */
    static List<String> unTar(File inputFile, String outputDir) throws IOException {

        TarArchiveInputStream tarIn = new TarArchiveInputStream(
                new GzipCompressorInputStream(
                        new FileInputStream(inputFile)));

        try {
            new File(outputDir).mkdirs();
            String outputPath = new File(outputDir).getCanonicalPath();
            TarArchiveEntry tarEntry = tarIn.getNextTarEntry();
            // 每次循环从输入流中取一条
            List<String> entries = new ArrayList<>();
            while (tarEntry != null) {
                // 跳过解压目标在输出目录之外的条目
                String targetPath = new File(outputDir, tarEntry.getName()).getCanonicalPath();
                // Canonical paths resolve .. and links, so an entry such as ../x lands outside
                // outputPath and is neither written nor listed.
                if (!targetPath.equals(outputPath) && !targetPath.startsWith(outputPath + File.separator)) {
                    tarEntry = tarIn.getNextTarEntry();
                    continue;
                }
                // 创建一个文件对象
                if (tarEntry.isDirectory()) {
                    File file = new File(outputDir, tarEntry.getName());
                    file.mkdirs();
                    entries.add(tarEntry.getName());
                } else {
                    // 创建文件
                    FileOutputStream fos = new FileOutputStream(new File(outputDir, tarEntry.getName()));
                    // 将tarEntry的数据写入到对应的dir下
                    IOUtils.copy(tarIn, fos);
                    // IOUtils.copy above reads only the current entry's bytes, because the tar
                    // stream ends each entry at its recorded size.
                    fos.close();
                    entries.add(tarEntry.getName());
                }
                tarEntry = tarIn.getNextTarEntry();
            }

            return entries;
        } finally {
            // Closing the tar stream also closes the gzip and file streams beneath it, on success
            // or failure.
            tarIn.close();
        }
    }
}
