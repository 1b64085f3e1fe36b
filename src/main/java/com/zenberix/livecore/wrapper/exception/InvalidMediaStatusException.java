/*
 * Runtime exception that carries only a message and is thrown when a media status names a stream
 * the player does not know.
 */
package com.zenberix.livecore.wrapper.exception;

/**
 * Thrown when the engine names a stream the player does not know.
 */
public class InvalidMediaStatusException extends RuntimeException {
    public InvalidMediaStatusException(String message) {
        super(message);
    }
}
