/*
 * Takes a MIME type from the file's extension, wraps the file in a FileProvider content URI and
 * hands it to a viewer.
 */
package com.belveren.student.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded course material in an app that can show its type.
 */
public class OpenMaterialManager {

    private static final String AUTHORITY = "com.valravia.zhikaotong.fileprovider";

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Example: "Notes.PDF" gives "pdf"; a name with no dot, or one ending in a dot, gives an
        // empty extension.
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The file must lie under a path configured for this authority; otherwise FileProvider
        // throws IllegalArgumentException, and that exception is not caught here.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the viewer open the content URI. NEW_TASK allows starting the viewer
        // from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
