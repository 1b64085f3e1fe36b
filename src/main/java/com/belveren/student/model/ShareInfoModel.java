/*
 * Share payload with default URL, text, title, content and image fields, plus optional overrides
 * for individual platforms, held as InnerShareInfoModel in the share_ fields.
 */
package com.belveren.student.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class ShareInfoModel implements BaseModel, Serializable {

    public String url;
    public String text;
    public String title;
    public String content;
    public String img_url;
    public String img;

    public InnerShareInfoModel share_qq;
    public InnerShareInfoModel share_qzone;
    public InnerShareInfoModel share_pyq;
    public InnerShareInfoModel share_weixin;
    public InnerShareInfoModel share_weibo;
    public InnerShareInfoModel share_sms;

}
