/*
 * Passes back any number of untyped values, so the caller and the implementer must agree on their
 * order.
 */
package com.baijiahulian.pay.sdk.listener;

public interface IReturnResultListener {
    void returnResult(Object... param);
}
