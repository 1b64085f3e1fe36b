/*
 * Converts between the wire shape model, whose coordinates are ratio strings of the board size,
 * and drawable shapes in pixels. createShape multiplies each ratio by gradientX or gradientY, and
 * toShapeModel divides by them and formats the result with formatRatio, so the same gradients must
 * be used in both directions. Freehand points travel either as a JSON list of string pairs or in
 * the PointCodec form, which encodeType 2 marks. Colours go out through colorToHex without alpha,
 * while the read side takes alpha from the separate strokeAlpha and fillAlpha fractions.
 */
package app.whiteboard.shape;

import shapes.ArrowShape;
import shapes.BaseShape;
import shapes.DotShape;
import shapes.FreehandShape;
import shapes.OvalShape;
import shapes.RectShape;
import shapes.TextShape;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPShapeModel;
import com.zenberix.livecore.utils.LPJsonUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ShapeModelConverter {

    /**
     * Returns null when the model, its type or its number is missing. Any exception inside the
     * switch is printed and swallowed. A shape assigned before the failing step still comes back,
     * with only part of its geometry set, while a failure before assignment returns null.
     */
    public static BaseShape createShape(LPShapeModel shapeModel, int gradientX, int gradientY) {
        if (shapeModel == null || shapeModel.name == null || shapeModel.number == null) {
            return null;
        }
        BaseShape baseShape = null;
        // One stroke or text paint is set up per type, and only closed doodles and ovals add a
        // separate fill paint.
        Paint mPaint = new Paint();

        try {
            switch (shapeModel.name) {
                case Rect:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    if (shapeModel.strokeAlpha != null) {
                        mPaint.setAlpha(0);
                    }
                    // lineWidth is used in pixels as given and is not scaled by the gradients.
                    mPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                    try {
                        mPaint.setColor(Color.parseColor(shapeModel.strokeStyle));
                    } catch (IllegalArgumentException e) {
                        // An unparseable stroke colour falls back to fully transparent instead of
                        // aborting the shape.
                        mPaint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    baseShape = new RectShape(mPaint, Float.parseFloat(shapeModel.lineWidth), shapeModel.fillStyle, shapeModel.fillAlpha);
                    // x and y are ratios of the board size, so x 0.25 with gradientX 800 gives
                    // 200, and the cast truncates any fraction toward zero.
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    ((RectShape) baseShape).setWidth((int) (Float.parseFloat(shapeModel.width) * gradientX));
                    ((RectShape) baseShape).setHeight((int) (Float.parseFloat(shapeModel.height) * gradientY));
                    break;
                case Doodle:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    // Closed paths keep the paint's default stroke width and may get a fill, while
                    // open paths take lineWidth and never get a fill.
                    if (shapeModel.autoClosePath) {
                        mPaint.setStyle(Paint.Style.STROKE);
                        try {
                            // An empty strokeStyle leaves the paint's colour as it was.
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)){
                                mPaint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            mPaint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        if (shapeModel.strokeAlpha != null) {
                            // strokeAlpha is read as a fraction, so 0.5 gives 127.5, which the
                            // cast turns into 127. It is applied after setColor, so it overrides
                            // the colour's own alpha.
                            mPaint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        }
                        // A null or zero fillAlpha leaves the path without a fill paint.
                        if (shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0) {
                            // Unlike the stroke colour, a bad fillStyle is not caught here. The
                            // outer catch then returns null, since no shape has been assigned yet
                            // in this branch.
                            Paint fillPaint = new Paint();
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setAntiAlias(true);
                            fillPaint.setDither(true);
                            // The fill alpha is set after setColor, so it replaces the
                            // alpha of the parsed fill colour.
                            fillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                            fillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                            baseShape = new FreehandShape(mPaint, fillPaint);
                        } else {
                            baseShape = new FreehandShape(mPaint, null);
                        }
                    } else {
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(Float.parseFloat(shapeModel.lineWidth));
                        try {
                            if (!TextUtils.isEmpty(shapeModel.strokeStyle)){
                                mPaint.setColor(Color.parseColor(shapeModel.strokeStyle));
                            }
                        } catch (IllegalArgumentException e) {
                            mPaint.setColor(Color.parseColor("#00000000"));
                            e.printStackTrace();
                        }
                        // Stroke alpha applies only when strokeAlpha is present.
                        if (shapeModel.strokeAlpha != null) mPaint.setAlpha((int) (shapeModel.strokeAlpha * 255));
                        baseShape = new FreehandShape(mPaint, null);
                    }
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    ((FreehandShape) baseShape).closed = shapeModel.autoClosePath;
                    // Each point is kept twice: as scaled floats for the smoothed path and as
                    // truncated ints for the raw point list.
                    ArrayList<PointF> pointFArrayList = new ArrayList<>();
                    ArrayList<Point> pointArrayList = new ArrayList<Point>();

                    //是否字节二进制
                    if (shapeModel.encodeType == 2) {
                        for (PointF point : PointCodec.decode(shapeModel.points)) {
                            PointF scaledPointF = new PointF();
                            // Decoded values are ratios like x and y, so they are scaled the same
                            // way.
                            scaledPointF.x = point.x * gradientX;
                            scaledPointF.y = point.y * gradientY;
                            pointFArrayList.add(scaledPointF);
                            pointArrayList.add(new Point((int) scaledPointF.x, (int) scaledPointF.y));
                        }
                    } else {
                        try {
                            // A JSON or number parse failure, including a null list from null
                            // JSON, is printed and the points read before it are kept. The shape
                            // is still built, possibly with no points.
                            ArrayList<LPShapeModel.ShapePoint> points = LPJsonUtils.gson.fromJson(shapeModel.points, new TypeToken<ArrayList<LPShapeModel.ShapePoint>>() {
                            }.getType());
                            for (LPShapeModel.ShapePoint point : points) {
                                PointF pointF = new PointF();
                                pointF.x = Float.parseFloat(point.x) * gradientX;
                                pointF.y = Float.parseFloat(point.y) * gradientY;
                                pointFArrayList.add(pointF);
                                pointArrayList.add(new Point((int) pointF.x, (int) pointF.y));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ((FreehandShape) baseShape).addPoints(pointArrayList);
                    ((FreehandShape) baseShape).addSmoothedPoints(pointFArrayList, shapeModel.smooth);
                    break;
                case Arrow:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    // Thickness is a ratio scaled by gradientX alone, so 0.005 with gradientX 800
                    // gives a 4 pixel stroke.
                    mPaint.setStrokeWidth(Float.parseFloat(shapeModel.thickness) * gradientX);
                    try {
                        // The arrow colour comes from fillStyle, which is where toShapeModel
                        // writes it.
                        mPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        mPaint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    baseShape = new ArrowShape(mPaint);
                    // Both end points are set on the shape before computeWings runs.
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    ((ArrowShape) baseShape).setEndX((int) (Float.parseFloat(shapeModel.endX) * gradientX));
                    ((ArrowShape) baseShape).setEndY((int) (Float.parseFloat(shapeModel.endY) * gradientY));
                    ((ArrowShape) baseShape).computeWings();
                    break;
                case Text:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    // Font size scales with gradientX only, so text follows the board width.
                    mPaint.setTextSize(Float.parseFloat(shapeModel.fontSize) * gradientX);
                    try {
                        mPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                    } catch (IllegalArgumentException e) {
                        mPaint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    baseShape = new TextShape(mPaint);
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    ((TextShape) baseShape).setText(shapeModel.text);
                    break;
                case Oval:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    mPaint.setStyle(Paint.Style.STROKE);
                    try {
                        if (!TextUtils.isEmpty(shapeModel.strokeStyle)){
                            mPaint.setColor(Color.parseColor(shapeModel.strokeStyle));
                        }
                    } catch (IllegalArgumentException e) {
                        mPaint.setColor(Color.parseColor("#00000000"));
                        e.printStackTrace();
                    }
                    Paint fillPaint = null;
                    // Ovals use the same fill rule as closed doodles. A bad fillStyle here
                    // likewise ends in the outer catch with a null result.
                    if (shapeModel.fillAlpha != null && shapeModel.fillAlpha != 0) {
                        fillPaint = new Paint();
                        fillPaint.setAntiAlias(true);
                        fillPaint.setDither(true);
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setColor(Color.parseColor(shapeModel.fillStyle));
                        fillPaint.setAlpha((int) (shapeModel.fillAlpha * 255));
                    }
                    // lineWidth goes to the oval unscaled, while width and height below are scaled
                    // like the rect's.
                    baseShape = new OvalShape(mPaint, fillPaint, Float.valueOf(shapeModel.lineWidth));
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    ((OvalShape) baseShape).width = (int) (Float.parseFloat(shapeModel.width) * gradientX);
                    ((OvalShape) baseShape).height = (int) (Float.parseFloat(shapeModel.height) * gradientY);
                    break;
                case Point:
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);
                    // Dots are always red, and the model's colours are not read.
                    mPaint.setColor(Color.RED);
                    baseShape = new DotShape(mPaint);
                    baseShape.setStartPoint(new Point((int) (Float.parseFloat(shapeModel.x) * gradientX), (int) (Float.parseFloat(shapeModel.y) * gradientY)));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The model id (name) and number (id) are copied only when a shape was built.
        if (baseShape != null) {
            baseShape.name = shapeModel.id;
            baseShape.id = shapeModel.number;
        }
        return baseShape;
    }




    /**
     * Reverses createShape by dividing pixel values by the gradients into four-decimal ratio
     * strings. strokeAlpha is always written as 1, and lineWidth as the whole-pixel stroke width,
     * unscaled. Text and dot shapes carry only the shared fields and their type.
     */
    public static LPShapeModel toShapeModel(BaseShape baseShape, int gradientX, int gradientY, int encodeMode) {
        LPShapeModel model = new LPShapeModel();
        model.id = baseShape.name;
        model.number = baseShape.id;
        model.x = formatRatio(baseShape.getStartPoint().x, gradientX);
        model.y = formatRatio(baseShape.getStartPoint().y, gradientY);
        model.lineWidth = String.valueOf((int)baseShape.getPaint().getStrokeWidth());
        // The stroke colour loses its alpha here, and the receiver gets full opacity through
        // strokeAlpha 1.
        model.strokeStyle = colorToHex(baseShape.getPaint().getColor());
        model.strokeAlpha = 1.0f;

        if (baseShape instanceof RectShape) {
            model.name = LPConstants.ShapeType.Rect;
            RectShape rectShape = (RectShape) baseShape;
            model.width = formatRatio(rectShape.getWidth(), gradientX);
            model.height = formatRatio(rectShape.getHeight(), gradientY);
        } else if (baseShape instanceof FreehandShape) {
            model.name = LPConstants.ShapeType.Doodle;
            // Freehand output is always marked smooth.
            model.smooth = true;
            ArrayList<Point> pointList = ((FreehandShape) baseShape).getPointList();
            // A nonzero encodeMode writes JSON string pairs with encodeType 0. encodeMode 0 writes
            // the PointCodec form with encodeType 2, which createShape decodes.
            if (encodeMode != 0) {
                // no encode mode
                ArrayList<LPShapeModel.ShapePoint> shapePointList = new ArrayList<>();
                for (Point point : pointList) {
                    shapePointList.add(new LPShapeModel.ShapePoint(
                            formatRatio(point.x, gradientX),
                            formatRatio(point.y, gradientY)));
                }
                model.encodeType = 0;
                model.points = LPJsonUtils.gson.toJson(shapePointList);
            } else {
                // multi byte encode mode
                ArrayList<PointF> pointFS = new ArrayList<>();
                for (Point point : pointList) {
                    // Ratios are computed before encoding to match the scaling in createShape, so
                    // pixel 200 over gradientX 800 is 0.25.
                    pointFS.add(new PointF((float)point.x / gradientX, (float)point.y / gradientY));
                }
                model.encodeType = 2;
                model.points = PointCodec.encode(pointFS);
            }
        } else if (baseShape instanceof ArrowShape) {
            model.name = LPConstants.ShapeType.Arrow;
            ArrowShape arrowShape = (ArrowShape) baseShape;
            model.endX = formatRatio(arrowShape.getEndX(), gradientX);
            model.endY = formatRatio(arrowShape.getEndY(), gradientY);
            // For arrows, fillStyle carries the paint colour.
            model.fillStyle = colorToHex(baseShape.getPaint().getColor());
            // The stroke width is truncated, then divided by gradientX, so 4 pixels over 800 gives
            // "0.0050", the inverse of createShape's thickness scaling.
            model.thickness = formatRatio((int)baseShape.getPaint().getStrokeWidth(), gradientX);
        } else if (baseShape instanceof TextShape) {
            model.name = LPConstants.ShapeType.Text;

        } else if (baseShape instanceof DotShape) {
            model.name = LPConstants.ShapeType.Point;


        }

        return model;
    }

    /**
     * A zero gradient does not throw, because the division is in float. It gives Infinity or NaN
     * text instead.
     */
    public static String formatRatio(int point, int gradient){
        // Gives four decimal places, so 200 over 800 gives "0.2500". The output always uses a
        // dot as the decimal separator.
        return String.format(Locale.US, "%.4f", (float)point / gradient);
    }

    public static String colorToHex(int color) {
        // Drops the first two hex digits, the alpha byte of an ARGB int. Opaque red 0xffff0000
        // gives "#ff0000". The hex is padded to 8 digits, so a low alpha byte is cut the same
        // way.
        String hex = String.format("%08x", color);
        // Opaque colours are negative ints, and %08x prints their 32-bit two's-complement form, so
        // eight digits always remain before the cut.
        return "#" + hex.substring(2);
    }
}
