package com.baijiahulian.pay.sdk.listener;

/**
 *
 * 当金融进入到下一个步骤时的回调
 *
 */
public interface IFinanceOnNextStepListener {
    /**
     * 当信用支付流程来到下一个步骤时，回调此函数
     */
    void onNextStep();
}
