/*
 * Builds blank drawing shapes from a shape type and a paint, and makes random string ids. Any type
 * without its own case falls back to a freehand shape with no fill paint.
 */
package app.whiteboard.shape;

import shapes.ArrowShape;
import shapes.BaseShape;
import shapes.DotShape;
import shapes.FreehandShape;
import shapes.RectShape;
import shapes.TextShape;

import android.graphics.Paint;

import com.zenberix.livecore.context.LPConstants;

import java.util.Random;

public class ShapeFactory {

    public static BaseShape createShape(LPConstants.ShapeType type, Paint paint) {
        // A null type throws a NullPointerException from the switch, while Oval and any other
        // unlisted type fall through to the freehand default.
        switch (type) {
            case Doodle:
                return new FreehandShape(paint, null);
            case Rect:
                return new RectShape(paint);
            case Arrow:
                return new ArrowShape(paint);
            case Text:
                return new TextShape(paint);
            case Point:
                return new DotShape(paint);
        }
        // 默认按照普通画笔
        return new FreehandShape(paint, null);
    }

    // 7位随机字符串加当前时间戳
    public static String generateId() {
        // Ids made in the same millisecond differ only in their random part.
        return randomString(7) + System.currentTimeMillis();
    }

    // 生成指定长度的随机字符串
    public static String randomString(int length) {
        final String sourceStr = "abcdefghijklmnopqrstuvwxyz1234567890";
        // A new Random is made on each call, and each character is drawn uniformly from the 36
        // source characters.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(sourceStr.length());
            char charAt = sourceStr.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }
}
