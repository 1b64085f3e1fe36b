/*
 * Reply with no data body. getResult boxes isSuccess into a Boolean for the caller.
 */
package com.baijiahulian.pay.sdk.api.model;

/**
 * isSuccess is set from the reply code by ApiUtils.
 */
public class BooleanResultModel extends BaseResultModel {
    public boolean isSuccess;

    @Override
    public Object getResult() {
        return isSuccess;
    }
}
