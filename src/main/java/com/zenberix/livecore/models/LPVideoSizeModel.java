/*
 * Holds one user's video width and height. equals compares userId, width and height together, so a
 * size change for the same user makes two instances unequal.
 */
package com.zenberix.livecore.models;

/**
 * 视频的宽高信息模型
 */

public class LPVideoSizeModel {
    public String userId;
    public int width;
    public int height;

    public LPVideoSizeModel(String userId,int width,int height) {
        this.userId = userId;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPVideoSizeModel) {
            LPVideoSizeModel lpVideoSizeModel = (LPVideoSizeModel) obj;
            // This instance's userId must be non-null.
            if (this.userId.equals(lpVideoSizeModel.userId) && this.width == lpVideoSizeModel.width && this.height == lpVideoSizeModel.height) {
                return true;
            }
        }
        return false;
    }
}
