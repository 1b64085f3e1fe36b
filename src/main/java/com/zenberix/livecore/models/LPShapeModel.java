/*
 * Gson-mapped whiteboard shape whose numeric values stay strings, with a nested point type for
 * doodle points once they are decoded.
 */
package com.zenberix.livecore.models;

import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.context.LPConstants;


/**
 * A whiteboard shape as the room server carries it; coordinates are strings relative to the
 * page. encodeType 2 means the doodle points travel in points as a PointCodec string.
 */
public class LPShapeModel {
    public String id;
    public String number;
    public LPConstants.ShapeType name;
    public String x;
    public String y;
    public String width;
    public String height;
    @SerializedName("line_width")
    public String lineWidth;
    @SerializedName("stroke_style")
    public String strokeStyle;
    @SerializedName("fill_style")
    public String fillStyle;
    /**
     * A boxed Float, so an absent alpha stays null instead of reading as 0.
     */
    @SerializedName("stroke_alpha")
    public Float strokeAlpha;
    /**
     * Also boxed, so an absent fill alpha stays null rather than 0.
     */
    @SerializedName("fill_alpha")
    public Float fillAlpha;
    public String thickness;
    @SerializedName("end_x")
    public String endX;
    @SerializedName("end_y")
    public String endY;
    @SerializedName("font_size")
    public String fontSize;
    public String text;
    /**
     * Kept as one encoded string; how it is read depends on encodeType.
     */
    public String points;
    @SerializedName("auto_close_path")
    public boolean autoClosePath;
    public boolean smooth;
    @SerializedName("encode_type")
    public int encodeType;

    /**
     * A point with string coordinates, matching the string form of the shape's own coordinates.
     */
    public static class ShapePoint {
        public String x;
        public String y;

        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }
}
