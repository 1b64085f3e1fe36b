package com.belveren.student.model;

import java.io.Serializable;

/**
 * @description 课程助理信息
 */
public class AssistantInfoModel implements Serializable {

    /**
     * weixinQrcodeUrl : 微信二维码
     * number : 助理number
     * mobile : 助理手机号
     * weixinNumber : 微信号码
     */

    public String weixinQrcodeUrl;
    /**
     * Same assistant contact fields as ConsultModel and CourseCenterModel.AssistantTeacher.
     */
    public String displayName;
    public String number;
    public String mobile;
    public String avatarUrl;
    public String weixinNumber;
}
