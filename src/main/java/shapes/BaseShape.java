/*
 * Common state and contract for whiteboard shapes: a private Paint copy, an id from ShapeFactory,
 * a startPoint in unscaled coordinates and a bounds rectangle. Subclasses supply geometry through
 * setEndPoint, updateBounds, draw(scale, dx, dy), copyState and isValid. refresh recomputes bounds
 * and then widens them to roughly 40 units per side; copyFrom copies the shared fields, lets the
 * subclass copy its own, then refreshes.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.whiteboard.shape.ShapeFactory;

public abstract class BaseShape {

  public String name;
  public String id;
  public Paint paint;
  public Rect bounds;
  public Point startPoint;

  public void setPaint(Paint paint) {
    this.paint = new Paint(paint);
  }

  public void setStartPoint(Point startPoint) {
    this.startPoint = startPoint;
  }

  public BaseShape(Paint paint) {
    if (paint == null) {
      this.paint = new Paint();
    } else {
      this.paint = new Paint(paint);
    }
    this.bounds = new Rect();
    this.id = ShapeFactory.generateId();
  }


  public Paint getPaint() {
    return paint;
  }

  public Rect getBounds() {
    return bounds != null ? bounds : new Rect(0, 0, 0, 0);
  }

  public Point getStartPoint() {
    return startPoint;
  }

  public void refresh() {
    updateBounds();
    clampMinSize();
  }

  public void copyFrom(BaseShape model) {
    name = model.name;
    id   = model.id;
    // Unlike setPaint, this shares the model's Paint and Point objects instead of copying them.
    paint = model.getPaint();
    startPoint = model.getStartPoint();

    copyState(model);

    refresh();
  }

  public final void clampMinSize() {
    final int minSize = 40;

    if (bounds.right - bounds.left < minSize) {
      // Grows both sides evenly: width 10 needs 15 per side and becomes 40, but width 11 needs 14
      // and becomes 39 because of the integer division.
      int needed = (minSize - (bounds.right - bounds.left)) / 2;
      bounds.left -= needed;
      bounds.right += needed;
    }

    if (bounds.bottom - bounds.top < minSize) {
      int needed = (minSize - (bounds.bottom - bounds.top)) / 2;
      bounds.top -= needed;
      bounds.bottom += needed;
    }
  }

  public abstract void updateBounds();

  public abstract void draw(android.graphics.Canvas canvas, float scale, float dx, float dy);

  public abstract void setEndPoint(Point point);

  public abstract void copyState(BaseShape model);

  public abstract boolean isValid();
}
