// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// an ImageView that shows the image of its URI. Local images (file, content, android.resource and
// Fresco's res:///<id>) are set at once; http(s) images are loaded by Glide, at the request's
// resize size, with the hierarchy's progress image shown meanwhile. A hierarchy's rounding clips
// the view to a circle or round corners. The controller's listener hears how it went.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileNotFoundException;

public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private Target<Drawable> remote;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        // Attributes are not read and no hierarchy is made, so a view inflated from XML gets no
        // rounding or progress image; Fresco builds its hierarchy from these attributes.
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        this.hierarchy = hierarchy;
        final RoundingParams rounding = hierarchy.getRoundingParams();
        if (rounding != null) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (rounding.getRoundAsCircle()) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), rounding.getCornersRadius());
                    }
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(Uri uri, Object callerContext) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setCallerContext(callerContext)
                .setOldController(controller).build());
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (remote != null) {
            Glide.with(this).clear(remote);
            remote = null;
        }
        ImageRequest request = controller == null ? null : controller.getImageRequest();
        Uri uri = request == null ? null : request.getSourceUri();
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null) {
            setImageDrawable(null);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            // The load starts at once, whether or not the view is attached, whereas Fresco submits
            // the request only when the view is attached to a window.
            loadRemote(request, controller.getListener());
        } else {
            if (scheme.equals("res")) {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } else {
                super.setImageURI(uri);
            }
            // For local images the listener hears the result before setController returns, with
            // the view's Drawable as the info, whereas Fresco reports later from its pipeline with
            // image info.
            ControllerListener<? super Drawable> listener = controller.getListener();
            Drawable drawable = getDrawable();
            if (listener != null && drawable != null) {
                listener.onFinalImageSet(uri.toString(), drawable, drawable instanceof Animatable ? (Animatable) drawable : null);
            } else if (listener != null) {
                listener.onFailure(uri.toString(), new FileNotFoundException(uri.toString()));
            }
        }
    }

    private void loadRemote(ImageRequest request, final ControllerListener<? super Drawable> listener) {
        final String id = request.getSourceUri().toString();
        RequestOptions options = new RequestOptions();
        ResizeOptions resize = request.getResizeOptions();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options = options.override(resize.width, resize.height);
        }
        if (hierarchy != null && hierarchy.getProgressBarImage() != null) {
            options = options.placeholder(hierarchy.getProgressBarImage());
        }
        remote = Glide.with(this).load(request.getSourceUri()).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFailure(id, e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFinalImageSet(id, resource, resource instanceof Animatable ? (Animatable) resource : null);
                }
                return false;
            }
        }).into(new DrawableImageViewTarget(this) {
            // Fresco leaves the view's tag to the app (banners keep their URL there): the request is kept here
            private Request request;

            @Override
            public void setRequest(Request request) {
                this.request = request;
            }

            @Override
            public Request getRequest() {
                return request;
            }
        });
    }
}
