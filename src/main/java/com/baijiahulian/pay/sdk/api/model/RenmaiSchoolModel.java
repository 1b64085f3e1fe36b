/*
 * data is a plain list of strings that getResult returns directly, and it is null if unset.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;
import java.util.List;

public class RenmaiSchoolModel extends BaseResultModel implements Serializable {
    public List<String> data;

    @Override
    public Object getResult() {
        return data;
    }
}
