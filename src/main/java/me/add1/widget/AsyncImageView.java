/*
 * Shows an ImageResource through the shared ResourceHandler. A cached bitmap is shown at once;
 * otherwise the default drawable shows while the load runs, and onLoaded swaps in the result.
 * mResource holds the latest request, so a late callback for an earlier one is dropped. onDraw
 * clips the canvas to a rounded rectangle before ImageView draws.
 */
package me.add1.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.add1.resource.ImageResource;
import me.add1.resource.ResourceHandler;

/**
 * An image view that loads an ImageResource into itself through the ResourceHandler, showing the
 * default drawable until the image arrives or when there is none. It can clip to a circle or to
 * rounded corners.
 */
public class AsyncImageView extends ImageView implements ResourceHandler.Callback {
    private ImageResource mResource;
    private Drawable mDefaultDrawable;
    private Shape mShape = Shape.RECT;
    private float mRadius;
    /**
     * Reused across draws so that no Path is allocated per frame.
     */
    private final Path mClipPath = new Path();

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        // While a resource is set, the new default isn't shown until the next setResource.
        if (mResource == null) {
            setImageDrawable(drawable);
        }
    }

    public void setShape(Shape shape) {
        mShape = shape;
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Shows the resource; null shows the default drawable. Only the latest resource set is
     * shown, however the loads finish.
     */
    public void setResource(ImageResource resource) {
        mResource = resource;
        if (resource == null) {
            setImageDrawable(mDefaultDrawable);
            return;
        }
        ResourceHandler handler = ResourceHandler.getInstance();
        if (handler == null) {
            // A handler built with default settings has no bitmap cache and uses http type 0,
            // which means HttpURLConnection. It also becomes the shared instance.
            handler = new ResourceHandler.Builder().build(getContext());
        }
        Bitmap cached = handler.getCachedBitmap(resource);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(mDefaultDrawable);
        // The callback arrives on the main thread, so onLoaded can touch the view directly.
        handler.load(resource, this);
    }

    @Override
    public void onLoaded(ImageResource resource, Bitmap bitmap) {
        // Compared by identity, so a newly built equal resource counts as another request. A null
        // bitmap leaves the default drawable showing.
        if (resource == mResource && bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShape == Shape.CIRCLE || mRadius > 0) {
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            // A circle is a rounded rect with half the shorter side as its radius. For example,
            // 200x120 gives a radius of 60, which makes a pill shape unless the view is square.
            float radius = mShape == Shape.CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : mRadius;
            mClipPath.reset();
            mClipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // Set before super.onDraw, so everything ImageView draws in onDraw is cut. The
            // background is drawn before onDraw and isn't clipped.
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }

    public enum Shape {
        RECT, CIRCLE;

        /**
         * 1 is a circle; anything else a rectangle.
         */
        public static Shape valueOf(int value) {
            return value == 1 ? CIRCLE : RECT;
        }
    }
}
