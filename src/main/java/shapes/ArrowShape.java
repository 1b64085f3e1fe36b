/*
 * Arrow from startPoint to (endX, endY) with a filled triangular head. The constructor fixes the
 * head's half-angle and wing length from the paint's stroke width; computeWings turns them into
 * two wing points by rotating the shaft direction by plus and minus that angle, scaling it to
 * wingLength and stepping back from the tip. setEndPoint and copyState rerun computeWings, so the
 * wing fields are only current after one of them, and draw reads them as stored. Bounds cover only
 * the start and end points.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class ArrowShape extends BaseShape {

    public double angle;
    public double wingLength;

    public int endX;
    public int endY;

    public int wing1X;
    public int wing2X;
    public int wing1Y;
    public int wing2Y;

    public ArrowShape(Paint paint) {
        super(paint);

        double strokeWidth = paint.getStrokeWidth();
        // With stroke width 0: a = 20, b = 8, angle = atan(0.4) ≈ 0.38 rad and wingLength =
        // sqrt(64 + 20 + 0) ≈ 9.17; with stroke width 2 they become atan(10/22) ≈ 0.43 rad and
        // sqrt(100 + 22 + 44) ≈ 12.88.
        double a = 20 + strokeWidth;
        double b = 8 + strokeWidth;
        double c = Math.sqrt(b * b + a + strokeWidth * a);

        this.angle = Math.atan(b / a);
        this.wingLength = c;
    }

    @Override
    public void updateBounds() {
        bounds.left = startPoint.x;
        bounds.right = endX;
        bounds.top = startPoint.y;
        bounds.bottom = endY;
        // Sorting swaps the edges when the arrow points left or up, so left <= right and top <=
        // bottom.
        bounds.sort();
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public void computeWings() {
        int dx = endX - startPoint.x;
        int dy = endY - startPoint.y;

        // Example: shaft (100, 0), angle 0.38, wingLength 9.17 gives (8.51, 3.40) for the left
        // wing, which is subtracted from the tip. When start equals end the norm is 0, the
        // division gives NaN, and intValue below turns NaN into 0.
        double[] leftWingRel = rotateVector(dx, dy, angle, true, wingLength);
        double[] rightWingRel = rotateVector(dx, dy, -angle, true, wingLength);

        double endXd = endX;
        double endYd = endY;
        double x1d = endXd - leftWingRel[0];
        double y1d = endYd - leftWingRel[1];

        double x2d = endXd - rightWingRel[0];
        double y2d = endYd - rightWingRel[1];

        // intValue truncates toward zero, so wing points are whole units.
        wing1X = new Double(x1d).intValue();
        wing1Y = new Double(y1d).intValue();

        wing2X = new Double(x2d).intValue();
        wing2Y = new Double(y2d).intValue();
    }

    @Override
    public void copyState(BaseShape model) {
        ArrowShape am = (ArrowShape) model;

        this.endX = am.getEndX();
        this.endY = am.getEndY();

        computeWings();
    }

    @Override
    public void setEndPoint(Point point) {
        this.endX = point.x;
        this.endY = point.y;

        computeWings();
    }

    @Override
    public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {
        int sx = (int) (startPoint.x * scale + dx);
        int sy = (int) (startPoint.y * scale + dy);

        int ex = (int) (endX * scale + dx);
        int ey = (int) (endY * scale + dy);

        int ax = (int) (wing1X * scale + dx);
        int ay = (int) (wing1Y * scale + dy);

        int bx = (int) (wing2X * scale + dx);
        int by = (int) (wing2Y * scale + dy);

        // The shaft ends at the midpoint of the wing base, not at the tip, so it meets the head
        // where the triangle begins; the sum is halved in integer arithmetic before scaling.
        float mx = (wing1X + wing2X) / 2 * scale + dx;
        float my = (wing1Y + wing2Y) / 2 * scale + dy;
        canvas.drawLine(sx, sy, mx, my, paint);

        Path path = new Path();
        path.moveTo(ex, ey);
        path.lineTo(ax, ay);
        path.lineTo(bx, by);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Standard 2D rotation by theta radians; when normalize is set, the rotated vector is rescaled
     * to length scale.
     */
    public double[] rotateVector(int x, int y, double theta, boolean normalize, double scale) {
        double[] result = new double[2];

        double xr = x * Math.cos(theta) - y * Math.sin(theta);
        double yr = x * Math.sin(theta) + y * Math.cos(theta);

        // without normalizing the result stays zero
        if (normalize) {
            double norm = Math.sqrt(xr * xr + yr * yr);
            xr /= norm;
            yr /= norm;

            xr *= scale;
            yr *= scale;

            result[0] = xr;
            result[1] = yr;
        }

        return result;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
