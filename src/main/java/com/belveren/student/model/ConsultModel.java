package com.belveren.student.model;

import java.io.Serializable;

/**
 * @description 咨询中心的信息
 */
public class ConsultModel implements Serializable {

    /**
     * number : c4e21bf80b0b11e8956e0242a9fe001b
     * weixinNumber : 这里写微信号
     * displayName : 我是直播回放的咨询中心
     * weixinQrcodeUrl : 这里写微信二维码url
     */

    public String number;
    /**
     * Consult-center contact fields, with the same shape as AssistantInfoModel.
     */
    public String mobile;
    public String weixinNumber;
    public String displayName;
    public String avatarUrl;
    public String weixinQrcodeUrl;
}
