/*
 * Plain local list of items, each with two check flags, an int iconRes and text fields, with no
 * base class or JSON mapping.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.util.List;

public class RenmaiSupplyLocalModel {

    public List<RenmaiSupplyLocalItem> supplyLocalList;

    public static class RenmaiSupplyLocalItem{
            public boolean isNeedCheck;
            public boolean isChecked;
            public String type;
            public String name;
            public int iconRes;
            public String desc;
            public String extUrl;
    }
}
