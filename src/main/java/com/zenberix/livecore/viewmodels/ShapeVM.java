/*
 * Contract for the shape view model. It asks for and sends shapes by document and page, gives the
 * points encoding type and erases the board. It reports the room's shape events through the nested
 * listener.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeSingleModel;

/**
 * Shape view model: sends the shapes drawn here and hands the room's shapes to the board.
 */
public interface ShapeVM {

    void start();

    void destroy();

    void requestPageAllShape(String docId, int page);

    void requestShapeAdd(LPResRoomShapeSingleModel shapeModel);

    int getDoodlePointsEncodeType();

    void eraseAllShape();

    /**
     * Implemented by the board. The view model calls these methods to redraw, update, delete
     * shapes and report whether the board is empty.
     */
    interface LPShapeReceiverListener {
        void updateShape(LPResRoomShapeMultipleModel shapeModel);

        void drawAllShape(LPResRoomShapeMultipleModel shapeModel);

        void deleteAllShape();

        void deleteShape(int page, String shapeId);

        void updateShapeInfo(LPResRoomShapeSingleModel shapeModel);

        void notifyPPTBoardStatus(boolean isEmpty);
    }
}
