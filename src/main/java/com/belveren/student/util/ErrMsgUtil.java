/*
 * Maps numeric HTTP error codes to string resources and resolves them to text through the given
 * context.
 */
package com.belveren.student.util;

import android.content.Context;

import com.valravia.zhikaotong.R;

public class ErrMsgUtil {
    public static String getErrMsg(Context context, int err) {
        return context.getResources().getString(getErrMsgRes(err));
    }

    public static int getErrMsgRes(int err) {
        int errMsgRes = R.string.http_response_error_server;
        // -1001 picks the parse message, -1003 to -1005 pick the socket message, and every other
        // code picks the generic server message.
        switch (err) {
            case -1001:
                errMsgRes = R.string.http_response_error_parse;
                break;
            case -1003:
            case -1004:
            case -1005:
                errMsgRes = R.string.http_response_error_socket_exception;
                break;
            default:
                errMsgRes = R.string.http_response_error_server;
        }
        return errMsgRes;
    }

}
