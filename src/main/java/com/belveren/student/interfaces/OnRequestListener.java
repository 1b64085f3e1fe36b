/*
 * onLoadBefore receives the request parameters and the load mode before a page loads; onSuccess
 * gets the parsed list with the raw result and message, and onFailed gets a code and text.
 */
package com.belveren.student.interfaces;

import com.common.lib.model.ListData;
import com.belveren.student.util.MyRequestParams;

/**
 * ListManager's request hooks: before a page is requested, and after it answered.
 */
public interface OnRequestListener {
    void onLoadBefore(MyRequestParams params, int loadDataMode);

    void onSuccess(ListData listData, String result, String message);

    void onFailed(int errCode, String errMsg);
}
