/*
 * One string names the implementer; RenmaiApplySuccessFragment returns its simple class name.
 */
package com.baijiahulian.pay.sdk.listener;

public interface IGetTagListener {
    String getTAG();
}
