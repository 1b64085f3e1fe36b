/*
 * Callback made with the numeric id of the user whose stream has begun playing.
 */
package com.zenberix.livecore.wrapper.listener;

/**
 * Told when the stream of a user starts playing.
 */
public interface LPOnPlayReadyListener {
    void ready(int userId);
}
