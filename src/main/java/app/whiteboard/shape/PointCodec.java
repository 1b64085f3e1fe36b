/*
 * Turns a stroke's points into one short string and back: encode rounds each coordinate to an
 * integer, writes its change from the previous point through writeVarint, then Base64-encodes the
 * bytes; decode undoes each step in reverse, adding the changes read by readVarint to a running
 * total.
 */
package app.whiteboard.shape;

import android.graphics.PointF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The compact doodle point form (encodeType 2): each coordinate, a page ratio, in ten-thousandths
 * as the zigzag difference from the one before, in 7-bit groups, then Base64.
 */
public class PointCodec {
    private static final float SCALE = 10000f;

    public static String encode(List<PointF> points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int lastX = 0;
        int lastY = 0;
        for (PointF point : points) {
            // 0.25 becomes 2500, so decoding keeps four decimal places; the first point is
            // measured from zero.
            int x = Math.round(point.x * SCALE);
            int y = Math.round(point.y * SCALE);
            writeVarint(out, x - lastX);
            writeVarint(out, y - lastY);
            lastX = x;
            lastY = y;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static List<PointF> decode(String encoded) {
        List<PointF> points = new ArrayList<>();
        if (encoded == null) {
            return points;
        }
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        int[] pos = new int[1];
        int x = 0;
        int y = 0;
        // Each point is exactly two groups, the x change then the y change; an empty string gives
        // an empty list.
        while (pos[0] < bytes.length) {
            x += readVarint(bytes, pos);
            y += readVarint(bytes, pos);
            points.add(new PointF(x / SCALE, y / SCALE));
        }
        return points;
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        // Zigzag: -3 becomes 5 and 3 becomes 6, so changes from -64 to 63 fit in one byte.
        int zigzag = (value << 1) ^ (value >> 31);
        // 10000 is written as 0x90 then 0x4E; a set high bit says another group follows.
        while ((zigzag & ~0x7F) != 0) {
            out.write((zigzag & 0x7F) | 0x80);
            zigzag >>>= 7;
        }
        out.write(zigzag);
    }

    private static int readVarint(byte[] bytes, int[] pos) {
        int result = 0;
        int shift = 0;
        while (true) {
            int b = bytes[pos[0]++];
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
        }
        // Undoes the zigzag: 5 gives -3, and 10000 gives 5000.
        return (result >>> 1) ^ -(result & 1);
    }
}
