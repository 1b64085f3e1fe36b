/*
 * Carries a numeric error code with an optional message and cause, built either directly or
 * through the static getNewError factories. The factory that takes a bare Throwable is the one
 * path that reads a code from the exception itself; every other path stores the code it is given.
 */
package com.zenberix.livecore.context;

import app.live.room.ErrorCodeException;

public class LPError {

    /**
     * Zero marks success, and every other constant below is negative, counting down from -1 to -22
     * without gaps. A negative sign alone does not mean failure, as the reconnect-success code at
     * -14 shows.
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    public static final int CODE_ERROR_NETWORK_MOBILE = -2;
    public static final int CODE_ERROR_NETWORK_WIFI = -3;
    public static final int CODE_ERROR_UNKNOWN = -4;
    public static final int CODE_ERROR_JSON_PARSE_FAIL = -5;
    public static final int CODE_ERROR_INVALID_PARAMS = -6;

    public static final int CODE_ERROR_ROOMSERVER_FAILED = -7;
    public static final int CODE_ERROR_OPEN_AUDIO_RECORD_FAILED = -8;
    public static final int CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED = -9;
    public static final int CODE_ERROR_MAX_STUDENT = -10;
    public static final int CODE_ERROR_ROOMSERVER_LOSE_CONNECTION = -11;
    public static final int CODE_ERROR_LOGIN_CONFLICT = -12;
    public static final int CODE_ERROR_PERMISSION_DENY = -13;
    /** 重连成功 */
    public static final int CODE_RECONNECT_SUCCESS = -14;
    public static final int CODE_ERROR_STATUS_ERROR = -15;
    public static final int CODE_ERROR_MEDIA_SERVER_CONNECT_FAILED = -16;
    public static final int CODE_ERROR_MEDIA_PLAY_FAILED = -17;
    public static final int CODE_ERROR_CHATSERVER_LOSE_CONNECTION = -18;
    public static final int CODE_ERROR_MESSAGE_SEND_FORBID = -19;
    public static final int CODE_ERROR_VIDEO_PLAY_EXCEED = -20;
    public static final int CODE_ERROR_LOGIN_KICK_OUT = -21;
    public static final int CODE_ERROR_FORBID_RAISE_HAND = -22;



    /**
     * The code is held as a long although the constants are int, so they widen on assignment;
     * getNewError(int, Throwable) still accepts only int codes.
     */
    public long code;
    public String message;
    public Throwable exception;

    /**
     * Leaves exception null and sets message to an empty string rather than null.
     */
    public LPError(long code) {
        this.code = code;
        this.message = "";
    }

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The throwable must be non-null because its message is read here, and that message is null
     * when the throwable carries none.
     */
    public LPError(long code, Throwable exception) {
        this.code = code;
        this.exception = exception;
        this.message = exception.getMessage();
    }

    public static LPError getNewError(long code) {
        return new LPError(code);
    }

    public static LPError getNewError(long code, String message) {
        return new LPError(code, message);
    }

    /**
     * An ErrorCodeException keeps its own code and message and is also stored as the cause. Any
     * other throwable, such as an IOException, becomes code -4 (CODE_ERROR_UNKNOWN) with that
     * throwable's message. A null argument fails the instanceof test and reaches the throwable
     * constructor, which dereferences it.
     */
    public static LPError getNewError(Throwable e) {
        if (e instanceof ErrorCodeException) {
            ErrorCodeException ece = (ErrorCodeException) e;
            LPError error = new LPError(ece.getErrorCode(), ece.getMessage());
            error.setException(e);
            return error;
        } else {
            return new LPError(CODE_ERROR_UNKNOWN, e);
        }
    }

    public static LPError getNewError(int code, Throwable e) {
        return new LPError(code, e);
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
