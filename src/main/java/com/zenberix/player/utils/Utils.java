package com.zenberix.player.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 播放器工具类。<br/>
 *
 */
public class Utils {

    /**
     * 获取屏幕宽度的像素值。
     *
     * @param context 可传入全局的ApplicationContext。
     * @return 屏幕像素宽度
     */
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度的像素值。
     *
     * @param context 可传入全局的ApplicationContext。
     * @return 屏幕像素高度
     */
    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 将dp值转换为像素值。
     *
     * @param context 可传入全局的ApplicationContext。
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将像素值转换为dp值。
     *
     * @param context 可传入全局的ApplicationContext。
     * @param pxValue 像素值
     * @return dp值
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Zero means the value has not been read yet; once set, the density from the first context is
     * reused for every later call.
     */
    private static float mScreenDensity = 0;

    /**
     * 获取当前屏幕的密度
     *
     * @param context 可传入全局的ApplicationContext。
     * @return 屏幕密度
     */
    public static float getScreenDensity(Context context) {
        if (mScreenDensity == 0) {
            mScreenDensity = context.getResources().getDisplayMetrics().density;
        }
        return mScreenDensity;
    }

    /**
     * 获取状态栏的高度
     *
     * @param activity 传入不为空的activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 将int类型的秒数转换为00:00:00形式的时间格式
     *
     * @param when 时间值
     * @return 格式化时间
     */
    public static String formatDuration(int when) {
        // Negative input is made positive for the arithmetic and marked with a "- " prefix at the
        // end.
        boolean minus = false;
        if (when < 0) {
            minus = true;
            when = -when;
        }

        // For example 3725 seconds gives h = 1, m = 125 / 60 = 2, s = 5, so "01:02:05". Hours are
        // not wrapped at 24.
        int h = when / 3600;
        int m = when % 3600 / 60;
        int s = when % 60 % 60;

        String duration = null;
        if (h > 0) {
            duration = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            duration = String.format("%02d:%02d", m, s);
        }

        if (minus) {
            duration = "- " + duration;
        }
        return duration;
    }

    /**
     * 将int类型的秒数转换为00:00:00形式的时间格式
     *
     * @param when 时间值
     * @param forceHour 是否强制显示小时。
     * @return 格式化时间
     */
    public static String formatDuration(int when, boolean forceHour) {
        boolean minus = false;
        if (when < 0) {
            minus = true;
            when = -when;
        }

        int h = when / 3600;
        int m = when % 3600 / 60;
        int s = when % 60 % 60;

        String duration = null;
        // forceHour keeps the hour field even when it is zero, so 125 gives 00:02:05 instead of
        // 02:05.
        if (h > 0 || forceHour) {
            duration = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            duration = String.format("%02d:%02d", m, s);
        }

        if (minus) {
            duration = "- " + duration;
        }
        return duration;
    }

    /**
     * 解码加密地址。
     *
     * @param encodeUrl 加密地址。
     * @return 返回解密地址。
     */
    public static String decodeUrl(String encodeUrl) {
        if (encodeUrl == null || !encodeUrl.startsWith("bjcloudvod://")) {
            return encodeUrl;
        }

        // Thirteen is the length of the prefix, so only the payload after it goes to BASE64's URL
        // decoder.
        String targetStr = encodeUrl.substring(13, encodeUrl.length());

        try {
            byte[] decodedByte = BASE64.getUrlDecoder().decode(targetStr.getBytes("UTF-8"));

            // ISO8859-1 maps each byte to the char with the same value from 0 to 255, so the chars
            // below can be shifted as raw byte values.
            String wrapString = new String(decodedByte, "ISO8859-1");

            char[] origin = wrapString.toCharArray();
            StringBuilder decodedString = new StringBuilder();
            // The first char only supplies a key from 0 to 7 and is not copied to the output, so
            // the result is one char shorter than the decoded data.
            byte length = (byte) (origin[0] % 8);
            for (int x = 0; x <= origin.length - 2; x++) {
                // Each following char is reduced by an offset built from its position x and the
                // key: x % 3 plus key times (x % 4), plus one.
                char c = (char) ((x % 3) + (char) (length * (x % 4)) + 1);
                decodedString.append((char)(origin[x + 1]-c));
            }
            return decodedString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeUrl;
    }

    /**
     * 加密文件头
     *
     * @param filePath 文件路径。
     */
    public static void simpleEncryptFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        try {
            // Only the first 64 bytes are read. For a shorter file, the unread tail of the buffer
            // stays zero and is still inverted and written back, which extends the file to 64
            // bytes.
            byte[] headerBuffer = new byte[64];
            RandomAccessFile rw = new RandomAccessFile(file, "rw");
            rw.read(headerBuffer);

            for (int i = 0; i < 64; i++) {
                // XOR with all bits set flips every bit, so running this method twice restores the
                // original header.
                headerBuffer[i] = (byte)(headerBuffer[i] ^ 0xffffffff);
            }

            rw.seek(0);
            rw.write(headerBuffer);
            rw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or unknown names fall back to 1, the same code as high; getVideoDefinitionFromInt maps
     * the codes back with the same default.
     */
    public static int getVideoDefinitionFromString(String definitionString) {
        if (TextUtils.isEmpty(definitionString)) {
            return 1;
        }
        switch (definitionString) {
            case "low":
                return 0;
            case "high":
                return 1;
            case "superHD":
                return 2;
            case "720p":
                return 3;
            case "1080p":
                return 4;
            default:
                return 1;
        }
    }

    public static String getVideoDefinitionFromInt(int definitionInt) {
        switch (definitionInt) {
            case 0:
                return "low";
            case 1:
                return "high";
            case 2:
                return "superHD";
            case 3:
                return "720p";
            case 4:
                return "1080p";
            default:
                return "high";
        }
    }
}
