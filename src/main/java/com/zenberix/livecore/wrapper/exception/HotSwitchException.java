/*
 * Checked exception for hot-switch failures that carries a numeric error code alongside the
 * message.
 */
package com.zenberix.livecore.wrapper.exception;

/**
 * 热切换异常类
 */
public class HotSwitchException extends Exception {

    public long errorCode;

    public HotSwitchException(long errorCode) {
        this(errorCode, "");
    }

    public HotSwitchException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // For code 7 and message "busy" this yields "[errorCode : 7]\t[msg: busy]", with a tab
        // between the two parts.
        return "[errorCode : " + errorCode + "]"
                + "\t[msg: " + this.getLocalizedMessage() + "]";
    }
}
