/*
 * Declares IUrlProcessor, which turns a view, a source URL and its options into the URL to load.
 */
package com.baijiahulian.common.image;

/**
 * The image library's loader; its URL processors rewrite an image URL before it is loaded.
 */
public class ImageLoader {

    public interface IUrlProcessor {
        String filter(CommonImageView imageView, String src, ImageOptions options);
    }
}
