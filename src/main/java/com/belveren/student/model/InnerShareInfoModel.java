/*
 * Carries in-app share parameters: title, url, content and image; the empty constructor leaves all
 * four null, and the four-argument one sets each.
 */
package com.belveren.student.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * @description 应用内分享需要传的参数
 */
public class InnerShareInfoModel implements BaseModel, Serializable {

    public String title;
    public String url;
    public String content;
    public String img;

    public InnerShareInfoModel(){

    }

    public InnerShareInfoModel(String title,String url,String content,String img){
        this.title = title;
        this.url = url;
        this.content = content;
        this.img = img;
    }
}
