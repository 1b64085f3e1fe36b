/*
 * Mirrors the guide picture response: a wrapper holding ImgInfo, whose img_list is the array of
 * picture URLs.
 */
package com.valravia.student.ui.activities;

import java.io.Serializable;

/**
 * The guide pictures of the start (GET /startup/load_pic): {imgInfo: {img_list: [url, ...]}}.
 */
public class LaunchGuideModel implements Serializable {
    private ImgInfo imgInfo;

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    public static class ImgInfo implements Serializable {
        /**
         * Starts as an empty array, so getImg_list returns non-null until a setter stores null.
         */
        private String[] img_list = new String[0];

        public String[] getImg_list() {
            return img_list;
        }

        public void setImg_list(String[] img_list) {
            this.img_list = img_list;
        }
    }
}
