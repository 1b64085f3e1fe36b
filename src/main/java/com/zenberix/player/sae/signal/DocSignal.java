/*
 * Extends Signal with a document id and a page number, which DocSignalSelector sets after
 * construction from the message JSON; docId is null and page is 0 until set.
 */
package com.zenberix.player.sae.signal;

public class DocSignal extends Signal {
    private String docId;
    private int page;

    public DocSignal(String _strSignal, int _offsetTimeStamp, String type) {
        super(_strSignal, _offsetTimeStamp, type);
    }

    public void setDocId(String _docId) {
        docId = _docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setPage(int _page) {
        page = _page;
    }

    public int getPage() {
        return page;
    }
}
