// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// a thin bar along the bottom of its bounds, filled as far as its level (0..10000) says.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The bar is max(4, height/40) pixels tall and spans the full width, so a 400 px tall view
        // gets a 10 px bar; Fresco's default bar is 20 px, inset by 10 px padding.
        int barHeight = Math.max(4, bounds.height() / 40);
        int top = bounds.bottom - barHeight;
        paint.setColor(0x80000000);
        canvas.drawRect(bounds.left, top, bounds.right, bounds.bottom, paint);
        paint.setColor(0x800080FF);
        canvas.drawRect(bounds.left, top, bounds.left + bounds.width() * getLevel() / 10000f, bounds.bottom, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
