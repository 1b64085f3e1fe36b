/*
 * Plain holder for a message's attached media data; width and height default to 0.
 */
package com.zenberix.livecore.models;

/**
 * 房间内的一般消息体模型，包含类型(数据类型是表情等), key url 宽高，点击预览图的时候使用
 */

public class LPMessageDataModel {
    public String type;
    public String key;
    public String url;
    public int width;
    public int height;

    public LPMessageDataModel() {
    }
}
