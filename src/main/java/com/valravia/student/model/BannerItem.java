/*
 * Holds a banner's title, link and picture address and serves them through the banner view's model
 * interface; it supplies no local action (null) and no image resource (0).
 */
package com.valravia.student.model;

import com.valravia.student.ui.viewsupport.CustomerBannerView;

public class BannerItem implements CustomerBannerView.BaseBannerModel {

    public String title;
    public String url;
    public String pic_url;

    @Override
    public String getImageUrlOrPath() {
        return pic_url;
    }

    @Override
    public String getLink() {
        return url;
    }

    @Override
    public String getLocalAction() {
        return null;
    }

    @Override
    public int getImageResource() {
        return 0;
    }
}
