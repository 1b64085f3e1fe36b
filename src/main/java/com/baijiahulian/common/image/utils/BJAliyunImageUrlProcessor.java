/*
 * Adds a size suffix to an image URL. Null options, a disabled flag, a missing size, an empty src,
 * or a src that already contains "@" each return src unchanged.
 */
package com.baijiahulian.common.image.utils;

import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.image.ImageOptions;

/**
 * Appends Aliyun image size parameters to the url when options.isEnableAliyunImage() is true.
 */
public class BJAliyunImageUrlProcessor implements ImageLoader.IUrlProcessor {
    @Override
    public String filter(CommonImageView imageView, String src, ImageOptions options) {
        if (options == null) {
            return src;
        }
        if (!options.isEnableAliyunImage()) {
            return src;
        }

        if (options.getImageSize() == null) {
            return src;
        }

        if (src == null || src.length() == 0) {
            return src;
        }

        if (src.contains("@")) {
            //has add, avoid adding more than once
            return src;
        }

        ImageOptions.ImageSize imgSize = options.getImageSize();
        // For example, "a.jpg" with height 100 and width 200 becomes "a.jpg@100h_200w_0e_1l", with
        // height written before width.
        StringBuffer buf = new StringBuffer(src).append("@").
                append(imgSize.getHeight()).append("h").append("_").
                append(imgSize.getWidth()).append("w").append("_").
                append("0e").append("_").
                append("1l");
        return buf.toString();
    }
}
