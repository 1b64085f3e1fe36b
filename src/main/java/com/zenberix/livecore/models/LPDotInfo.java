/*
 * Plain data holder with public fields and no behaviour or validation.
 */
package com.zenberix.livecore.models;

/**
 * 趣味答题 的点击模型
 */
public class LPDotInfo {
    public String title;
    public String titleType;
    public long roomId;
    public String partnerId;
    public String userNumber;
}
