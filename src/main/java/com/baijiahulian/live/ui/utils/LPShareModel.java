package com.baijiahulian.live.ui.utils;

/**
 * One entry of the room's share list, given by the host's share listener.
 */
public abstract class LPShareModel {

    public abstract boolean hasCorner();

    public abstract String getCornerText();

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract int getShareType();
}
