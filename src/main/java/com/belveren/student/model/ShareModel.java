/*
 * Share option for the live room share panel, built from an icon resource, a type and a title. It
 * never shows a corner badge, so hasCorner is false and getCornerText is null.
 */
package com.belveren.student.model;

import com.baijiahulian.live.ui.utils.LPShareModel;

public class ShareModel extends LPShareModel {

    private int mIcon;
    private int mType;
    private String mTitle;

    public ShareModel(int icon, int type, String title) {
        mIcon = icon;
        mType = type;
        mTitle = title;
    }

    @Override
    public boolean hasCorner() {
        return false;
    }

    @Override
    public String getCornerText() {
        return null;
    }

    @Override
    public String getShareIconText() {
        return mTitle;
    }

    @Override
    public int getShareIconRes() {
        return mIcon;
    }

    @Override
    public int getShareType() {
        return mType;
    }
}
