/*
 * Rectangle from startPoint with a signed width and height, outlined with the paint forced to
 * STROKE style. setEndPoint stores the drag offset, updateBounds sorts it into bounds, and isValid
 * rejects a zero side. When fillColor is set, draw also fills the rectangle, ordered with min and
 * max so negative sizes work and inset by half the stroke width so the fill stays inside the
 * outline. The one-argument constructor leaves fillColor null, so such rectangles are outline
 * only.
 */
package shapes;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RectShape extends BaseShape {

  public int height;
  public int width;

  public Paint fillPaint;
  /**
   * Parsed with Color.parseColor on every draw, which throws IllegalArgumentException for a string
   * it cannot parse.
   */
  public String fillColor;
  public Float alpha;
  public float strokeWidth;

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public RectShape(Paint paint, float strokeWidth, String fillColor, Float alpha) {
    super(paint);

    this.strokeWidth = strokeWidth;
    this.fillColor = fillColor;
    this.alpha = alpha;

    // The constructor's copy of the paint is changed here, not the caller's Paint.
    this.paint.setStyle(Paint.Style.STROKE);
  }

  public RectShape(Paint paint) {
    super(paint);

    this.paint.setStyle(Paint.Style.STROKE);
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
  public void setEndPoint(Point point) {
    this.width = point.x - startPoint.x;
    this.height = point.y - startPoint.y;
  }

  @Override
  public void copyState(BaseShape model) {
    RectShape rm = (RectShape) model;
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
  public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {
    int sx = startPoint.x;
    int sy = startPoint.y;
    int ex = sx + width;
    int ey = sy + height;

    canvas.drawRect(
      (int) (sx * scale + dx),
      (int) (sy * scale + dy),
      (int) (ex * scale + dx),
      (int) (ey * scale + dy),
      paint);

    if (fillColor != null) {
      // The fill paint is rebuilt on every draw from fillColor and alpha.
      fillPaint = new Paint();
      fillPaint.setAntiAlias(true);
      fillPaint.setDither(true);
      fillPaint.setColor(Color.parseColor(fillColor));
      fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      if (alpha != null) {
        // alpha runs from 0 to 1: 0.5 gives 127, since the cast drops the .5.
        fillPaint.setAlpha((int) (alpha * 255));
      }

      sx = startPoint.x;
      sy = startPoint.y;

      float sw2 = strokeWidth / 2.0f;
      // Example: sx 100, width -40, scale 1, dx 0, stroke 4 gives left 60 + 2 = 62 and right 100 -
      // 2 = 98.
      canvas.drawRect(
        (int) (Math.min(sx, sx + width) * scale + dx + sw2),
        (int) (Math.min(sy, sy + height) * scale + dy + sw2),
        (int) (Math.max(sx, sx + width) * scale + dx - sw2),
        (int) (Math.max(sy, sy + height) * scale + dy - sw2),
        fillPaint);
    }
  }
}
