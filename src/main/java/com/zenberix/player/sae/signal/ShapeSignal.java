/*
 * A Signal tagged with the document id, page and shape id that a drawing message refers to, all
 * set after construction by ShapeSignalSelector. The shape id is set only for shape_add, and the
 * page is 0 until set.
 */
package com.zenberix.player.sae.signal;

public class ShapeSignal extends Signal {
    private String mDocId;
    private String mShapeId;
    private int mPage;

    public ShapeSignal(String _strSignal, int _offsetTimeStamp, String type) {
        super(_strSignal, _offsetTimeStamp, type);
    }

    public void setDocId(String _docId) {
        mDocId = _docId;
    }

    public void setShapeId(String _shapeId) {
        mShapeId = _shapeId;
    }

    public String getDocId() {
        return mDocId;
    }

    public String getShapeId() {
        return mShapeId;
    }

    public void setPage(int _page) {
        mPage = _page;
    }

    public int getPage() {
        return mPage;
    }
}
