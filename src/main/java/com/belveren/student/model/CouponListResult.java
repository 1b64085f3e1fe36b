/*
 * A paged coupon list that implements ListData, so generic list code reads the pager through
 * getPager and the coupons through getList without knowing about CouponItem.
 */
package com.belveren.student.model;

import com.common.lib.model.BaseItem;
import com.common.lib.model.IPager;
import com.common.lib.model.ListData;

import java.util.List;

public class CouponListResult implements ListData {

    /**
     * pager : {"page":1,"pagesize":2,"total":17}
     * items : [{"couponMoney":25000,"couponActiveNumber":"349ee158e59e11e799870242ed6e276d","suitPrice":0,"number":"97b67bd0ea9611e799880242ed6e276d","beginTime":"2017-11-30 10:00:00","endTime":"2017-12-31 10:00:00","name":"用户服务别讲战术"}]
     */

    public Pager pager;
    public List<CouponItem> items;

    @Override
    public IPager getPager() {
        // pager is returned as an IPager, so Pager must implement that interface.
        return pager;
    }

    @Override
    public List<? extends BaseItem> getList() {
        // items is returned as is, null when the response had no items key.
        return items;
    }

    public static class CouponItem extends BaseItem {
        /**
         * couponMoney : 25000
         * couponActiveNumber : 349ee158e59e11e799870242ed6e276d
         * suitPrice : 0
         * number : 97b67bd0ea9611e799880242ed6e276d
         * beginTime : 2017-11-30 10:00:00
         * endTime : 2017-12-31 10:00:00
         * name : 用户服务别讲战术
         */

        public int couponMoney;
        public String couponActiveNumber;
        public int suitPrice;
        public String number;
        public String beginTime;
        public String endTime;
        public String name;
        public List<String> tips;
        public String scheme;
        public boolean isCollapse;
        /**
         * hasEllipsis is a Boolean wrapper, so it stays null until set, unlike isCollapse, which
         * starts false.
         */
        public Boolean hasEllipsis;
        public String createTime;
    }
}
