/*
 * checkPermissionAndSave builds a toast callback, then either saves at once or first asks for the
 * storage write permission; a refusal reports failure. save runs the whole download and write on a
 * new thread and posts the result to the main thread, because the callbacks show toasts.
 */
package com.belveren.student.util.savebitmaptolocal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belveren.student.util.PermissionsUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves an image from its URL into the pictures folder, asking for the storage permission first.
 */
public class SaveBitmapUtils {

    public static void checkPermissionAndSave(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }
        final DownLoadCallBack callBack = new DownLoadCallBack() {
            @Override
            public void onDownLoadSuccess() {
                Toast.makeText(activity, "图片已保存到相册", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownLoadFailed() {
                Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        };
        if (PermissionsUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only the application context is passed on, so the background work does not hold the
            // Activity.
            save(activity.getApplicationContext(), url, callBack);
        } else {
            PermissionsUtil.request(activity, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    save(activity.getApplicationContext(), url, callBack);
                }

                @Override
                public void onRefuse(boolean isNeverAsk) {
                    callBack.onDownLoadFailed();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Fetches the image off the main thread and reports on the main thread.
     */
    public static void save(final Context context, final String url, final DownLoadCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    // submit().get() blocks until Glide has loaded the bitmap, which is why this
                    // runs off the main thread; any load error lands in the catch below.
                    Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
                    // Writes to the shared pictures folder, and the scan broadcast below makes the
                    // new file known to the media store.
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Named by the current time in milliseconds, so each save gets a new name
                    // unless two saves fall in the same millisecond.
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting; when compress returns false, the
                    // save is reported as failed.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } catch (Exception e) {
                    // Any exception, whether from the load, the folder or the stream, reports
                    // failure.
                    saved = false;
                }
                // Copied into a final local, because the posted Runnable can only read effectively
                // final variables.
                final boolean success = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.onDownLoadSuccess();
                        } else {
                            callBack.onDownLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
