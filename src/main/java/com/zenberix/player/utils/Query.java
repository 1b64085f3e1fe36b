/*
 * Wraps a root view for fluent lookups: id finds a child and stores it as the current view, and
 * every later call in the chain acts on that view until the next id. Each setter returns this and
 * does nothing when the current view is null, as it is before any id call or after an id that was
 * not found.
 */
package com.zenberix.player.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 默认名称为findViewById的类。<br/>
 *
 */
public class Query {

    private final View contentView;

    private View view;

    private Query(View contentView) {
        this.contentView = contentView;
    }

    public View contentView() {
        return contentView;
    }

    public static Query with(View contentView) {
        return new Query(contentView);
    }

    /**
     * Replaces the current target; an id not found under contentView leaves view null, so the
     * setters that follow become no-ops.
     */
    public Query id(int resId) {
        view = contentView.findViewById(resId);
        return this;
    }

    public View view() {
        return view;
    }

    /**
     * Tests type rather than null, since instanceof is false for null; views that are not images
     * are ignored.
     */
    public Query image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public Query visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Query gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Query invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public Query clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public Query text(CharSequence text) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
        return this;
    }

    public Query visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Query enable(boolean isEnable) {
        if (view != null) {
            view.setEnabled(isEnable);
        }
        return this;
    }
}
