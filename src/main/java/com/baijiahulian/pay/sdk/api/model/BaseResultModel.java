/*
 * Base of every pay reply model. getResult returns null here, and each subclass overrides it to
 * hand back its own data field.
 */
package com.baijiahulian.pay.sdk.api.model;

import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;

/**
 * Reply of every pay request: {code (0 = ok), msg, data}.
 */
public class BaseResultModel implements IBaseModel, Serializable {
    public int code;
    public String msg;

    public Object getResult() {
        return null;
    }
}
