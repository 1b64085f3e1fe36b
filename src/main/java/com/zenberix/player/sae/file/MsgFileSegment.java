/*
 * Names one message file on disk and the offset range it covers; MsgSignalFile picks segments by
 * endOffset.
 */
package com.zenberix.player.sae.file;

import java.io.File;

public class MsgFileSegment {

    public int startOffset;
    public int endOffset;
    public File localFile;

    public MsgFileSegment() {
    }

    public MsgFileSegment(int startOffset, int endOffset, File localFile) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.localFile = localFile;
    }
}
