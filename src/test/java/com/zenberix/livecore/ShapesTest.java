/*
 * Tests the whiteboard shape path. Shapes built from drawn shapes by ShapeModelConverter are sent
 * through a room's ShapeVM, reach another participant, come back in page lists and are erased on
 * the server. Conversion and PointCodec encoding are also round-tripped without a room.
 * Conversions use an 800 by 600 board, so coordinates travel as ratios of its size. ShapeListener
 * has empty methods, so each test overrides only the callbacks it records.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.models.LPShapeModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.zenberix.livecore.viewmodels.ShapeVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.whiteboard.shape.PointCodec;
import app.whiteboard.shape.ShapeFactory;
import app.whiteboard.shape.ShapeModelConverter;
import shapes.ArrowShape;
import shapes.BaseShape;
import shapes.FreehandShape;
import shapes.RectShape;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class ShapesTest extends LiveRoomTestBase {

    /**
     * A red, 3-pixel-wide freehand line starting at (100, 50) through three points, built fresh on
     * each call.
     */
    static FreehandShape doodle() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        FreehandShape shape = new FreehandShape(paint, null);
        shape.setStartPoint(new Point(100, 50));
        shape.addPoints(new ArrayList<>(Arrays.asList(new Point(100, 50), new Point(200, 150), new Point(400, 300))));
        return shape;
    }

    @Test
    public void shapesAreSentReceivedListedAndErased() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        RawUser student = rawUser("s2", 0);
        final List<LPResRoomShapeSingleModel> added = new CopyOnWriteArrayList<>();
        final List<LPResRoomShapeMultipleModel> all = new CopyOnWriteArrayList<>();
        final int[] cleared = new int[1];
        ShapeVM shapes = room.newShapeVM(new ShapeListener() {
            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel shapeModel) {
                all.add(shapeModel);
            }

            @Override
            public void deleteAllShape() {
                cleared[0]++;
            }

            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel shapeModel) {
                added.add(shapeModel);
            }
        });
        shapes.start();
        // The room's documents are loaded before shapes are sent to doc "0".
        await(() -> room.getDocListVM().getDocList().size() == 4);

        LPResRoomShapeSingleModel mine = new LPResRoomShapeSingleModel();
        mine.shape = ShapeModelConverter.toShapeModel(doodle(), 800, 600, shapes.getDoodlePointsEncodeType());
        mine.docId = "0";
        mine.page = 0;
        shapes.requestShapeAdd(mine);
        await(() -> student.has("shape_add"));
        // Encode type 2 is what mode 0 gives in doodlesSurviveEncodingBothWays.
        assertEquals(2, student.get("shape_add").getAsJsonObject("shape").get("encode_type").getAsInt());

        student.send("{message_type:'shape_add_trigger', doc_id:'0', page:0, shape:{id:'s9', number:'9', name:'Rect', "
                + "x:'0.1', y:'0.1', width:'0.2', height:'0.2', line_width:'2', stroke_style:'#ff0000'}}");
        // The student's rectangle arrives through updateShapeInfo.
        await(() -> added.size() == 1);
        assertEquals(LPConstants.ShapeType.Rect, added.get(0).shape.name);

        shapes.requestPageAllShape("0", 0);
        await(() -> all.size() == 1);
        // Two shapes on page 0: the teacher's doodle and the student's rectangle.
        assertEquals(2, all.get(0).shapeList.size());

        shapes.eraseAllShape();
        await(() -> cleared[0] == 1);
        // Erasing clears the server's page as well as calling deleteAllShape once.
        assertEquals(0, servers.room(ROOM_ID).shapes("0", 0).size());
        shapes.destroy();
    }

    @Test
    public void arrowSentToTheRoomIsRebuiltInItsColour() {
        LiveRoom room = enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        final List<LPResRoomShapeMultipleModel> all = new CopyOnWriteArrayList<>();
        ShapeVM shapes = room.newShapeVM(new ShapeListener() {
            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel shapeModel) {
                all.add(shapeModel);
            }
        });
        shapes.start();
        await(() -> room.getDocListVM().getDocList().size() == 4);

        // drawn as the whiteboard draws it: a shape from the factory, pressed at one point, released at another
        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setColor(Color.BLUE);
        // Built the way the whiteboard builds it: a shape from the factory with start and end
        // points.
        BaseShape arrow = ShapeFactory.createShape(LPConstants.ShapeType.Arrow, paint);
        arrow.setStartPoint(new Point(80, 60));
        arrow.setEndPoint(new Point(400, 300));
        LPResRoomShapeSingleModel mine = new LPResRoomShapeSingleModel();
        mine.shape = ShapeModelConverter.toShapeModel(arrow, 800, 600, shapes.getDoodlePointsEncodeType());
        mine.docId = "0";
        mine.page = 0;
        shapes.requestShapeAdd(mine);
        // This test records no add callback, so it waits on the server's page store instead.
        await(() -> servers.room(ROOM_ID).shapes("0", 0).size() == 1);

        shapes.requestPageAllShape("0", 0);
        await(() -> all.size() == 1);
        // Rebuilt against the same 800 by 600 board, so the end x comes back as 400 pixels.
        BaseShape back = ShapeModelConverter.createShape(all.get(0).shapeList.get(0), 800, 600);
        assertNotNull(back);
        assertTrue(back instanceof ArrowShape);
        assertEquals(Color.BLUE, back.getPaint().getColor());
        assertEquals(400, ((ArrowShape) back).getEndX());
        shapes.destroy();
    }

    @Test
    public void doodlesSurviveEncodingBothWays() {
        // Mode 0 is expected to give encodeType 2 and mode 1 to give 0.
        for (int encodeMode : new int[]{0, 1}) {
            LPShapeModel model = ShapeModelConverter.toShapeModel(doodle(), 800, 600, encodeMode);
            assertEquals(encodeMode == 0 ? 2 : 0, model.encodeType);
            FreehandShape back = (FreehandShape) ShapeModelConverter.createShape(model, 800, 600);
            List<Point> expected = Arrays.asList(new Point(100, 50), new Point(200, 150), new Point(400, 300));
            for (int i = 0; i < expected.size(); i++) {
                // ratios carry four decimals, so a pixel may be lost to truncation
                assertEquals(expected.get(i).x, back.getPointList().get(i).x, 1);
                assertEquals(expected.get(i).y, back.getPointList().get(i).y, 1);
            }
        }
        RectShape rectShape = new RectShape(doodle().getPaint());
        rectShape.setStartPoint(new Point(80, 60));
        rectShape.setEndPoint(new Point(160, 120));
        LPShapeModel rect = ShapeModelConverter.toShapeModel(rectShape, 800, 600, 0);
        assertEquals(LPConstants.ShapeType.Rect, rect.name);
        // 80 of 800 is 0.1, written with four decimals.
        assertEquals("0.1000", rect.x);
        // Every corner is an exact ratio (80/800, 60/600, 160/800, 120/600), so the bounds come
        // back unchanged.
        assertEquals(rectShape.getBounds(), ShapeModelConverter.createShape(rect, 800, 600).getBounds());
    }

    @Test
    public void pointCodecRoundTripsNegativeSteps() {
        // x falls from 0.5 to 0.1 to 0, so the codec must carry negative steps.
        List<PointF> points = Arrays.asList(new PointF(0.5f, 0.25f), new PointF(0.1f, 0.9f), new PointF(0f, 1f));
        List<PointF> decoded = PointCodec.decode(PointCodec.encode(points));
        assertEquals(3, decoded.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(points.get(i).x, decoded.get(i).x, 0.0001f);
            assertEquals(points.get(i).y, decoded.get(i).y, 0.0001f);
        }
        assertTrue(PointCodec.decode("").isEmpty());
    }

    /** A shape listener that ignores every call; each test overrides what it records. */
    private static class ShapeListener implements ShapeVM.LPShapeReceiverListener {
        @Override
        public void updateShape(LPResRoomShapeMultipleModel shapeModel) {
        }

        @Override
        public void drawAllShape(LPResRoomShapeMultipleModel shapeModel) {
        }

        @Override
        public void deleteAllShape() {
        }

        @Override
        public void deleteShape(int page, String shapeId) {
        }

        @Override
        public void updateShapeInfo(LPResRoomShapeSingleModel shapeModel) {
        }

        @Override
        public void notifyPPTBoardStatus(boolean isEmpty) {
        }
    }
}
