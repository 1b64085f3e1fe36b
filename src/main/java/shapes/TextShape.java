/*
 * Text drawn at startPoint through a StaticLayout that wraps at the full canvas width, using a
 * TextPaint copied from the constructor's paint. setEndPoint and updateBounds do nothing, so
 * bounds keeps its initial empty rect until refresh widens it around the origin. copyState copies
 * only the text.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextShape extends BaseShape {

  public String text;
  public TextPaint textPaint;

  public TextShape(Paint paint) {
    super(paint);
    // Built once here, so a later setPaint does not change how the text is drawn.
    textPaint = new TextPaint(paint);
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public void updateBounds() {

  }

  @Override
  public void setEndPoint(Point point) {

  }

  @Override
  public void copyState(BaseShape model) {
    text = ((TextShape) model).getText();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  public String getText() {
    return text;
  }

  @Override
  public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {
    StaticLayout layout = new StaticLayout(text, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

    // save and restore keep the translation from affecting later drawing; only the position is
    // scaled, not the text size.
    canvas.save();
    canvas.translate(startPoint.x * scale + dx, startPoint.y * scale + dy);
    layout.draw(canvas);
    canvas.restore();
  }
}
