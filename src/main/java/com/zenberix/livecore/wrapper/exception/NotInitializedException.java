/*
 * Unchecked exception LPAVManagerImpl throws when its player or recorder is requested before init.
 */
package com.zenberix.livecore.wrapper.exception;

public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
