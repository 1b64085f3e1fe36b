/*
 * Small file helpers: writing bytes to a file after creating any missing parent folders, locating
 * an ijkCache folder under external storage, and reading a file's extension.
 */
package com.zenberix.player.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类。<br/>
 *
 */
public class FileUtils {



    public static void writeByteArrayToFile(File file, byte[] bytes) throws IOException {
        // Missing parent folders are made first, because FileOutputStream can create the file but
        // not the folders above it.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bytes);
        fileOutputStream.close();
    }

    public static File getCacheRootFile(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ijkCache");
        if (file.exists()) {
            return file;
        } else {
            file.delete();
            file.mkdir();
        }
        return  file;
    }

    public static String getFileSuffix(File file) {
        String fileName = file.getName();
        // Splits on the last dot, so archive.tar.gz gives gz. A name without a dot gives null, and
        // a name ending in a dot gives an empty string.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            return null;
        }
        return fileName.substring(dotIndex + 1) ;
    }

    public static void writeStringToFile(File file, String content) {

    }
}
