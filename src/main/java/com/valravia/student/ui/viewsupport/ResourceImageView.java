/*
 * AsyncImageView that loads an image from a Uri or a URL string through setResource. When the
 * layout gives both thumbnail limits as positive sizes, it builds an ImageResource with those
 * limits and thumbnail support. Otherwise it uses a plain ImageResource. Null or empty input
 * passes null to setResource. The attribute constructor also sets the shape and an optional
 * default drawable.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.valravia.zhikaotong.R;

import me.add1.resource.ImageResource;
import me.add1.widget.AsyncImageView;

public class ResourceImageView extends AsyncImageView {
    int mThumbnailWidth = 0;
    int mThumbnailHeight = 0;

    float mRadius;

    boolean isCorp = true;

    boolean mIsValidate = false;

    /**
     * This constructor leaves both limits at 0, so loads use a plain ImageResource.
     */
    public ResourceImageView(Context context) {
        super(context);
    }

    public ResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResourceImageView);

        // Index 0 is the default drawable, 2 the shape, 4 and 3 the width and height limits, and 1
        // the radius.
        int defResource = a.getResourceId(0, 0);
        int shape = a.getInt(2, 0);
        mThumbnailWidth = a.getLayoutDimension(4, 0);
        mThumbnailHeight = a.getLayoutDimension(3, 0);
        mRadius = a.getLayoutDimension(1, 0);
        mRadius = 0;
        setShape(AsyncImageView.Shape.valueOf(shape));

        // The setters use the limited build only when both limits are above zero.
        mIsValidate = mThumbnailWidth > 0 && mThumbnailHeight > 0;


        if (mRadius > 0) {
            setRadius(mRadius);
        }
        Log.d("ResouceImageView", "radius:" + mRadius + " shape:" + shape);

        // A missing default resource id reads as 0, so no default drawable is set.
        if (defResource != 0) {
            Drawable defaultDrawable = getResources().getDrawable(defResource);
            this.setDefaultDrawable(defaultDrawable);
        }

        a.recycle();
    }

    public void setImageUri(Uri uri) {
        if (uri == null) {
            this.setResource(null);
            return;
        }

        // When the limits apply, the Uri is wrapped with both limits, thumbnail support and the
        // isCorp flag. Otherwise a plain ImageResource is built from the Uri.
        this.setResource(mIsValidate ?
                new ImageResource.Builder().uri(uri)
                        .limitHeight(mThumbnailHeight).limitWidth(mThumbnailWidth)
                        .supportThumb(true).supportCorp(isCorp).build() :
                new ImageResource(uri));
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            this.setResource(null);
            return;
        }

        // The limited path parses the string into a Uri, while the plain path passes the string
        // straight to ImageResource.
        this.setResource(mIsValidate ?
                new ImageResource.Builder().uri(Uri.parse(url))
                        .limitHeight(mThumbnailHeight).limitWidth(mThumbnailWidth)
                        .supportThumb(true).supportCorp(isCorp).build() :
                new ImageResource(url));
    }

}
