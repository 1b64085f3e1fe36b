/*
 * Collects document drawing messages into a single arrival-ordered list and returns them by time
 * window, optionally narrowed to one document page. shape_add, shape_del and shape_update all land
 * in the same list, so replaying a slice in order reproduces the adds, updates and deletes for
 * that span.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeSignalSelector implements SignalSelector {
    private static final String LP_ROOM_SERVER_SHAPE_ADD = "shape_add";
    private static final String LP_ROOM_SERVER_SHAPE_DEL = "shape_del";
    private static final String LP_ROOM_SERVER_SHAPE_UPDATE = "shape_update";
    private static final String LP_ROOM_SERVER_SHAPE_LASER = "shape_laser";
    /**
     * Holds all three handled types, not only adds, each tagged with its doc id and page.
     */
    private List<ShapeSignal> shapeAddSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int _offsetTimeStamp, JsonObject json) {
        if (LP_ROOM_SERVER_SHAPE_ADD.equals(messageType)) {
            ShapeSignal signal = new ShapeSignal(json.toString(), _offsetTimeStamp, messageType);
            // A shape_add without a shape object is rejected; doc_id and page are then read
            // unconditionally.
            if (!json.has("shape")) {
                return false;
            }
            signal.setDocId(json.get("doc_id").getAsString());
            signal.setPage(json.get("page").getAsInt());
            signal.setShapeId(json.get("shape").getAsJsonObject().get("id").getAsString());
            shapeAddSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_SHAPE_DEL.equals(messageType)) {
            // Deletes and updates record doc_id and page but no shape id, which stays null.
            ShapeSignal signal = new ShapeSignal(json.toString(), _offsetTimeStamp, messageType);
            signal.setDocId(json.get("doc_id").getAsString());
            signal.setPage(json.get("page").getAsInt());
            shapeAddSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_SHAPE_UPDATE.equals(messageType)) {
            ShapeSignal signal = new ShapeSignal(json.toString(), _offsetTimeStamp, messageType);
            signal.setDocId(json.get("doc_id").getAsString());
            signal.setPage(json.get("page").getAsInt());
            shapeAddSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromOffsetTimeStamp, int toOffsetTimeStamp) {
        List<Signal> signalList = new LinkedList<>();
        int fromIndex = SignalUtil.searchSignal(shapeAddSignals, fromOffsetTimeStamp, false);
        // Unlike the other selectors, the end search uses isEnd, so signals exactly at
        // toOffsetTimeStamp are included; e.g. offsets [1, 3, 3, 5] with from 3 and to 3 give
        // indices 1 and 2.
        int endIndex = SignalUtil.searchSignal(shapeAddSignals, toOffsetTimeStamp, true);
        // Copying the subList view into a LinkedList keeps the removals in getAllShapes from
        // touching shapeAddSignals.
        signalList.addAll(SignalUtil.subList(shapeAddSignals, fromIndex, endIndex));
        return signalList;
    }

    @Override
    public void clear() {
        shapeAddSignals.clear();
    }

    /**
     * Returns the shape signals of one document page within the window, using the same inclusive
     * end as slice; every other entry is removed from the copy that slice returns.
     */
    public List<? extends Signal> getAllShapes(String docId, int page, int startOffset, int endOffset) {
        List<? extends Signal> shapes = slice(startOffset, endOffset);
        Iterator<? extends Signal> iterator = shapes.iterator();
        while (iterator.hasNext()) {
            ShapeSignal shape = (ShapeSignal) iterator.next();
            // An entry is kept only when both the doc id and the page match; e.g. doc "3" page 2
            // drops a shape on doc "3" page 1.
            if (shape.getDocId().equals(docId) && shape.getPage() == page){
                continue;
            }
            iterator.remove();
        }
        return shapes;
    }
}
