/*
 * Immutable holder of one queued text; it keeps Object identity equality, so two equal texts
 * remain separate queue entries.
 */
package com.baijiahulian.common.networkv2_ws;

/**
 * A text message waiting in a WebSocket client's request queue.
 */
public class BJMessageBody {
    private final String content;

    public BJMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
