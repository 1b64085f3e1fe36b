/*
 * Plain holder for a pair of int offsets and a pair of long start/end values.
 */
package com.zenberix.player.playback.dataloader;

public class ChatFileItem {
    public int startOffset;
    public int endOffset;
    public long start;
    public long end;
}
