/*
 * Oval spanning from startPoint by a signed width and height, so dragging up or left gives
 * negative sizes. setEndPoint stores the drag offset and updateBounds turns it into a sorted rect.
 * draw strokes the oval with paint and, when innerPaint is set, draws a second oval inset by half
 * the stroke width. isValid rejects a zero width or height.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class OvalShape extends BaseShape {

  public int height;
  public int width;
  public Paint innerPaint;
  public float strokeWidth;

  public OvalShape(Paint paint, Paint innerPaint, float strokeWidth) {
    super(paint);

    this.innerPaint = innerPaint;
    this.strokeWidth = strokeWidth;
  }

  @Override
  public void updateBounds() {
    bounds.left = startPoint.x;
    bounds.right = bounds.left + width;
    bounds.top = startPoint.y;
    bounds.bottom = bounds.top + height;
    bounds.sort();
  }

  @Override
  public void copyState(BaseShape model) {
    OvalShape rm = (OvalShape) model;
    this.width = rm.getWidth();
    this.height = rm.getHeight();
  }

  @Override
  public boolean isValid() {
    return width != 0 && height != 0;
  }


  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }


  @Override
  public void setEndPoint(Point point) {
    this.width = point.x - startPoint.x;
    this.height = point.y - startPoint.y;
  }

  @Override
  public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {
    int sx = startPoint.x;
    int sy = startPoint.y;
    // The corners are cast to int after scaling, so the oval's edges land on whole pixels.
    int ex = (int) ((startPoint.x + width) * scale + dx);
    int ey = (int) ((startPoint.y + height) * scale + dy);

    RectF rect = new RectF();
    rect.left   = (int) (sx * scale + dx);
    rect.top    = (int) (sy * scale + dy);
    rect.right  = ex;
    rect.bottom = ey;
    canvas.drawOval(rect, paint);

    if (innerPaint != null) {
      // shrink down by half the stroke-width, on the sorted rect so a negative size shrinks too
      rect.sort();
      // Example: a sorted rect from 0 to 100 with stroke width 6 is inset by 3 to 3..97 on each
      // axis.
      rect.left   += strokeWidth / 2.0;
      rect.top    += strokeWidth / 2.0;
      rect.right  -= strokeWidth / 2.0;
      rect.bottom -= strokeWidth / 2.0;
      canvas.drawOval(rect, innerPaint);
    }
  }
}
