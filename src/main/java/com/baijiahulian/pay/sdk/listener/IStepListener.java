/*
 * onStepFinished takes untyped varargs, so each step and its host must agree on the order and
 * types of the data.
 */
package com.baijiahulian.pay.sdk.listener;

/**
 * A host of step fragments: each step hands its result on, or is cancelled.
 */
public interface IStepListener {
    void onStepFinished(Object... data);

    void onStepCancel();
}
