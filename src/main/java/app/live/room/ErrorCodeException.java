/*
 * Carries a numeric error code with the message in an unchecked exception, and toString prints
 * both in bracketed, tab-separated form.
 */
package app.live.room;

public class ErrorCodeException extends RuntimeException {

    public long errorCode;

    public ErrorCodeException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "[errorCode : " + errorCode + "]"+"\t"+"[msg: " + this.getLocalizedMessage()+"]";
    }
}
