/*
 * Fresco SimpleDraweeView that can downscale what it loads. When the layout sets both thumbnail
 * dimensions to positive sizes, each URI load is built as an ImageRequest with ResizeOptions for
 * that size and auto-rotation. Otherwise, the plain Fresco path is used. Helpers turn a URL
 * string, a File or a resource id into a Uri and pass it to the single-argument setImageURI, which
 * in Fresco calls the two-argument override. Exceptions during attach and detach are printed
 * instead of thrown.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valravia.zhikaotong.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class NetworkImageView extends SimpleDraweeView {

    /**
     * True only when both thumbnail sizes are positive. It selects the resize path.
     */
    boolean mIsValidate = false;
    int mThumbnailWidth;
    int mThumbnailHeight;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        // Index 1 holds the width and index 0 the height. Each is -1 when unset, which keeps
        // resizing off.
        mThumbnailWidth = a.getLayoutDimension(1, -1);
        mThumbnailHeight = a.getLayoutDimension(0, -1);
        a.recycle();
        mIsValidate = mThumbnailWidth > 0 && mThumbnailHeight > 0;
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        mThumbnailWidth = a.getLayoutDimension(1, -1);
        mThumbnailHeight = a.getLayoutDimension(0, -1);
        a.recycle();
        mIsValidate = mThumbnailWidth > 0 && mThumbnailHeight > 0;
    }

    public NetworkImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        // This constructor reads no attributes, so both sizes stay 0 and the flag is false.
        mIsValidate = mThumbnailWidth > 0 && mThumbnailHeight > 0;
    }

    /**
     * Deprecated, please use {@link #setImageUrl(String url)}.
     * @param uri
     */
    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    /**
     * 通过url设置图片
     *
     * @param url
     */
    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
           super.setImageURI(Uri.parse(url));
        } else {
            super.setImageURI(Uri.parse(""));
        }
    }

    /**
     * 通过uri设置图片
     *
     * @param uri
     * @see #setImageUrl(String)
     */
    public void setImageUri(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // A null uri skips the builder and goes to Fresco's own handling.
        if (mIsValidate && uri != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(mThumbnailWidth, mThumbnailHeight)).setAutoRotateEnabled(true).build();
            // Passing the old controller lets Fresco reuse it rather than building new state on
            // each load. callerContext is not used on this path.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(getController()).
                    setImageRequest(imageRequest).build();

            setController(controller);
        } else {
            super.setImageURI(uri, callerContext);
        }
    }

    /**
     * 加载图片
     *
     * @param image 本地文件
     */
    public void setImageFile(File image) {
        // A null or missing file clears the image rather than requesting a path that cannot load.
        if (image != null && image.exists()) {
            super.setImageURI(Uri.fromFile(image));
        } else {
            super.setImageURI(null);
        }
    }

    /**
     * 屏蔽fresco在AttachedToWindow中异常
     */
    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽fresco在DetachedFromWindow中异常
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageResId(int resId) {
        if (resId > 0) {
            String uri = "res:///" + String.valueOf(resId);
            super.setImageURI(Uri.parse(uri));
        } else {
            super.setImageURI(null);
        }
    }


}
