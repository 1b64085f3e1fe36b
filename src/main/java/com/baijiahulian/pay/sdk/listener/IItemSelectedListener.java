package com.baijiahulian.pay.sdk.listener;

/**
 *
 * 货期选择器选中某一项的回调
 *
 */
public interface IItemSelectedListener {


    /**
     * 当有货期被选中时，回调此函数
     *
     * @param fOrderPrice     订单金额
     * @param fPayOrderPrice  实际支付金额
     * @param fCommissionRate 手续费率
     * @param iTimes          货期
     */
    void onItemSelected(float fOrderPrice, float fPayOrderPrice, float fCommissionRate, int iTimes);
}
