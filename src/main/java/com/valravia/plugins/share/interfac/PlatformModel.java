/*
 * Groups a share sheet's content for each platform with its layout: the platform names to list and
 * the number of grid columns, so a sheet can be built from any implementation.
 */
package com.valravia.plugins.share.interfac;

import java.util.List;

/**
 * A share sheet: the platforms it lists (by their display names), in order, and the content for
 * each.
 */
public interface PlatformModel {
    PlatformContentModel getEmailModel();

    PlatformContentModel getQQModel();

    PlatformContentModel getQzoneModel();

    PlatformContentModel getWeChatModel();

    PlatformContentModel getWeChatMomentsModel();

    PlatformContentModel getWeiboModel();

    PlatformContentModel getSmsModel();

    PlatformContentModel getCopyModel();

    /**
     * The number of columns in the sheet's grid; ShareModel derives it from the platform list.
     */
    int getNumColumns();

    List<String> getPlatform();

    PlatformContentModel getRewardModel();
}
