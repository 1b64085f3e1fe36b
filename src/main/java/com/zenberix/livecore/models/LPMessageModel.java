/*
 * Chat message model that Gson deserializes from JSON and that parse then completes locally. parse
 * derives the local message type, key and url from the content through an LPChatMessageParser and
 * from the optional data block. The getters serve IMessageModel, and getTimestamp reads newTime,
 * which comes from the timestamp key.
 */
package com.zenberix.livecore.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.imodels.IMessageModel;
import com.zenberix.livecore.utils.LPChatMessageParser;

import java.util.Date;

public class LPMessageModel extends LPDataModel implements IMessageModel {

    /**
     * 消息内容体
     */
    @SerializedName("content")
    public String content;
    /**
     * 服务器时间
     */
    @SerializedName("time")
    @Deprecated
    public Date timestamp;

    /**
     * 服务器时间moment的等价格式
     */
    @SerializedName("timestamp")
    public Date newTime;

    /**
     * 老的fromUserId
     */
    public String fromUserId;

    /**
     * 消息头 新增
     */
    @SerializedName("from")
    public LPMessageUserModel from;

    /**
     * 表情或图片的key
     */
    public String key;
    /**
     * 本地消息类型
     */
    public LPConstants.MessageType type;

    /**
     * 透明度，默认为1
     */
    public double alpha = 1;

    /**
     * message type
     */
    @SerializedName("message_type")
    public String messageType;

    /**
     * moment 新增
     */
    @SerializedName("id")
    public String id;

    /**
     * 表情或图片的地址
     */
    public String url;

    public String channel;

    /**
     * 表情或图片消息的附加数据
     */
    public LPMessageDataModel data;

    public LPMessageModel() {
    }

    public LPMessageModel(String id) {
        this.id = id;
    }

    /**
     * Writes the deprecated timestamp field only; newTime, which getTimestamp and setTimestamp
     * use, stays unset here.
     */
    public LPMessageModel(String id, String content, String fromUserId, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = fromUserId;
        this.timestamp = timestamp;
    }

    /**
     * Run this after content and data are set. getType is read after parseMessage, so the parser
     * carries state between the two calls. Codes 1 and 2 copy both key and url, code 3 copies only
     * url, and 0 or any other code gives Text.
     */
    public void parse(LPChatMessageParser parser) {
        parser.parseMessage(content);
        switch (parser.getType()) {
            case 0:
                type = LPConstants.MessageType.Text;
                break;
            case 1:
                type = LPConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 2:
                type = LPConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 3:
                type = LPConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            default:
                type = LPConstants.MessageType.Text;
                break;
        }
        // A data block overrides the parser result: the data types emoji and image replace type,
        // url and key, while any other data type returns early and keeps the parser's values. For
        // example, parser code 1 sets url U; data of type image with an empty url then gives type
        // Image, url still U, and key taken from data.key.
        if (data != null) {
            if ("emoji".equals(data.type)) {
                type = LPConstants.MessageType.Emoji;
            }
            else if ("image".equals(data.type)) {
                type = LPConstants.MessageType.Image;
            }
            else {
                return;
            }

            url = TextUtils.isEmpty(data.url) ? url : data.url;
            // The key comes from data even when it is null, replacing any key the parser set.
            key = data.key;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Date getTimestamp() {
        return newTime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    public void setFrom(LPMessageUserModel from) {
        this.from = from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(Date timestamp) {
        this.newTime = timestamp;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public int getImageWidth() {
        // Image size comes only from the data block; it is 0 when no data was received.
        return data != null ? data.width:0;
    }

    @Override
    public int getImageHeight() {
        return data != null ? data.height:0;
    }

    @Override
    public String getKey() {
        return key;
    }

}
