/*
 * Expression data holder that exposes its four public fields through the IExpressionModel getters.
 * Gson fills nameEn from the JSON key name_en, and the other fields are set directly on the public
 * fields.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.imodels.IExpressionModel;

/**
 * 表情对象，定义了表情中文名 英文名和url 的结构
 */

public class LPExpressionModel implements IExpressionModel {
    public String key;
    public String name;
    @SerializedName("name_en")
    public String nameEn;
    public String url;

    public LPExpressionModel() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getKey() {
        return key;
    }
}
