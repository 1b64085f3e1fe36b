/*
 * Implemented by whatever holds a PayOutTimeDialog and passed to it through
 * setPayTimeOutNoticeListener.
 */
package com.baijiahulian.pay.sdk.listener;

/**
 * Buttons of the pay time-out dialog.
 */
public interface PayTimeOutNoticeListener {
    void cancel();

    void rePay();
}
