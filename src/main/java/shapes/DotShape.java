/*
 * A dot at startPoint, drawn as a translucent circle of radius 20 under an opaque one of radius
 * 10; the radii are not multiplied by scale. setEndPoint just moves the dot. updateBounds swaps in
 * an empty rect, which refresh widens to a 40 by 40 square around the origin rather than around
 * the dot.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class DotShape extends BaseShape {

    public DotShape(Paint paint) {
        super(paint);
    }

    @Override
    public void updateBounds() {
        bounds = new Rect(0, 0, 0, 0);
    }

    @Override
    public void setEndPoint(Point point) {
        this.startPoint = point;
    }

    @Override
    public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {
        paint.setAlpha(100);
        canvas.drawCircle(startPoint.x * scale + dx,
                startPoint.y * scale + dy,
                20,
                paint);

        // Setting full opacity here replaces whatever alpha the paint had before the first draw.
        paint.setAlpha(255);

        canvas.drawCircle(startPoint.x * scale + dx,
                startPoint.y * scale + dy,
                10,
                paint);
    }

    @Override
    public void copyState(BaseShape model) {
        // nothing to copy
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
