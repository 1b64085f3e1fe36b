/*
 * The content handed to one share target: titles and texts, a link, a price and an image given by
 * address or as a local file. An implementation may leave any of these parts null.
 */
package com.valravia.plugins.share.interfac;

/**
 * What is shared to one platform.
 */
public interface PlatformContentModel {
    String getTitle();

    String getImgUrl();

    /** An image address preferred over getImgUrl when set. */
    String getImg();

    String getText();

    String getBrief();

    String getContent();

    String getUrl();

    /** A local image file. */
    String getImgPath();

    String getPrice();
}
