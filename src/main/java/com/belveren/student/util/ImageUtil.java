/*
 * Appends a server-side resize instruction to http and https image URLs, choosing ? or & depending
 * on whether the URL already has a query. Any other string, including null, is returned as it is.
 * handleImageUrl asks for a fixed width and height, handleFitImageUrl for a proportional fit, and
 * the teacher-photo and article variants delegate to the fixed form.
 */
package com.belveren.student.util;

public class ImageUtil {

    public static String handleImageUrl(String url, int width, int height) {
        if (null == url) return null;
        if (url.startsWith("http:") || url.startsWith("https:")) {
            StringBuilder sb = new StringBuilder(url);
            // For width 200 and height 100, a URL with no query ends in
            // ?x-oss-process=image/resize,m_fixed,h_100,w_200; height is written before width.
            if (url.indexOf("?") > -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("x-oss-process=image/resize,m_fixed,");
            sb.append("h_").append(height);
            sb.append(",w_").append(width);
            url = sb.toString();
        }
        return url;
    }

    public static String handleFitImageUrl(String url, int width, int height) {
        if (null == url) return null;
        if (url.startsWith("http:") || url.startsWith("https:")) {
            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf("?") > -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            // Same as handleImageUrl except for the mode m_lfit, which scales proportionally
            // within the width and height.
            sb.append("x-oss-process=image/resize,m_lfit,");
            sb.append("h_").append(height);
            sb.append(",w_").append(width);
            url = sb.toString();
        }
        return url;
    }

    public static String handleTeacherPhotoImageUrl(String url, int width, int height) {
        return handleImageUrl(url, width, height);
    }

    public static String handleArticleImageUrl(String url, int width, int height) {
        return handleImageUrl(url, width, height);
    }
}
