/*
 * Generic callback that receives either a typed result or an error code with a message.
 */
package com.valravia.student.common.upgrade;

public interface HttpCallbackListener<T> {
    void onSuccess(T t);

    void onFailed(int errorCode, String message);
}
